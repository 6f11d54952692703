package example;

import android.app.Activity;
import android.os.Bundle;

import com.ads.mraid.AdConfig;
import com.ads.mraid.AdListener;
import com.ads.mraid.Main;
import com.ads.mraid.R;

/**
 * The host app's part: sets AdConfig, shows its layout (with an inline AdView) and creates Main.
 * Every callback the SDK gives is printed.
 */
public class ExampleActivity extends Activity {
    static int appId = 1234;
    static boolean caching;
    Main main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.example);
        AdConfig.setAppId(appId);
        AdConfig.setApiKey("example-api-key");
        AdConfig.setCachingEnabled(caching);
        AdConfig.setAdListener(new PrintingListener());
        main = new Main(this);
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
