package com.ads.mraid;

/**
 * Sends an impression to the URL and reports it for the stored index once a response arrives.
 */
final class AbstractWebView$10 implements LoadCallback {
    final /* synthetic */ AdResponse adResponse;
    final /* synthetic */ int index;
    final /* synthetic */ String url;

    AbstractWebView$10(AdResponse adResponse, int i, String str) {
        this.adResponse = adResponse;
        this.index = i;
        this.url = str;
    }

    public final void start() {
        new Thread(new BannerFetchTask(DeviceInfo.getUserId(), this.url, this), "absimp").start();
    }

    public final void onComplete(Object result) {
        String data = (String) result;
        Logger.info("Banner Data: " + data);
        // onImpressionSent is called with this index whatever the response data is, including
        // null.
        this.adResponse.onImpressionSent(this.index);
    }
}
