package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.ads.mraid.Main;
import com.ads.mraid.AdConfig;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInAdServer;

/**
 * Robolectric hosts the example app: a device with the permissions its user granted, the stand-in
 * ad server, and one job run as a user would, printing what the SDK did. Not a test: it asserts
 * nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {
    static final String JOB = "example.job";

    private StandInAdServer server;
    private ExampleActivity app;
    private int printedRequests;

    @Test
    public void run() throws Exception {
        String job = System.getProperty(JOB, "interstitial");
        server = StandInAdServer.start(0, answerFor(job));
        System.setProperty("com.ads.mraid.server", server.url());
        Application device = RuntimeEnvironment.getApplication();
        shadowOf(device).grantPermissions("android.permission.INTERNET",
                "android.permission.ACCESS_NETWORK_STATE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.ACCESS_COARSE_LOCATION");
        // Robolectric's default network has no type name, which no device's has.
        ReflectionHelpers.setField(device.getSystemService(ConnectivityManager.class)
                .getActiveNetworkInfo(), "mTypeName", "WIFI");
        ExampleActivity.appId = job.equals("badsetup") ? 50 : 1234;
        ExampleActivity.caching = job.startsWith("cached");
        System.out.println("example: job " + job + ", stand-in server at " + server.url());
        app = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        idle(3000);
        System.out.println("app: SDK enabled: " + Main.isSDKEnabled(app));
        try {
            switch (job) {
                case "setup":
                case "badsetup":
                    break;
                case "disabled":
                    Main.enableSDK(app, false);
                    app.main.startInterstitialAd(AdConfig.AdType.interstitial);
                    break;
                default:
                    System.out.println("example: unknown job " + job);
            }
            idle(2000);
        } finally {
            server.close();
        }
    }

    private static String answerFor(String job) {
        switch (job) {
            default:
                return "error";
        }
    }

    /** Lets the app run (main looper and background work) for a while, printing the server log. */
    private void idle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            printRequests();
            Thread.sleep(20);
        }
    }

    /** Lets the app run until the condition holds (10 s at most). */
    private boolean idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            idle(50);
        }
        return true;
    }

    private void printRequests() {
        List<String> requests = server.requests();
        for (; printedRequests < requests.size(); printedRequests++) {
            String request = requests.get(printedRequests);
            System.out.println("server got: " + (request.length() > 160 ? request.substring(0, 160) + "..." : request));
        }
    }

    /** The activity the SDK started last, built and shown as Android would, or null. */
    private Activity openStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        System.out.println("screen: " + intent.getComponent().getShortClassName() + " " + intent.getDataString());
        return null;
    }
}
