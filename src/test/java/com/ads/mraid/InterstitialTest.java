package com.ads.mraid;

import org.junit.Test;

public class InterstitialTest extends AdTestBase {
    @Test
    public void probe() throws Exception {
        server.answer("probe");
        Main main = createMain();
        main.startInterstitialAd(AdConfig.AdType.interstitial);
        Thread.sleep(2000);
        waitFor(() -> events.size() > 0);
    }
}
