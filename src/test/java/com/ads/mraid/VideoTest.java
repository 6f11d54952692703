package com.ads.mraid;

import org.junit.Test;

public class VideoTest extends AdTestBase {

    @Override
    protected String answer() {
        return "video";
    }

    @Test
    public void scratch() throws Exception {
        Main main = createMain();
        main.startInterstitialAd(AdConfig.AdType.video);
        for (int i = 0; i < 90; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(1000);
        }
    }
}
