package com.ads.mraid;

import android.app.Activity;
import android.content.Context;

import java.io.IOException;

import org.json.JSONObject;

/** SKELETON: the 360 banner's response. */
final class AdResponse {
    AdResponse(Activity activity, JSONObject json) throws org.json.JSONException {
    }

    void load() throws IOException {
    }

    int getWidth() { return 0; }
    int getHeight() { return 0; }
    String getAdType() { return ""; }
    int getRefreshTime() { return 0; }
    int getErrorCode() { return 0; }
    String getErrorMessage() { return ""; }
    String getContent() { return ""; }
    String getContentUrl() { return ""; }
    int getAdData() { return 0; }
    void onImpressionSent(int index) { }
    static int getAdHeight(Activity activity) { return 0; }
    static int getScreenWidthDp(Context context) { return 0; }
}
