package com.ads.mraid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.webkit.WebViewClient;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** Job 8: the inline banner AdView, drawn by ImageBanner. */
public class AdViewTest extends AdTestBase {

    private AdView adView;

    @Override
    protected String answer() {
        return "banner-image";
    }

    /** Puts an AdView in the host's layout, as a layout inflates it, and loads the answer. */
    private ImageBanner load(String answer) throws Exception {
        server.answer(answer);
        if (Main.main == null) {
            createMain();
        }
        adView = new AdView(activity, Robolectric.buildAttributeSet().build());
        activity.setContentView(adView);
        adView.loadAd();
        return shown();
    }

    /** Waits for the next banner and lets its page finish as a WebView would. */
    private ImageBanner shown() throws Exception {
        int before = server.requests("/banner").size();
        waitFor(() -> adView.getChildCount() == 1 && ((ImageBanner) adView.getChildAt(0)).adData != null
                && adView.getChildAt(0).getTag() == null);
        ImageBanner banner = (ImageBanner) adView.getChildAt(0);
        banner.setTag("seen");
        return banner;
    }

    private static void finishPage(ImageBanner banner) {
        shadowOf(banner).getWebViewClient().onPageFinished(banner, null);
    }

    private static String markup(ImageBanner banner) {
        ShadowWebView.LoadDataWithBaseURL data = shadowOf(banner).getLastLoadDataWithBaseURL();
        return data == null ? "" : data.data;
    }

    private static void touch(ImageBanner banner) {
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
    }

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void imageBannerLoadsReportsItsImpressionAndOpensItsUrlOnTouch() throws Exception {
        ImageBanner banner = load("banner-image");
        assertTrue(markup(banner), markup(banner).contains(server.url() + "/image/banner.png"));
        finishPage(banner);
        waitFor(() -> server.requests("/beacon/impression").size() == 1 && server.requests("/track/preload").size() == 1);
        waitForEvent("onAdLoadedListener");

        touch(banner);
        Intent intent = nextStarted();
        assertEquals(server.url() + "/page/landing", intent.getDataString());
        waitForEvent("onAdClickedListener");
        waitFor(() -> server.requests("/beacon/click").size() == 1 && server.requests("/track/click").size() == 1);
    }
}
