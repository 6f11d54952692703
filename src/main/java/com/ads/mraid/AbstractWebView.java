package com.ads.mraid;

import android.app.Activity;
import android.os.Handler;
import android.webkit.WebView;

/** SKELETON: the 360 banner's web view. */
final class AbstractWebView extends WebView {
    final AdResponse adInfo;
    final AbstractAdView listener;

    AbstractWebView(Activity activity, int widthDp, int heightDp, Handler handler, AdResponse adInfo,
            AbstractAdView listener) {
        super(activity);
        this.adInfo = adInfo;
        this.listener = listener;
    }

    boolean isLoaded() { return false; }
}
