package com.ads.mraid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;

import java.net.URLEncoder;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** Job 8: the inline banner AdView, drawn by ImageBanner. */
public class AdViewTest extends AdTestBase {

    /**
     * The view under test; load replaces it, and shown and later steps of a test read the current
     * one.
     */
    private AdView adView;

    /** Puts a new AdView in the host's layout, as a layout inflates it, and loads the answer. */
    private ImageBanner load(String answer, String bannerType) throws Exception {
        server.answer(answer);
        // tearDownHost clears Main.main, so the first load in each test creates Main and later
        // loads in the same test reuse it.
        if (Main.main == null) {
            createMain();
        }
        // buildAttributeSet gives an empty attribute set, so this calls the same constructor a
        // layout inflater would.
        adView = new AdView(activity, Robolectric.buildAttributeSet().build());
        if (bannerType != null) {
            adView.setBannerType(bannerType);
        }
        activity.setContentView(adView);
        adView.loadAd();
        return shown();
    }

    /** Waits until a banner not seen before is the view's only child. */
    private ImageBanner shown() throws Exception {
        // The tag marks banners already returned, so after a refresh or a second load this waits
        // for a new child instead of returning the old one at once.
        waitFor(() -> adView.getChildCount() == 1 && adView.getChildAt(0).getTag() == null);
        ImageBanner banner = (ImageBanner) adView.getChildAt(0);
        banner.setTag("seen");
        return banner;
    }

    private static String markup(ImageBanner banner) {
        ShadowWebView.LoadDataWithBaseURL data = shadowOf(banner).getLastLoadDataWithBaseURL();
        // Returns an empty string when nothing was loaded, so the contains checks and assertion
        // messages never get null.
        return data == null ? "" : data.data;
    }

    /** A finger down on the banner; returns the activity it started, or null. */
    private static Intent touch(ImageBanner banner) {
        // obtain(downTime 0, eventTime 0, ACTION_DOWN, x 5, y 5, metaState 0) is one press near
        // the top-left corner, and only the down event is sent.
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Takes the oldest started intent not yet read, or null, so each touch consumes the intent
        // it caused.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private int bannerRequests() {
        return server.requests("/banner").size();
    }

    @Test
    public void imageBannerLoadsReportsItsImpressionAndOpensItsUrlOnTouch() throws Exception {
        ImageBanner banner = load("banner-image", null);
        assertTrue(markup(banner), markup(banner).contains(server.url() + "/image/banner.png"));
        assertTrue(server.requests("/banner").get(0).contains("placement_id=0"));
        // Robolectric renders no page, so the test calls onPageFinished itself before waiting for
        // the impression beacon and the preload tracking call.
        shadowOf(banner).getWebViewClient().onPageFinished(banner, null);
        waitFor(() -> server.requests("/beacon/impression").size() == 1
                && server.requests("/track/preload").size() == 1);
        waitForEvent("onAdLoadedListener");

        assertEquals(server.url() + "/page/landing", touch(banner).getDataString());
        waitForEvent("onAdClickedListener");
        waitFor(() -> server.requests("/beacon/click").size() == 1 && server.requests("/track/click").size() == 1);
    }

    @Test
    public void textBannerShowsItsTemplateAndOpensTheUrlThroughTheClickUrl() throws Exception {
        ImageBanner banner = load("banner-text", null);
        String markup = markup(banner);
        for (String part : new String[] {"Fresh Coffee", "Two cups for one today", "Corner Cafe", "Get it",
                server.url() + "/image/icon.png"}) {
            assertTrue(markup, markup.contains(part));
        }

        // Not opened directly: the click event url opens, carrying the action url.
        String opened = touch(banner).getDataString();
        assertTrue(opened, opened.startsWith(server.url() + "/beacon/click"));
        assertTrue(opened, opened.contains(URLEncoder.encode(server.url() + "/page/landing", "UTF-8")));
        waitForEvent("onAdClickedListener");
        // The pause gives background work time to run. No /beacon/click request shows that the SDK
        // itself did not call the click url it opened.
        Thread.sleep(300);
        assertTrue(server.requests("/beacon/click").isEmpty());
    }

    @Test
    public void callAndMessageBannersStartTheirIntents() throws Exception {
        Intent dial = touch(load("banner-call", null));
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5551234", dial.getDataString());
        waitForEvent("onAdClickedListener");
        waitFor(() -> server.requests("/beacon/click").size() == 1 && server.requests("/track/call").size() == 1);

        // A click lets the next load fetch at once.
        server.answer("banner-message");
        adView.loadAd();
        // The earlier banner is tagged "seen", so this waits for the banner from the new answer.
        Intent send = touch(shown());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Corner Cafe", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Two cups for one today", send.getStringExtra(Intent.EXTRA_TEXT));
        waitFor(() -> server.requests("/beacon/click").size() == 2);
    }

    @Test
    public void richMediaShowsOnlyWhenAllowedAndReportsPageErrors() throws Exception {
        server.answer("banner-html");
        createMain();
        adView = new AdView(activity);
        activity.setContentView(adView);
        // Without showMRinInApp the html answer gives noAdListener and leaves the view with no
        // child.
        adView.loadAd();
        waitForEvent("noAdListener");
        assertEquals(0, adView.getChildCount());

        adView = new AdView(activity);
        adView.showMRinInApp(true);
        activity.setContentView(adView);
        adView.loadAd();
        ImageBanner banner = shown();
        assertTrue(markup(banner), markup(banner).contains(server.url() + "/image/rich.png"));

        // -2 is WebViewClient.ERROR_HOST_LOOKUP, and its description is expected to appear in the
        // onAdError message.
        shadowOf(banner).getWebViewClient().onReceivedError(banner, -2, "host lookup", server.url());
        waitFor(() -> server.requests("/beacon/error").size() == 1);
        waitForEvent("onAdError host lookup");
    }

    @Test
    public void bannerTypeSizesTheBannerAndAnUnknownTypeKeepsTheDefault() throws Exception {
        ImageBanner banner = load("banner-image", AdView.BANNER_TYPE_MEDIUM_RECTANGLE);
        assertEquals(300, banner.getLayoutParams().width);
        assertEquals(250, banner.getLayoutParams().height);

        // The default is read from a new AdView, so the test follows whatever default the class
        // sets. The trailing "&" checks that the unknown type sent the whole default value.
        String defaultType = new AdView(activity).bannerType;
        banner = load("banner-image", "skyscraper");
        assertEquals(320, banner.getLayoutParams().width);
        assertEquals(50, banner.getLayoutParams().height);
        assertTrue(server.requests("/banner").get(1).contains("banner_type=" + defaultType + "&"));
    }

    @Test
    public void refreshRunsOnItsTimerUntilStopAd() throws Exception {
        load("banner-image", null);
        assertEquals(1, bannerRequests());
        // idleFor moves the main looper's clock forward by REFRESH_AD seconds, so the refresh
        // timer fires without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(AdView.REFRESH_AD));
        shown();
        assertEquals(2, bannerRequests());

        adView.stopAd();
        // Three refresh periods pass after stopAd. A count still at 2 shows no timer fired, and
        // the sleep allows for a late request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3 * AdView.REFRESH_AD));
        Thread.sleep(300);
        assertEquals(2, bannerRequests());
        assertFalse(events.toString(), events.toString().contains("onAdError"));
    }
}
