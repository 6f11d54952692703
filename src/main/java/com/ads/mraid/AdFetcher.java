package com.ads.mraid;

import android.content.Context;

/** SKELETON */
final class AdFetcher {
    AdFetcher(Context context, Main main, MainThreadAdListener listener) { }
    void load() { }
    void loadResponse(String response, boolean cache) { }
    void parseJson(String json, boolean cache) { }
    void loadVideo(String json, String url) { }
    static XmlParser getXmlParser() { return null; }
}
