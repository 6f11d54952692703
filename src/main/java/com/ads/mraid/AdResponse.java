package com.ads.mraid;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The 360 banner's response: its banner type, its size in dp, the refresh time, the markup or the
 * url to show and the impression urls, or the error code and message the server answered with.
 */
final class AdResponse {
    private final JSONObject json;
    private final String adType;
    /**
     * The size and refresh time stay 0 until load runs.
     */
    private int width;
    private int height;
    private int refreshTime;
    private int errorCode;
    private String errorMessage = "";
    private String content = "";
    private String contentUrl = "";
    /**
     * Impression urls; an entry is cleared once its impression has been sent.
     */
    private String[] impressionUrls;

    /**
     * @param activity the activity showing the banner
     * @param json     the banner response, which BannerRequest has found to hold a banner type
     * @throws JSONException when the banner type is missing
     */
    AdResponse(Activity activity, JSONObject json) throws JSONException {
        this.json = json;
        this.adType = json.getString(BannerRequest.bannerTypeKey());
    }

    /**
     * Reads the banner from the response. Missing values stay empty or 0.
     *
     * @throws IOException   when the response carries an error status (a code other than 200)
     * @throws JSONException when a value has the wrong type
     */
    void load() throws IOException, JSONException {
        this.errorCode = this.json.isNull(BannerRequest.errorCodeKey()) ? 0
                : this.json.getInt(BannerRequest.errorCodeKey());
        this.errorMessage = this.json.isNull(BannerRequest.errorMessageKey()) ? ""
                : this.json.getString(BannerRequest.errorMessageKey());
        // Both 0 (no code) and 200 pass. A code 404 with message "x" throws "404 x" before any
        // banner value is read, so those values keep their defaults.
        if (this.errorCode != 0 && this.errorCode != HttpURLConnection.HTTP_OK) {
            throw new IOException(this.errorCode + " " + this.errorMessage);
        }
        // isNull is true for an absent key and for JSON null alike, so both read as 0 or "".
        this.width = this.json.isNull("width") ? 0 : this.json.getInt("width");
        this.height = this.json.isNull("height") ? 0 : this.json.getInt("height");
        this.refreshTime = this.json.isNull("refresh_time") ? 0 : this.json.getInt("refresh_time");
        this.content = this.json.isNull("content") ? "" : this.json.getString("content");
        this.contentUrl = this.json.isNull("content_url") ? "" : this.json.getString("content_url");
        this.impressionUrls = DeviceInfo.getJsonStringArray("impression_urls", this.json);
    }

    /**
     * @return the banner width in dp
     */
    int getWidth() {
        return this.width;
    }

    /**
     * @return the banner height in dp
     */
    int getHeight() {
        return this.height;
    }

    /**
     * @return the banner type
     */
    String getAdType() {
        return this.adType;
    }

    /**
     * @return seconds until the next request, 0 when the response gives none
     */
    int getRefreshTime() {
        return this.refreshTime;
    }

    int getErrorCode() {
        return this.errorCode;
    }

    String getErrorMessage() {
        return this.errorMessage;
    }

    /**
     * @return the banner markup, or "" when the banner is shown from its content url
     */
    String getContent() {
        return this.content;
    }

    String getContentUrl() {
        return this.contentUrl;
    }

    /**
     * @return the impression urls, null when the response has none
     */
    String[] getImpressionUrls() {
        return this.impressionUrls;
    }

    /**
     * @return seconds the banner waits after a close before the next request
     */
    int getRefreshTimeAfterClose() {
        // Same value as getRefreshTime, because the response is read for no separate after-close
        // time.
        return this.refreshTime;
    }

    /**
     * Marks the impression at the index as sent, so a later page load does not send it again.
     *
     * @param index index in the impression urls
     */
    void onImpressionSent(int index) {
        // Call only after load. This throws when the index is out of range or the response had no
        // impression urls.
        this.impressionUrls[index] = null;
    }

    /**
     * @param activity the activity
     * @return the height in pixels the banner container may take: the display height
     */
    static int getAdHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * @param context the context
     * @return the screen width in dp
     */
    static int getScreenWidthDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The result is truncated: 1080 px at density 2.625 is 411.4, which becomes 411 dp.
        return (int) (dm.widthPixels / dm.density);
    }
}
