/*
 * Runs one job of the example app under Robolectric and prints what the SDK does. The job comes
 * from the example.job property as "job" or "job:answer"; the answer is what the server sends
 * back. run starts the server, grants permissions and sets ExampleActivity's static fields before
 * building it, then dispatches to one method per job. Each waits through idle and idleUntil: every
 * pass runs the main looper, prints new server requests and opens activities the SDK started.
 * openStarted fills screen and screens, and the job methods then read screen.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.ads.mraid.AdActivity;
import com.ads.mraid.AdConfig;
import com.ads.mraid.AdView;
import com.ads.mraid.Main;
import com.ads.mraid.R;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInAdServer;

/**
 * Robolectric hosts the example app: a device whose user granted the SDK's permissions, the
 * stand-in ad server, and one job run as a user would, printing what the SDK did. Robolectric's
 * WebView runs no script and VideoView plays nothing, so the example does what a page or player
 * would: it reports a page loaded and calls the page's bridge. Not a test: it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {
    /**
     * System property key that names the job; ExampleMain sets it before running this class.
     */
    static final String JOB = "example.job";

    private StandInAdServer server;
    private ExampleActivity app;
    /** The SDK screen (AdActivity, BrowserActivity) opened last. */
    private Activity screen;
    /**
     * Controllers of the started activities still open; openStarted adds each one and removes and
     * destroys those that are finishing.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /**
     * Index of the first server request not printed yet, so printRequests prints each request
     * once.
     */
    private int printedRequests;

    @Test
    public void run() throws Exception {
        // For example "video:error" gives job "video" with answer "error", while plain "video"
        // takes answer "video" from answerFor; parts after a second colon are ignored.
        String[] job = System.getProperty(JOB, "interstitial").split(":");
        String answer = job.length > 1 ? job[1] : answerFor(job[0]);
        server = StandInAdServer.start(0, answer);
        // Set before the activity is built, so it is already in place when onCreate creates Main.
        System.setProperty("com.ads.mraid.server", server.url());
        Application device = RuntimeEnvironment.getApplication();
        shadowOf(device).grantPermissions("android.permission.INTERNET",
                "android.permission.ACCESS_NETWORK_STATE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.ACCESS_COARSE_LOCATION");
        // Robolectric's default network has no type name, which no device's has.
        ReflectionHelpers.setField(device.getSystemService(ConnectivityManager.class)
                .getActiveNetworkInfo(), "mTypeName", "WIFI");
        // ExampleActivity reads these static fields in onCreate, so they must be set before
        // buildActivity; only "badsetup" gets app id 50 instead of 1234.
        ExampleActivity.appId = job[0].equals("badsetup") ? 50 : 1234;
        ExampleActivity.caching = job[0].startsWith("cached");
        // Only "setup" gets a start ad, so onCreate asks for an interstitial while the SDK's setup
        // check is still running.
        ExampleActivity.startAd = startAdFor(job[0]);
        System.out.println("example: job " + job[0] + ", stand-in answer " + answer + ", server " + server.url());
        try {
            // setup() creates, starts and resumes the activity; the idle after it lets the setup
            // check and any queued request run before the job acts.
            app = Robolectric.buildActivity(ExampleActivity.class).setup().get();
            idle(2000);
            System.out.println("app: SDK enabled: " + Main.isSDKEnabled(app));
            // Unknown jobs only print a line; after any case, 1500 ms more idling lets late
            // callbacks and requests be printed.
            switch (job[0]) {
                case "setup":
                    break;
                case "badsetup":
                    System.out.println("app: asks for an interstitial");
                    app.main.startInterstitialAd(AdConfig.AdType.interstitial);
                    break;
                case "disabled":
                    Main.enableSDK(app, false);
                    System.out.println("app: disabled the SDK, asks for an interstitial");
                    app.main.startInterstitialAd(AdConfig.AdType.interstitial);
                    break;
                case "interstitial":
                case "smartwall":
                    mraid(AdConfig.AdType.valueOf(job[0]));
                    break;
                case "cached":
                    System.out.println("app: asks for an interstitial, with caching on");
                    app.main.startInterstitialAd(AdConfig.AdType.interstitial);
                    idle(2000);
                    System.out.println("app: shows the cached interstitial");
                    app.main.showCachedAd(AdConfig.AdType.interstitial);
                    mraidShown();
                    idle(500);
                    System.out.println("app: shows the cached interstitial again");
                    // A second show of the same cached ad is caught and printed, so the run still
                    // reaches the final idle and closes the server.
                    try {
                        app.main.showCachedAd(AdConfig.AdType.interstitial);
                    } catch (Exception e) {
                        System.out.println("app: showCachedAd threw: " + e.getMessage());
                    }
                    break;
                case "appwall":
                    appWall();
                    break;
                case "overlay":
                    overlay();
                    break;
                case "video":
                    video();
                    break;
                case "banner360":
                    banner360();
                    break;
                case "adview":
                    adView();
                    break;
                default:
                    System.out.println("example: unknown job " + job[0]);
            }
            idle(1500);
        } finally {
            // Runs even when a step throws, so the server never outlives the run.
            server.close();
        }
    }

    /**
     * Gives the answer used when the job string names none; any other job, "badsetup" and
     * "disabled" included, gets "error".
     */
    private static String answerFor(String job) {
        switch (job) {
            case "setup":
                return "noad";
            case "interstitial":
            case "smartwall":
            case "cached":
                return "mraid";
            case "appwall":
                return "appwall";
            case "overlay":
                return "overlay-url";
            case "video":
                return "video";
            case "banner360":
                return "banner360";
            case "adview":
                return "banner-image";
            default:
                return "error";
        }
    }

    private static AdConfig.AdType startAdFor(String job) {
        switch (job) {
            case "setup":
                return AdConfig.AdType.interstitial;
            default:
                return null;
        }
    }

    /**
     * Shows one ad through mraidShown, then asks for another of the same type straight away, so
     * the output shows how the SDK handles the second request.
     */
    private void mraid(AdConfig.AdType type) throws Exception {
        System.out.println("app: asks for an ad: " + type);
        app.main.startInterstitialAd(type);
        mraidShown();
        System.out.println("app: asks for another " + type + " at once");
        app.main.startInterstitialAd(type);
    }

    /** The MRAID ad AdActivity shows: its page loads, the user taps its image, then its close. */
    private void mraidShown() throws Exception {
        WebView[] ad = new WebView[1];
        // The one-element array lets the lambda keep the view it found; this polls AdActivity's
        // static field mraidView until it is set or 10 s pass.
        idleUntil(() -> (ad[0] = ReflectionHelpers.getStaticField(AdActivity.class, "mraidView")) != null);
        WebView page = pageIn(ad[0], null);
        if (page != null) {
            System.out.println("user: taps the ad's image");
            // An ACTION_UP at (5, 5), with down time and event time both 0.
            page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
            // Robolectric runs no script, so the page's "mraid" bridge is called directly: open
            // with a landing url on the server, then close.
            callPage(page, "mraid", "open", server.url() + "/track/mraid-landing");
            System.out.println("user: taps the ad's Close");
            callPage(page, "mraid", "close");
        }
    }

    private void appWall() throws Exception {
        System.out.println("app: asks for the app wall");
        app.main.startInterstitialAd(AdConfig.AdType.appwall);
        Dialog[] wall = new Dialog[1];
        // screen is set by openStarted, so this waits until an activity has opened and its appWall
        // field holds a dialog.
        idleUntil(() -> screen != null && (wall[0] = ReflectionHelpers.getField(screen, "appWall")) != null);
        if (wall[0] == null) {
            System.out.println("screen: no app wall");
            return;
        }
        WebView page = pageIn(wall[0].getWindow().getDecorView(), null);
        if (page != null) {
            System.out.println("user: taps the first app of the wall");
            // A tap on a link in the wall is played by handing its url to the page's
            // WebViewClient.
            shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, server.url() + "/track/wall-app");
        }
    }

    private void overlay() throws Exception {
        System.out.println("app: asks for an overlay ad");
        app.main.startInterstitialAd(AdConfig.AdType.overlay);
        // Takes the most recent dialog Robolectric has seen, whichever code showed it.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView page = dialog == null ? null : pageIn(dialog.getWindow().getDecorView(), null);
        if (page != null) {
            System.out.println("user: touches the overlay ad");
            page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
            idle(500);
            System.out.println("user: taps the overlay's close");
            // The close is found by its text, the ✕ character, anywhere in the dialog's views.
            viewWithText(dialog.getWindow().getDecorView(), "\u2715").performClick();
        }
    }

    /**
     * The video ad: it plays in AdActivity (the example does what the player would: prepared,
     * then ended), the user taps the video, waits for the end card and taps its close.
     */
    private void video() throws Exception {
        System.out.println("app: asks for a video ad");
        app.main.startInterstitialAd(AdConfig.AdType.video);
        VideoView[] player = new VideoView[1];
        idleUntil(() -> screen != null && (player[0] = find(screen.getWindow().getDecorView(), VideoView.class)) != null);
        if (player[0] == null) {
            System.out.println("screen: no video");
            return;
        }
        // Keeps this activity, since openStarted may replace screen while the example idles below.
        Activity ad = screen;
        ShadowVideoView video = shadowOf(player[0]);
        System.out.println("screen: VideoView plays " + video.getVideoURIString());
        // The duration is set before the prepared callback, so code reading the player's duration
        // then gets 8000 ms.
        video.setDuration(8000);
        // VideoView plays nothing here, so the player's listeners are called by hand: prepared
        // now, completion later, with null for the player.
        video.getOnPreparedListener().onPrepared(null);
        idle(500);
        System.out.println("user: taps the video");
        player[0].performClick();
        idle(500);
        System.out.println("player: the video ends");
        video.getOnCompletionListener().onCompletion(null);
        // idleFor moves the looper's clock ahead by 1 s and runs delayed posts that fall due,
        // which the real-time idle() does not.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Reports the end card page loaded; the page itself is not used.
        pageIn(ad.getWindow().getDecorView(), null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Skipped when the activity has no view with id 439759797.
        View close = ad.findViewById(439759797);
        if (close != null) {
            System.out.println("user: taps the close");
            close.performClick();
        }
    }

    /**
     * Depth-first search that checks a view before its children; returns the root itself if it
     * matches, else the first match, else null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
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

    private static View viewWithText(View view, String text) {
        // contentEquals compares against any CharSequence, so styled text with the same characters
        // also matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void banner360() throws Exception {
        System.out.println("app: starts the 360 banner");
        app.main.start360BannerAd(app);
        // Reports the first banner page loaded; the second call passes it as previous, so it waits
        // for a different web view, the refreshed banner.
        WebView page = pageIn(app.findViewById(70700), null);
        System.out.println("app: waits for the banner's refresh");
        page = pageIn(app.findViewById(70700), page);
        // Null when no new page came within 10 s, and then the close is skipped.
        if (page != null) {
            System.out.println("user: taps the banner's close");
            callPage(page, "Banner360", "close");
        }
        idle(500);
        System.out.println("app: removes the 360 banner");
        app.main.remove360BannerAd(app);
    }

    private void adView() throws Exception {
        AdView adView = app.findViewById(R.id.adView);
        System.out.println("app: loads its inline AdView");
        adView.loadAd();
        WebView banner = pageIn(adView, null);
        if (banner != null) {
            System.out.println("user: touches the banner");
            banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        }
        idle(1000);
        System.out.println("app: stops the AdView");
        adView.stopAd();
    }

    /**
     * Waits for a web view other than the previous one in the view tree, reports its page loaded
     * (as the page would) and returns it, or null.
     */
    private WebView pageIn(View root, WebView previous) throws Exception {
        WebView[] found = new WebView[1];
        // True only for a found web view other than previous; otherwise the wait ends after 10 s
        // with found holding null or previous.
        idleUntil(() -> (found[0] = webViewIn(root)) != null && found[0] != previous);
        WebView page = found[0];
        if (page == null || page == previous) {
            System.out.println("screen: no ad page");
            return null;
        }
        ShadowWebView shadow = shadowOf(page);
        // Prefers the data last given to loadDataWithBaseURL, else the last loaded url; whitespace
        // runs collapse to one space, and a 250-character page prints as 200 characters plus
        // "...".
        String shown = shadow.getLastLoadDataWithBaseURL() != null
                ? shadow.getLastLoadDataWithBaseURL().data : shadow.getLastLoadedUrl();
        shown = shown == null ? "nothing" : shown.replaceAll("\\s+", " ");
        System.out.println("screen: " + page.getClass().getSimpleName() + " shows "
                + (shown.length() > 200 ? shown.substring(0, 200) + "..." : shown));
        if (shadow.getWebViewClient() != null) {
            // Robolectric fires no page events, so onPageFinished is called by hand; for
            // AbstractWebView this marks it loaded, shows the banner and sends its impressions.
            shadow.getWebViewClient().onPageFinished(page, shadow.getLastLoadedUrl());
        }
        idle(500);
        return page;
    }

    private static WebView webViewIn(View view) {
        return find(view, WebView.class);
    }

    /** Calls a method of the page's script bridge, as the page's script would. */
    private void callPage(WebView page, String bridge, String method, String... args) throws Exception {
        Object target = shadowOf(page).getJavascriptInterface(bridge);
        for (Method candidate : target.getClass().getMethods()) {
            // Every public method with this name and argument count is invoked, with each argument
            // passed as a String.
            if (candidate.getName().equals(method) && candidate.getParameterCount() == args.length) {
                // Needed because bridge objects can be anonymous classes, whose public methods
                // cannot otherwise be invoked by reflection from another package.
                candidate.setAccessible(true);
                candidate.invoke(target, (Object[]) args);
            }
        }
        idle(500);
    }

    /** Lets the app run (main looper and background work) for a while, printing what happened. */
    private void idle(long millis) throws Exception {
        // Measured in wall-clock time, because background threads such as server fetches run in
        // real time; each pass runs due main-looper work, then sleeps 20 ms.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            printRequests();
            openStarted();
            Thread.sleep(20);
        }
    }

    /** Lets the app run until the condition holds (10 s at most). */
    private void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before each 50 ms idle, so a condition already true returns at
        // once without idling.
        while (!condition.call() && System.currentTimeMillis() < end) {
            idle(50);
        }
    }

    private void printRequests() {
        List<String> requests = server.requests();
        for (; printedRequests < requests.size(); printedRequests++) {
            String request = requests.get(printedRequests);
            System.out.println("server got: "
                    + (request.length() > 120 ? request.substring(0, 120) + "..." : request));
        }
    }

    /**
     * Shows each activity the SDK started, as Android would: the SDK's own screens are created and
     * resumed; for another app's (dialer, browser, messages) the intent is printed.
     */
    private void openStarted() throws Exception {
        Intent intent;
        // Drains every activity started since the last pass, in start order.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // Explicit intents name a class; implicit ones, such as a dial or view intent, print
            // their action instead.
            String target = intent.getComponent() != null
                    ? intent.getComponent().getShortClassName() : intent.getAction();
            System.out.println("screen: opens " + target + (intent.getData() != null ? " " + intent.getData() : ""));
            if (intent.getComponent() != null) {
                Class<? extends Activity> activity =
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                // SDK activities are built with their intent and set up, so they run created and
                // resumed as on a device.
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(activity, intent).setup();
                screens.add(controller);
                screen = controller.get();
            }
        }
        // Iterates over a copy, because removing from screens while iterating over it would throw
        // ConcurrentModificationException.
        for (ActivityController<? extends Activity> controller : new ArrayList<>(screens)) {
            if (controller.get().isFinishing()) {
                screens.remove(controller);
                System.out.println("screen: " + controller.get().getClass().getSimpleName() + " closes");
                controller.pause().stop().destroy();
            }
        }
    }
}
