package com.ads.mraid;

import android.content.Context;
import android.util.AttributeSet;

import org.json.JSONObject;

/** SKELETON */
public final class AdView extends AdViewBase {
    MainThreadAdListener messageHandler;
    boolean canFetchAd;
    long lastAdfetchedTime;

    public AdView(Context context) { super(context); }
    public AdView(Context context, AttributeSet attrs) { super(context, attrs); }

    protected int getAdWidth() { return 0; }
    protected int getAdHeight() { return 0; }
    protected void init() throws Exception { }
    protected void parseAd(JSONObject json, String value) { }
    protected void loadBannerAd() { }
    protected void loadRichMediaAd() { }
    protected void getAd() { }
    protected void resizeBanner(String adType, int width, int height) { }
    protected void updateTimer() { }
    public void loadAd() { }
    public void stopAd() { }
}
