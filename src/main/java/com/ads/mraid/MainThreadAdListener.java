package com.ads.mraid;

import android.os.Handler;

import java.net.HttpURLConnection;

/**
 * Hands every callback to the app's listener (AdConfig.getAdListener(), read when the callback
 * runs) on the handler's thread. Nothing happens while the app has no listener.
 */
final class MainThreadAdListener implements AdListener {
    private final Handler handler;

    MainThreadAdListener(Handler handler) {
        this.handler = handler;
    }

    private interface Event {
        void send(AdListener listener);
    }

    /**
     * Runs on the handler's thread whatever thread calls it.
     */
    private void post(final Event event) {
        handler.post(new Runnable() {
            public void run() {
                // Read when the runnable runs, not when posted, so a listener set or cleared in
                // between is the one that counts.
                AdListener listener = AdConfig.getAdListener();
                if (listener != null) {
                    event.send(listener);
                }
            }
        });
    }

    public void onIntegrationError(final String errorMessage) {
        // The message is captured at call time and delivered later.
        post(listener -> listener.onIntegrationError(errorMessage));
    }

    public void onAdCached(final AdConfig.AdType adType) {
        post(listener -> listener.onAdCached(adType));
    }

    public void onAdError(final String errorMessage) {
        post(listener -> listener.onAdError(errorMessage));
    }

    public void noAdListener() {
        post(listener -> listener.noAdListener());
    }

    public void onAdShowing() {
        post(listener -> listener.onAdShowing());
    }

    public void onAdClosed() {
        post(listener -> listener.onAdClosed());
    }

    public void onAdLoadingListener() {
        post(listener -> listener.onAdLoadingListener());
    }

    public void onAdLoadedListener() {
        post(listener -> listener.onAdLoadedListener());
    }

    public void onCloseListener() {
        post(listener -> listener.onCloseListener());
    }

    public void onAdExpandedListner() {
        post(listener -> listener.onAdExpandedListner());
    }

    public void onAdClickedListener() {
        post(listener -> listener.onAdClickedListener());
    }

    /**
     * An error the server answered with a code: the listener gets the message with its code.
     */
    void onAdErrorWithCode(int code, String message) {
        // Code 500 with "Server error" reaches the app as "500: Server error".
        onAdError(code + ": " + message);
    }

    /**
     * A non-ad answer: no content means no ad, any other code is an error.
     */
    void dispatchErrorCode(int code, String message) {
        // HTTP_NO_CONTENT is 204; only that code counts as no ad.
        if (code == HttpURLConnection.HTTP_NO_CONTENT) {
            noAdListener();
        } else {
            onAdErrorWithCode(code, message);
        }
    }

    /**
     * A request whose answer was not a success.
     */
    void onRequestFailed(int code, String status) {
        // The status text becomes the error message.
        dispatchErrorCode(code, status);
    }
}
