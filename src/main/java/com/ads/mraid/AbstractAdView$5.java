package com.ads.mraid;

final class AbstractAdView$5 implements Runnable {
    final /* synthetic */ AbstractAdView view;

    AbstractAdView$5(AbstractAdView adView) {
        this.view = adView;
    }

    /**
     * Runs access$2200 on the view.
     */
    public final void run() {
        AbstractAdView.access$2200(this.view);
    }
}
