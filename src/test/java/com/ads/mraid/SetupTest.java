package com.ads.mraid;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SetupTest extends AdTestBase {

    @Test
    public void goodSetupEnablesTheSdk() throws Exception {
        createMain();
        System.out.println("EVENTS " + events + " REQ " + server.requests());
        assertTrue(AdCache.isSDKEnabled(activity));
    }
}
