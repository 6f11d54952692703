package com.ads.mraid;

import android.content.Context;
import android.webkit.WebSettings;

/**
 * Per-session request values, set up before an ad is fetched: the device's web user agent is the
 * user id that beacons and form posts send.
 */
final class AdSession {

    private AdSession() {
    }

    static void init(Context context) {
        try {
            // An id that is already set is kept. If reading the agent fails, the id stays null and
            // the next init tries again.
            if (DeviceInfo.getUserId() == null) {
                DeviceInfo.setUserId(WebSettings.getDefaultUserAgent(context));
            }
        } catch (Exception e) {
            Logger.debugWithThrowable("User agent", e);
        }
    }
}
