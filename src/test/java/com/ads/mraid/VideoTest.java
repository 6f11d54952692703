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
        Thread.sleep(3000);
        waitFor(() -> false);
    }
}
