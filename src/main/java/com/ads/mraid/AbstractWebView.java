package com.ads.mraid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The 360 banner's web view: shows the response's markup, or its content url, sends the
 * impressions once the page has loaded and closes the banner when the ad asks to.
 */
final class AbstractWebView extends WebView {
    final AdResponse adInfo;
    final AbstractAdView adView;
    /**
     * AbstractAdView's handler: 0 shows the banner, 8 hides it.
     */
    private final Handler handler;
    /**
     * Set once onPageFinished has run; it is never reset.
     */
    private boolean loaded;

    /**
     * Methods here can be called by script in the banner page, as Banner360.close().
     */
    private final Object jsBridge = new Object() {

        @JavascriptInterface
        public void close() {
            // Script calls come on a background thread; the close runs on the handler's thread.
            AbstractWebView.this.handler.post(new CloseTask(AbstractWebView.this));
        }
    };

    /**
     * @param activity the activity showing the banner
     * @param widthDp  banner width in dp, the page's viewport width
     * @param heightDp banner height in dp, the page's viewport height
     * @param handler  AbstractAdView's handler
     * @param adInfo   the banner response
     * @param adView   the banner view, which sizes this view and removes it on close
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    AbstractWebView(Activity activity, int widthDp, int heightDp, Handler handler, AdResponse adInfo,
            AbstractAdView adView) {
        super(activity);
        this.adInfo = adInfo;
        this.adView = adView;
        this.handler = handler;
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        getSettings().setJavaScriptEnabled(true);
        setBackgroundColor(Color.TRANSPARENT);
        addJavascriptInterface(this.jsBridge, "Banner360");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                AbstractWebView.this.loaded = true;
                // In order: show the banner, send the impressions, then tell the listener it
                // loaded.
                AbstractWebView.this.handler.sendEmptyMessage(0);
                sendImpressions();
                AbstractWebView.this.adView.getMessageHandler().onAdLoadedListener();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                AbstractWebView.this.handler.sendEmptyMessage(8);
                AbstractWebView.this.adView.getMessageHandler().onAdError(description);
            }
        });
        // The banner view measures itself to the banner size (or, for the full-size types, to its
        // parent), so this view fills it.
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // Non-empty markup is wrapped in a page whose viewport is the banner size in dp, for
        // example width=320, height=50. Empty markup loads the content url instead.
        if (!adInfo.getContent().isEmpty()) {
            String page = "<html><head><meta name=\"viewport\" content=\"width=" + widthDp + ", height="
                    + heightDp + ", user-scalable=no\"/></head><body style=\"margin:0;padding:0\">"
                    + adInfo.getContent() + "</body></html>";
            loadDataWithBaseURL(null, page, "text/html", "UTF-8", null);
        } else {
            loadUrl(adInfo.getContentUrl());
        }
    }

    /**
     * @return whether the page has finished loading
     */
    boolean isLoaded() {
        return this.loaded;
    }

    /**
     * Sends each impression not sent yet; ImpressionSender marks it sent when it has gone.
     */
    private void sendImpressions() {
        String[] urls = this.adInfo.getImpressionUrls();
        if (urls == null) {
            return;
        }
        // The loop index goes with each sender, so each response marks its own impression as sent.
        for (int i = 0; i < urls.length; i++) {
            // Null or empty entries are skipped but keep their index.
            if (urls[i] != null && !urls[i].isEmpty()) {
                new ImpressionSender(this.adInfo, i, urls[i]).start();
            }
        }
    }

    /**
     * The end of the fade-in lets the banner view remove its old children.
     */
    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
        this.adView.animationListener.onComplete();
    }

    /**
     * Sends an impression to the URL and reports it for the stored index once a response arrives.
     */
    static final class ImpressionSender implements LoadCallback<String> {
        final AdResponse adResponse;
        final int index;
        final String url;

        ImpressionSender(AdResponse adResponse, int index, String url) {
            this.adResponse = adResponse;
            this.index = index;
            this.url = url;
        }

        public final void start() {
            // Each impression goes out on its own thread, named "absimp".
            new Thread(new BannerFetchTask(DeviceInfo.getUserId(), this.url, this), "absimp").start();
        }

        public final void onComplete(String data) {
            Logger.info("Banner Data: " + data);
            // onImpressionSent is called with this index whatever the response data is, including
            // null.
            this.adResponse.onImpressionSent(this.index);
        }
    }

    static final class CloseTask implements Runnable {
        final AbstractWebView webView;
        private static final byte[] encodedStrings = {2, 94, -128, -120, -11, -5, -6, 12};
        private static int seed = 30;

        CloseTask(AbstractWebView abstractWebView) {
            this.webView = abstractWebView;
        }

        /**
         * Stops loading, removes the overlay image with a fixed view id from the content frame, and
         * reports the ad as finished.
         */
        public final void run() {
            try {
                // Stops any load still running before the banner is removed.
                this.webView.stopLoading();
                FrameLayout content = (FrameLayout) this.webView.getRootView().findViewById(android.R.id.content);
                // If no view has this id, imageView is null. removeView then receives null, and
                // onAdFinished is still called after it.
                ImageView imageView = (ImageView) content.findViewById(439759797);
                content.removeView(imageView);
                // The delay before the banner comes back after a close is taken from the response.
                this.webView.adView.removeBanner(this.webView, this.webView.adInfo.getRefreshTimeAfterClose());
            } catch (Exception ex) {
                Logger.debugWithThrowable(decodeString(), ex);
            }
        }

        // Decodes the obfuscated log text out of encodedStrings.
        private static String decodeString() {
            // Builds a fixed 5-byte string. The first byte is 99.
            int value = 0;
            value += 99;
            byte[] data = encodedStrings;
            int position = 3;
            int index = -1;
            byte[] out = new byte[5];
            int previous = 0;
            byte delta = 0;
            boolean emit;
            if (data == null) {
                previous = 99;
                delta = 3;
                emit = false;
            } else {
                emit = true;
            }
            while (true) {
                if (emit) {
                    index++;
                    position++;
                    out[index] = (byte) value;
                    if (index == 4) {
                        return new String(out, 0).intern();
                    }
                    previous = value;
                    delta = data[position];
                    emit = false;
                    continue;
                }
                // Each later byte is the previous byte minus the next data byte, minus 2. Data is read
                // from index 4 onward.
                value = previous + -delta - 2;
                emit = true;
            }
        }
    }
}
