/*
 * Checks the setup validation Main runs when it is constructed, with the error answer as the
 * default. A valid setup enables the SDK, posts the device report and replays requests made during
 * the check, leaving the queue empty. A wrong app id reports one integration error and blocks
 * later requests. AdCache's enable switch, once the app turns it off, survives a passing check and
 * turns requests away.
 */
package com.ads.mraid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** Job 1 (setup check) and job 10 (enable/disable). */
public class SetupTest extends AdTestBase {

    @Override
    protected String answer() {
        return "error";
    }

    @Test
    public void goodSetupEnablesTheSdkReportsTheDeviceAndReplaysQueuedCalls() throws Exception {
        // The request is made right after construction, while the check runs, so it only reaches
        // the server once the check has passed.
        Main main = new Main(activity);
        main.startInterstitialAd(AdConfig.AdType.interstitial);
        waitFor(() -> !Main.isValidationInProgress);

        assertTrue(AdCache.isSDKEnabled(activity));
        waitFor(() -> server.requests("/device").size() == 1 && server.requests("/rmi").size() == 1);
        assertTrue(server.requests("/device").get(0).contains("app_id=1234"));
        waitForEvent("noAdListener");
        // The error answer ends in noAdListener, and no integration error may appear anywhere in
        // the events.
        assertFalse(events.toString(), events.toString().contains("onIntegrationError"));
    }

    @Test
    public void aBannerQueuedDuringTheCheckIsReplayedAndLeavesTheQueue() throws Exception {
        Main main = new Main(activity);
        main.start360BannerAd(activity);
        waitFor(() -> server.requests("/abs").size() == 1);
        // The queue held the banner's Activity; once replayed, nothing keeps it there.
        assertTrue(((Map<?, ?>) ReflectionHelpers.getField(main, "queuedRequests")).isEmpty());
        main.remove360BannerAd(activity);
    }

    @Test
    public void failedSetupReportsEachProblemAndBlocksLaterRequests() throws Exception {
        // With app id 99 the check fails, and createMain returns with exactly one
        // onIntegrationError already heard.
        AdConfig.setAppId(99);
        Main main = createMain();

        assertEquals(events.toString(), 1, events.size());
        assertTrue(events.get(0).startsWith("onIntegrationError "));
        assertTrue(Main.isIntegrationIssue);
        assertFalse(AdCache.isSDKEnabled(activity));
        main.startInterstitialAd(AdConfig.AdType.interstitial);
        // The sleep gives any request time to reach the server; none may arrive.
        Thread.sleep(300);
        assertTrue(server.requests().toString(), server.requests().isEmpty());
    }

    @Test
    public void disabledSdkTurnsRequestsAway() throws Exception {
        Main main = createMain();
        AdCache.enableSDK(activity, false);
        // A passing check does not enable again what the app disabled.
        AdCache.enableSDK(activity);
        assertFalse(AdCache.isSDKEnabled(activity));

        // While disabled, the request reports onIntegrationError and sends nothing; enabling again
        // lets the next request through to noAdListener.
        main.startInterstitialAd(AdConfig.AdType.interstitial);
        waitForEvent("onIntegrationError");
        assertTrue(server.requests("/rmi").isEmpty());

        AdCache.enableSDK(activity, true);
        main.startInterstitialAd(AdConfig.AdType.interstitial);
        waitForEvent("noAdListener");
    }
}
