package com.ads.mraid;

final class AbstractAdView$5 implements Runnable {
    final /* synthetic */ AbstractAdView view;

    AbstractAdView$5(AbstractAdView adView) {
        this.view = adView;
    }

    /**
     * Shows the view's web view ad.
     */
    public final void run() {
        this.view.showWebViewAd();
    }
}
