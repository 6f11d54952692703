package com.ads.mraid;

/**
 * Wraps showWebViewAd as a Runnable so it can be posted to a handler.
 */
final class ShowWebViewAdTask implements Runnable {
    final AbstractAdView view;

    ShowWebViewAdTask(AbstractAdView adView) {
        this.view = adView;
    }

    /**
     * Shows the view's web view ad.
     */
    public final void run() {
        this.view.showWebViewAd();
    }
}
