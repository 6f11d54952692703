/*
 * Drives full-screen ads end to end. Main starts an AdActivity through an intent, openAd builds
 * that activity with Robolectric, and the tests reach the ad's MraidView or dialog through
 * reflection and shadows. From there they play page loads, taps and bridge calls. Each test checks
 * the listener events, tracking and beacon requests sent to the test server, and the intents
 * started for the browser, dialer, messaging or calendar. Every activity opened is kept in ads so
 * closeAds can destroy any left alive. nextStarted takes intents off the application's started
 * queue in order.
 */
package com.ads.mraid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 2 (interstitial, smartwall), 3 (app wall), 6 (cached ads) and 9 (browser, device actions). */
public class InterstitialTest extends AdTestBase {
    /**
     * Filled by openAd; activities a test already destroyed are skipped in closeAds, so each one
     * is destroyed only once.
     */
    private final List<ActivityController<AdActivity>> ads = new ArrayList<>();

    @After
    public void closeAds() {
        for (ActivityController<AdActivity> ad : ads) {
            if (!ad.get().isDestroyed()) {
                ad.destroy();
            }
        }
    }

    @Test
    public void interstitialShowsItsMraidAdUntilTheAdCloses() throws Exception {
        server.answer("mraid");
        Main main = createMain();
        main.startInterstitialAd(AdConfig.AdType.interstitial);
        ActivityController<AdActivity> ad = openAd();
        MraidView view = mraidView();
        assertTrue(shadowOf(view).getLastLoadDataWithBaseURL().data.contains("mraid.close()"));
        // Robolectric loads no pages, so onPageFinished is called by hand; onAdShowing follows it.
        shadowOf(view).getWebViewClient().onPageFinished(view, "about:blank");
        waitForEvent("onAdShowing");

        // A second request while the ad is showing is refused with onIntegrationError, and no new
        // /rmi request is sent.
        main.startInterstitialAd(AdConfig.AdType.interstitial);
        waitForEvent("onIntegrationError interstitial");
        assertEquals(1, server.requests("/rmi").size());

        bridge(view).close();
        // The finish is checked only after idle() runs the main looper's pending tasks.
        idle();
        assertTrue(ad.get().isFinishing());
        // The activity is destroyed by hand, as Android would do after the finish; onAdClosed is
        // awaited only after that.
        ad.destroy();
        waitForEvent("onAdClosed");
    }

    @Test
    public void smartwallClickOpensItsUrlInTheBrowserAndTheAdUsesDeviceActions() throws Exception {
        server.answer("mraid");
        createMain().startInterstitialAd(AdConfig.AdType.smartwall);
        ActivityController<AdActivity> ad = openAd();
        MraidView view = mraidView();
        WebViewClient client = shadowOf(view).getWebViewClient();
        client.onPageFinished(view, "about:blank");
        waitForEvent("onAdShowing");

        // The ad's own navigation stays in the ad; after the user's tap it is the ad's click.
        String landing = server.url() + "/track/mraid-landing";
        // Before any touch the client returns false, so the load stays in the web view; after an
        // ACTION_UP the same url is taken over as the ad's click and opened in BrowserActivity.
        assertFalse(client.shouldOverrideUrlLoading(view, landing));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
        assertTrue(client.shouldOverrideUrlLoading(view, landing));
        Intent open = nextStarted();
        assertEquals(BrowserActivity.class.getName(), open.getComponent().getClassName());
        waitForEvent("onAdClickedListener");
        // Building BrowserActivity from the started intent checks that it loads the landing url
        // into its own WebView.
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, open).setup().get();
        WebView page = find(browser.getWindow().getDecorView(), WebView.class);
        assertEquals(landing, shadowOf(page).getLastLoadedUrl());

        // open() with a tel: url starts a plain ACTION_VIEW intent that carries the url as its
        // data.
        bridge(view).open("tel:5550100");
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel:5550100", call.getDataString());

        // The event string is cut out of the ad's own page; BrowserActivity asks the calendar for
        // an insert with request code 7, and a RESULT_OK answer finishes it.
        bridge(view).createCalendarEvent(calendarEvent(view));
        Intent event = nextStarted();
        BrowserActivity calendar = Robolectric.buildActivity(BrowserActivity.class, event).setup().get();
        ShadowActivity.IntentForResult insert = shadowOf(calendar).getNextStartedActivityForResult();
        assertEquals(7, insert.requestCode);
        shadowOf(calendar).receiveResult(insert.intent, Activity.RESULT_OK, null);
        assertTrue(calendar.isFinishing());

