package example;

import android.app.Activity;
import android.os.Bundle;

import com.ads.mraid.AdConfig;
import com.ads.mraid.AdListener;
import com.ads.mraid.Main;
import com.ads.mraid.R;

/**
 * The host app's part: sets AdConfig, creates Main, asks for its ad at start-up (while the SDK
 * still checks the setup, so the call is queued and replayed) and shows its layout with an inline
 * AdView. Every callback the SDK gives is printed.
 */
public class ExampleActivity extends Activity {
    /**
     * Static so ExampleApp can set them before Robolectric creates the activity; onCreate reads
     * them only once, at creation.
     */
    static int appId = 1234;
    static boolean caching;
    static AdConfig.AdType startAd;
    Main main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every AdConfig setting comes before new Main, because the listener and settings are read
        // when requests and views are made.
        AdConfig.setAppId(appId);
        AdConfig.setApiKey("example-api-key");
        AdConfig.setCachingEnabled(caching);
        AdConfig.setAdListener(new PrintingListener());
        main = new Main(this);
        // Null for every job but setup, which asks for its ad right after Main is created and
        // before the layout is set.
        if (startAd != null) {
            main.startInterstitialAd(startAd);
        }
        setContentView(R.layout.example);
    }

    static final class PrintingListener implements AdListener {
        private static void print(String callback) {
            System.out.println("listener: " + callback);
        }

        public void onIntegrationError(String errorMessage) { print("onIntegrationError " + errorMessage); }
        public void onAdCached(AdConfig.AdType type) { print("onAdCached " + type); }
        public void onAdError(String errorMessage) { print("onAdError " + errorMessage); }
        public void noAdListener() { print("noAdListener"); }
        public void onAdShowing() { print("onAdShowing"); }
        public void onAdClosed() { print("onAdClosed"); }
        public void onAdLoadingListener() { print("onAdLoadingListener"); }
        public void onAdLoadedListener() { print("onAdLoadedListener"); }
        public void onCloseListener() { print("onCloseListener"); }
        public void onAdExpandedListner() { print("onAdExpandedListner"); }
        public void onAdClickedListener() { print("onAdClickedListener"); }
    }
}
