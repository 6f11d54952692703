package com.ads.mraid;

import android.content.Context;

import org.json.JSONObject;

/** SKELETON */
final class MraidLoader {
    MraidLoader(Context context, JSONObject json, MainThreadAdListener listener) { }
    static JSONObject getCurrentResponse() { return null; }
    static void clearCurrentResponse(JSONObject response) { }
}