        ad.destroy();
        waitForEvent("onAdClosed");
    }

    @Test
    public void calendarEventKeepsItsStartAndItsRuleLists() throws Exception {
        // The start's seconds and the rule's lists reach the calendar's intent as sent.
        CalendarEvent.Recurrence keys = new CalendarEvent.Recurrence("{}");
        JSONObject event = new JSONObject().put(CalendarEvent.startKey, "2027-01-15T19:00:30+0000")
                .put(CalendarEvent.endKey, "2027-01-15T21:00:00+0000").put(CalendarEvent.recurrenceKey, new JSONObject()
                        .put(keys.byMonthKey, new JSONArray("[1, 12]")).put(keys.byMonthDayKey, new JSONArray("[5, 31]")));
        Intent open = new Intent(activity, BrowserActivity.class).putExtra(BrowserActivity.CALENDAR_EVENT, event.toString());
        BrowserActivity calendar = Robolectric.buildActivity(BrowserActivity.class, open).setup().get();
        Intent insert = shadowOf(calendar).getNextStartedActivityForResult().intent;
        // The begin extra keeps the 30 seconds: 19:00:30 UTC in epoch milliseconds, not rounded to
        // the minute.
        assertEquals(Instant.parse("2027-01-15T19:00:30Z").toEpochMilli(), insert.getLongExtra(CalendarEvent.beginExtra, 0));
        String rule = insert.getStringExtra(CalendarEvent.ruleExtra);
        // Each list joins its values with the recurrence's separator, so months 1 and 12 and days
        // 5 and 31 appear as joined pairs; the rule is the failure message.
        assertTrue(rule, rule.contains("1" + keys.separator + "12") && rule.contains("5" + keys.separator + "31"));
    }

    @Test
    public void cachedAdIsReportedAndShownOnDemand() throws Exception {
        // With caching on, a request stores the ad and reports onAdCached instead of starting an
        // activity.
        AdConfig.setCachingEnabled(true);
        server.answer("mraid");
        Main main = createMain();
        main.startInterstitialAd(AdConfig.AdType.interstitial);
        waitForEvent("onAdCached interstitial");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        main.showCachedAd(AdConfig.AdType.interstitial);
        ActivityController<AdActivity> ad = openAd();
        MraidView view = mraidView();
        assertTrue(shadowOf(view).getLastLoadDataWithBaseURL().data.contains("mraid.close()"));
        bridge(view).close();
        idle();
        ad.destroy();
        waitForEvent("onAdClosed");

        // Showing the ad used it up.
        try {
            // A second show finds nothing and throws with a message; /rmi at one shows that the
            // shown ad was not fetched again.
            main.showCachedAd(AdConfig.AdType.interstitial);
            fail("nothing is cached");
        } catch (Exception expected) {
            assertFalse(expected.getMessage().isEmpty());
        }
        assertEquals(1, server.requests("/rmi").size());
    }

    @Test
    public void answersWithoutAnAdReachTheListener() throws Exception {
        Main main = createMain();
        // An ad still cached is not requested again.
        AdConfig.setCachingEnabled(true);
        // saveJson stores an answer for the type, so the request is served from it; the stored {}
        // holds no ad and ends in onAdError without any /rmi call.
        main.saveJson(AdConfig.AdType.interstitial, "{}");
        main.startInterstitialAd(AdConfig.AdType.interstitial);
        waitForEvent("onAdError interstitial");
        // Caching goes off again so that the request() calls below go to the server.
        AdConfig.setCachingEnabled(false);
        assertTrue(server.requests().toString(), server.requests("/rmi").isEmpty());

        // Each row pairs a server answer and an ad type with the first event the listener hears
        // for them.
        assertEquals("noAdListener", request("noad", AdConfig.AdType.interstitial));
        assertEquals("noAdListener", request("error", AdConfig.AdType.smartwall));
        assertEquals("onAdError 500: Server error", request("errorstatus", AdConfig.AdType.interstitial));
        assertEquals("noAdListener", request("unknowntype", AdConfig.AdType.interstitial));
        assertEquals("noAdListener", request("appwall-nourl", AdConfig.AdType.appwall));
        // The app wall wants the status text exactly as the server sends it.
        assertEquals("onAdError 200: SUCCESS", request("appwall-badstatus", AdConfig.AdType.appwall));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void appWallShowsItsPageAndATapOpensTheAppAndCloses() throws Exception {
        server.answer("appwall");
        createMain().startInterstitialAd(AdConfig.AdType.appwall);
        ActivityController<AdActivity> ad = openAd();
        waitForEvent("onAdShowing");
        // The wall is a Dialog held in AdActivity's appWall field, reached by reflection.
        Dialog wall = ReflectionHelpers.getField(ad.get(), "appWall");
        WebView page = find(wall.getWindow().getDecorView(), WebView.class);
        assertEquals(server.url() + "/page/appwall", shadowOf(page).getLastLoadedUrl());
        WebViewClient client = shadowOf(page).getWebViewClient();
        client.onPageFinished(page, server.url() + "/page/appwall");
        assertTrue(wall.isShowing());
        // For this answer the wall's impression beacon is awaited at a count of two.
        waitFor(() -> server.requests("/beacon/wall-impression").size() == 2);

        String app = server.url() + "/track/wall-app";
        // A url loaded from the wall page is taken over: it starts an intent for that url, sends
        // the click beacons and finishes the activity.
        assertTrue(client.shouldOverrideUrlLoading(page, app));
        assertEquals(app, nextStarted().getDataString());
        waitFor(() -> server.requests("/beacon/wall-click").size() == 2);
        assertTrue(ad.get().isFinishing());
        ad.destroy();
        waitForEvent("onAdClosed");

        // The page's close link closes the next wall.
        new Main.AdRequest(Main.main, AdConfig.AdType.appwall).start();
        ad = openAd();
        AppWallDialog next = ReflectionHelpers.getField(ad.get(), "appWall");
        ReflectionHelpers.callInstanceMethod(next.jsBridge, "closewin");
        assertTrue(ad.get().isFinishing());
    }

    @Test
    public void eachOverlayTypeShowsItsAdDoesItsActionAndCloses() throws Exception {
        Main main = createMain();
        // Each row holds the answer name and the expected action: http for a link opened in
        // BrowserActivity, otherwise the intent action.
        String[][] overlays = {
                { "overlay-url", "http" }, { "overlay-page", "http" },
                { "overlay-call", Intent.ACTION_DIAL }, { "overlay-message", Intent.ACTION_SEND } };
        for (String[] overlay : overlays) {
            // The list is cleared under its own lock, as events may be added from other threads.
            synchronized (events) {
                events.clear();
            }
            server.answer(overlay[0]);
            // Only the first overlay goes through startInterstitialAd; later ones use AdRequest
            // directly, since startInterstitialAd throttles requests within 10 s.
            if (overlay == overlays[0]) {
                main.startInterstitialAd(AdConfig.AdType.overlay);
            } else {
                new Main.AdRequest(main, AdConfig.AdType.overlay).start();
            }
            ActivityController<AdActivity> ad = openAd();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(overlay[0], dialog.isShowing());
            waitForEvent("onAdShowing");
            waitFor(() -> server.requests("/beacon/" + overlay[0] + "-impression").size() == 1);

            // An ACTION_DOWN on the overlay's web view counts as the click.
            find(dialog.getWindow().getDecorView(), WebView.class).dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
            Intent action = nextStarted();
            if (overlay[1].equals("http")) {
                assertEquals(BrowserActivity.class.getName(), action.getComponent().getClassName());
                assertEquals(server.url() + "/track/" + overlay[0] + "-landing", action.getDataString());
            } else {
                assertEquals(overlay[1], action.getAction());
                // A dial intent carries the tel: number; a send intent carries no data.
                assertEquals(overlay[1].equals(Intent.ACTION_DIAL) ? "tel:5550100" : null, action.getDataString());
            }
            waitForEvent("onAdClickedListener");
            waitFor(() -> server.requests("/beacon/" + overlay[0] + "-click").size() == 1);

            // The first TextView in the dialog acts as the close control; clicking it and idling
            // the looper dismisses the dialog and finishes the activity.
            find(dialog.getWindow().getDecorView(), TextView.class).performClick();
            idle();
            assertFalse(dialog.isShowing());
            assertTrue(ad.get().isFinishing());
            ad.destroy();
            waitForEvent("onAdClosed");
        }
    }

    /** Requests as startInterstitialAd does, past its 10 s throttle; returns what the listener hears. */
    private String request(String answer, AdConfig.AdType type) throws Exception {
        server.answer(answer);
        // Remembering the list's size skips events heard earlier, so the returned event is the
        // first new one.
        int heard = events.size();
        new Main.AdRequest(Main.main, type).start();
        waitFor(() -> events.size() > heard);
        return events.get(heard);
    }

    private ActivityController<AdActivity> openAd() throws Exception {
        Intent intent = nextStarted();
        assertEquals(AdActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, as a launch would.
        ActivityController<AdActivity> ad = Robolectric.buildActivity(AdActivity.class, intent).setup();
        ads.add(ad);
        return ad;
    }

    private Intent nextStarted() throws Exception {
        Intent[] started = new Intent[1];
        // A one-element array lets the lambda keep the intent it polled, since a lambda cannot
        // assign a local variable.
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    private static MraidView mraidView() {
        // The view is read from a static field of AdActivity, which holds one MraidView at a time.
        return ReflectionHelpers.getStaticField(AdActivity.class, "mraidView");
    }

    private static MraidView.Bridge bridge(MraidView view) {
        // The bridge is the object the view registered under the JavaScript name mraid.
        return (MraidView.Bridge) shadowOf(view).getJavascriptInterface("mraid");
    }

    /** The event the ad's page adds to the calendar. */
    private static String calendarEvent(MraidView view) {
        String page = shadowOf(view).getLastLoadDataWithBaseURL().data;
        // 27 is the length of the marker mraid.createCalendarEvent(' so start points at the
        // event's first character, and the event runs up to the next closing quote and
        // parenthesis; a page without the marker yields a wrong cut.
        int start = page.indexOf("mraid.createCalendarEvent('") + 27;
        return page.substring(start, page.indexOf("')", start));
    }

    private static MotionEvent touch(int action) {
        // Down time and event time are both now; the touch lands at (10, 10) with no meta state.
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first search with the parent checked before its children; the first match wins,
        // and the result is null when nothing under the view is of the type.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle() {
        // Runs the tasks already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
