/*
 * Runnable that clears the view's video-download-failure flag and then shows the downloaded video
 * at the stored path as a VPAID ad.
 */
package com.ads.mraid;

final class ShowDownloadedVideoTask implements Runnable {
    final AbstractAdView view;
    final String path;

    ShowDownloadedVideoTask(AbstractAdView adView, String path) {
        this.view = adView;
        this.path = path;
    }

    public final void run() {
        this.view.videoDownloadFailed = false;
        this.view.showVpaidAd(this.path);
    }
}
