package com.ads.mraid;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class Banner360Test extends AdTestBase {

    @Override
    protected String answer() {
        return "empty";
    }

    @Test
    public void probe() throws Exception {
        Main main = createMain();
        main.start360BannerAd(activity);
        waitFor(() -> server.requests("/abs").size() == 1);
        Thread.sleep(500);
        waitFor(() -> true);
    }
}
