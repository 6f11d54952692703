/*
 * Exercises the 360 banner through Main.start360BannerAd on the base class's activity. Each test
 * picks a server answer and starts the banner, then drives the banner's web view client or
 * JavaScript bridge by hand. It checks position, size, visibility, tracking requests and listener
 * events. The banner is the first child of the layout found by id 70700, and banner() looks it up
 * again on every call so checks see whichever view is current after a refresh. removeBannerLeft
 * takes any layout still attached off the activity after each test, so the next test starts
 * without one.
 */
package com.ads.mraid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** Job 7: the 360 banner with HTML content (its VAST banner is tested with the video ad). */
public class Banner360Test extends AdTestBase {

    /**
     * Default answer for this class; a test that needs another one calls server.answer before
     * starting the banner.
     */
    @Override
    protected String answer() {
        return "banner360";
    }

    @After
    public void removeBannerLeft() {
        // Runs after every test, including failed ones, so a layout left behind by a failed
        // assertion does not leak into the next test's lookups.
        View layout = activity.findViewById(70700);
        if (layout != null) {
            ((ViewGroup) layout.getParent()).removeView(layout);
        }
    }

    private AbstractAdView banner() {
        // There is no null check, so this must only be called while the layout is attached; after
        // remove360BannerAd it throws.
        RelativeLayout layout = activity.findViewById(70700);
        return (AbstractAdView) layout.getChildAt(0);
    }

    /** Waits until the banner shows a web view other than the previous one. */
    private AbstractWebView waitForWebView(AbstractWebView previous) throws Exception {
        // The view must be new and also a child of the banner, so the returned view is the one on
        // screen and not one merely held in the field; passing null accepts the first view.
        waitFor(() -> banner().webView != null && banner().webView != previous
                && banner().webView.getParent() == banner());
        return banner().webView;
    }

    @Test
    public void bannerShowsAtTheBottomSendsItsImpressionRefreshesAndCloses() throws Exception {
        Main main = createMain();
        main.start360BannerAd(activity);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner().getLayoutParams();
        // getRules() is indexed by verb, so the ALIGN_PARENT_BOTTOM slot holds TRUE only when the
        // banner was pinned to the parent's bottom.
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        AbstractWebView first = waitForWebView(null);
        assertTrue(shadowOf(first).getLastLoadDataWithBaseURL().data.contains("stand-in 360 banner"));
        // The banner stays hidden until its page reports that loading has finished.
        assertEquals(View.GONE, banner().getVisibility());

        // Robolectric loads no pages, so the test calls onPageFinished itself to play the end of
        // the load.
        shadowOf(first).getWebViewClient().onPageFinished(first, null);
        assertTrue(first.isLoaded());
        waitFor(() -> banner().getVisibility() == View.VISIBLE
                && server.requests("/track/impression").size() == 1);
        // 320x100 dp as answered, at density 1.
        assertEquals(320, banner().getWidth());
        assertEquals(100, banner().getHeight());

        // The answer's refresh time (2 s) later the banner is asked for again and replaced.
        AbstractWebView second = waitForWebView(first);
        // Two /abs requests: the first load plus the one refresh.
        assertEquals(2, server.requests("/abs").size());
        // The replaced view is detached from the banner, not kept alongside the new one.
        assertNull(first.getParent());

        // The ad asks to close through its page.
        Object bridge = shadowOf(second).getJavascriptInterface("Banner360");
        // Reflection reaches close() on the object registered under the name Banner360, as the
        // page's script would; setAccessible covers a bridge class that is not public.
        Method close = bridge.getClass().getMethod("close");
        close.setAccessible(true);
        close.invoke(bridge);
        waitForEvent("onCloseListener");
        assertNull(second.getParent());
        assertEquals(View.GONE, banner().getVisibility());

        // Removing the banner fires onCloseListener a second time, so the count of those events
        // reaches two.
        main.remove360BannerAd(activity);
        assertNull(activity.findViewById(70700));
        waitFor(() -> events.stream().filter(e -> e.equals("onCloseListener")).count() == 2);
    }

    @Test
    public void viewsAnAdReplacedAreNotKeptOnceRemoved() throws Exception {
        createMain().start360BannerAd(activity);
        AbstractWebView first = waitForWebView(null);

        // The refresh answers with a VAST banner, whose player replaces the web view.
        server.answer("video");
        // The video answer turns the banner into a VAST player on refresh; once the old web view
        // has left, the pending list read by reflection must hold nothing.
        waitFor(() -> banner().vpaidLayout != null && first.getParent() == null);
        List<View> pending = ReflectionHelpers.getField(banner(), "mPendingViews");
        assertTrue(pending.isEmpty());
    }

    @Test
    public void noAdLeavesTheBannerHidden() throws Exception {
        server.answer("empty");
        createMain().start360BannerAd(activity);

        waitForEvent("noAdListener");
        // With no ad, no web view is created and the banner stays hidden.
        assertNull(banner().webView);
        assertEquals(View.GONE, banner().getVisibility());
    }

    @Test
    public void errorAnswersReportTheirCode() throws Exception {
        // No banner type: the answer's error code and message.
        server.answer("banner360error");
        Main main = createMain();
        main.start360BannerAd(activity);
        waitForEvent("onAdError 503: ");

        // A banner type with an error status.
        main.remove360BannerAd(activity);
        server.answer("banner360status");
        main.start360BannerAd(activity);
        waitForEvent("onAdError 500: ");
        assertNull(banner().webView);

        // A banner with neither markup nor url.
        main.remove360BannerAd(activity);
        server.answer("banner360nocontent");
        main.start360BannerAd(activity);
        // This error's code is not matched here, so the test counts onAdError events, which must
        // reach three.
        waitFor(() -> events.stream().filter(e -> e.startsWith("onAdError")).count() == 3);
        assertNull(banner().webView);
    }

    @Test
    public void bannerFromItsUrlIsNotAskedAgainBeforeItsRefreshTimeAndHidesWhenItFails() throws Exception {
        server.answer("banner360url");
        createMain().start360BannerAd(activity);

        AbstractWebView webView = waitForWebView(null);
        assertEquals(server.url() + "/page/banner360", shadowOf(webView).getLastLoadedUrl());
        // A refresh tick before the answer's 30 s have passed.
        banner().getAd();
        Thread.sleep(300);
        assertEquals(1, server.requests("/abs").size());

        // The page fails to load.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, null);
        // A load error after the page finished is reported with its message through onAdError, and
        // the banner hides.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "stand-in page failed", null);
        waitForEvent("onAdError stand-in page failed");
        assertEquals(View.GONE, banner().getVisibility());
    }

    @Test
    public void disabledSdkTurnsTheBannerAway() throws Exception {
        server.answer("banner360url");
        Main main = createMain();
        AdCache.enableSDK(activity, false);
        main.start360BannerAd(activity);
        // With the SDK disabled before the start, the start reports onAdError and adds no layout
        // at all.
        waitForEvent("onAdError");
        assertNull(activity.findViewById(70700));

        // Disabled while a banner is up: its refresh asks nothing.
        AdCache.enableSDK(activity, true);
        main.start360BannerAd(activity);
        waitForWebView(null);
        // The SDK is turned off with a banner already up; a refresh through getAd then reports
        // onIntegrationError, and /abs stays at the first request.
        AdCache.enableSDK(activity, false);
        banner().getAd();
        waitForEvent("onIntegrationError");
        assertEquals(1, server.requests("/abs").size());
    }
}
