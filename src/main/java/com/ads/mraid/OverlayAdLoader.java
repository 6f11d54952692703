package com.ads.mraid;

import android.content.Context;

import org.json.JSONObject;

/** SKELETON */
final class OverlayAdLoader {
    OverlayAdLoader(AdActivity activity) { }
    static void load(Context context, JSONObject json, MainThreadAdListener listener) { }
    void dismiss() { }
}
