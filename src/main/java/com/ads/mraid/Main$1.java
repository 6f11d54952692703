package com.ads.mraid;

/**
 * Runs the integration validation and starts the queued ads once it passes
 */
final class Main$1 implements LoadCallback<Boolean> {
	final Main outer;
	Main$1(Main main) {
		this.outer = main;
	}

	@Override
	public void start() {
		// Set before the task runs so ad calls made meanwhile are queued.
		Main.isValidationInProgress = true;
		Main.validationTask = new AdSetupVerifier(AdCache.context, outer.validationListener, Main.messageHandler);
		Main.validationTask.execute(new String[0]);

	}

	@Override
	public void onComplete(Boolean result) {
		new StringBuilder("Validation: ").append(result);
		Logger.debug();
		// Cleared before startMain so replayed calls run instead of queueing again.
		Main.isValidationInProgress = false;
		if (result) {
			Main.isIntegrationIssue = false;// Validation Passed
			AdCache.enableSDK(AdCache.context);
			DeviceInfo.refreshSignature();
			outer.startMain();
		} else {
			// From here on, requests return without a callback.
			Main.isIntegrationIssue = true; // Validation Failed
		}

	}

}
