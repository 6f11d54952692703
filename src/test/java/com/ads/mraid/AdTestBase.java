package com.ads.mraid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInAdServer;

/**
 * Runs each test as an app would: a host activity, the stand-in server, AdConfig, and the
 * permissions a user grants. Callbacks the app's listener hears are collected in {@link #events}.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTestBase {
    protected StandInAdServer server;
    protected Activity activity;
    protected ActivityController<Activity> host;
    protected final List<String> events = new ArrayList<String>();

    /** The answer the stand-in gives every ad request in this test. */
    protected String answer() {
        return "noad";
    }

    @Before
    public void setUpHost() throws Exception {
        server = StandInAdServer.start(0, answer());
        System.setProperty(Url.SERVER_PROPERTY, server.url());
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(GRANTED);
        // Robolectric's default network has no type name, which no device's has.
        ConnectivityManager connectivity = application.getSystemService(ConnectivityManager.class);
        ReflectionHelpers.setField(connectivity.getActiveNetworkInfo(), "mTypeName", "WIFI");
        // AdConfig is static and outlives a test, so every setting a test may change is set again
        // here rather than left as the last test left it.
        AdConfig.setAppId(1234);
        AdConfig.setApiKey("test-key");
        AdConfig.setCachingEnabled(false);
        AdConfig.setTestMode(false);
        AdConfig.setShowErrorDialog(false);
        AdConfig.setPlacementId(0);
        AdConfig.setAdListener(new RecordingListener(events));
        // The host activity is built only after AdConfig and the permissions are in place.
        host = Robolectric.buildActivity(Activity.class).setup();
        activity = host.get();
    }

    @After
    public void tearDownHost() {
        server.close();
        System.clearProperty(Url.SERVER_PROPERTY);
        // Main's statics survive between tests in one JVM. Without this reset, the next createMain
        // could see an old instance or a validation flag stuck on.
        Main.main = null;
        Main.isIntegrationIssue = false;
        Main.isValidationInProgress = false;
    }

    /** Permissions the SDK's setup check asks for, granted as a user would. */
    static final String[] GRANTED = {
            android.Manifest.permission.INTERNET,
            android.Manifest.permission.ACCESS_NETWORK_STATE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
    };

    /** Creates Main as the app does and waits until its setup check has ended. */
    protected Main createMain() throws Exception {
        Main main = new Main(activity);
        waitFor(() -> !Main.isValidationInProgress);
        return main;
    }

    /** Runs the main looper (and background work) until the condition holds, or fails after 10 s. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        // The 10 s deadline is wall-clock time, not the looper's clock, so background threads
        // count against it.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; events " + events + ", requests " + server.requests());
            }
            // Runs the tasks posted to the main looper; the sleep then gives background threads
            // time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last pass, so tasks posted by the work that made the condition true run before the
        // test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the listener has heard the event (a prefix of one of its lines). */
    protected void waitForEvent(String prefix) throws Exception {
        waitFor(() -> {
            // The listener may be called from other threads; this takes the same lock
            // RecordingListener.add takes.
            synchronized (events) {
                for (String event : events) {
                    if (event.startsWith(prefix)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Records one line per callback: the callback's name, then its argument if it has one.
     */
    static final class RecordingListener implements AdListener {
        private final List<String> events;

        RecordingListener(List<String> events) {
            this.events = events;
        }

        private void add(String event) {
            synchronized (events) {
                events.add(event);
            }
        }

        public void onIntegrationError(String errorMessage) { add("onIntegrationError " + errorMessage); }
        public void onAdCached(AdConfig.AdType type) { add("onAdCached " + type); }
        public void onAdError(String errorMessage) { add("onAdError " + errorMessage); }
        public void noAdListener() { add("noAdListener"); }
        public void onAdShowing() { add("onAdShowing"); }
        public void onAdClosed() { add("onAdClosed"); }
        public void onAdLoadingListener() { add("onAdLoadingListener"); }
        public void onAdLoadedListener() { add("onAdLoadedListener"); }
        public void onCloseListener() { add("onCloseListener"); }
        public void onAdExpandedListner() { add("onAdExpandedListner"); }
        public void onAdClickedListener() { add("onAdClickedListener"); }
    }
}
