package com.ads.mraid;

import android.app.Activity;
import android.os.Handler;
import android.webkit.WebView;

import org.json.JSONObject;

/** SKELETON */
final class MraidView extends WebView {
    MraidView(Activity activity, JSONObject response, Handler handler) {
        super(activity);
    }

    void handleClick() { }
}
