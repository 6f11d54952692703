package com.ads.mraid;

import android.widget.FrameLayout;
import android.widget.ImageView;

final class AbstractWebView$12 implements Runnable {
    final /* synthetic */ AbstractWebView webView;
    private static final byte[] encodedStrings = {2, 94, -128, -120, -11, -5, -6, 12};
    private static int seed = 30;

    AbstractWebView$12(AbstractWebView abstractWebView) {
        this.webView = abstractWebView;
    }

    /**
     * Stops loading, removes the overlay image with a fixed view id from the content frame, and
     * reports the ad as finished.
     */
    public final void run() {
        try {
            this.webView.stopLoading();
            FrameLayout content = (FrameLayout) this.webView.getRootView().findViewById(android.R.id.content);
            // If no view has this id, imageView is null. removeView then receives null, and
            // onAdFinished is still called after it.
            ImageView imageView = (ImageView) content.findViewById(439759797);
            content.removeView(imageView);
            this.webView.listener.removeBanner(this.webView, this.webView.adInfo.getAdData());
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
