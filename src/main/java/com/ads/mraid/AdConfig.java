package com.ads.mraid;

/**
 * The app's settings for the SDK. Set them before creating {@link Main}: the listener and test
 * mode are read when requests and views are made.
 */
public final class AdConfig {

    /**
     * The ad types an app can request. Main replays queued requests in this order.
     */
    public enum AdType { smartwall, overlay, appwall, video, interstitial }

    /**
     * All settings are static and last for the process. Each set replaces the last value, and no
     * value is checked.
     */
    private static int appId;
    /**
     * Null until setApiKey is called; the app id and placement id are 0 until set.
     */
    private static String apiKey;
    private static int placementId;
    /**
     * Null until setAdListener is called.
     */
    private static AdListener adListener;
    private static boolean cachingEnabled;
    private static boolean testMode;
    private static boolean showErrorDialog;

    private AdConfig() {
    }

    public static int getAppId() {
        return appId;
    }

    public static void setAppId(int appId) {
        AdConfig.appId = appId;
    }

    public static String getApiKey() {
        return apiKey;
    }

    public static void setApiKey(String apiKey) {
        AdConfig.apiKey = apiKey;
    }

    public static int getPlacementId() {
        return placementId;
    }

    public static void setPlacementId(int placementId) {
        AdConfig.placementId = placementId;
    }

    public static AdListener getAdListener() {
        return adListener;
    }

    public static void setAdListener(AdListener adListener) {
        AdConfig.adListener = adListener;
    }

    public static boolean isCachingEnabled() {
        return cachingEnabled;
    }

    public static void setCachingEnabled(boolean cachingEnabled) {
        AdConfig.cachingEnabled = cachingEnabled;
    }

    public static boolean isTestMode() {
        return testMode;
    }

    public static void setTestMode(boolean testMode) {
        AdConfig.testMode = testMode;
    }

    public static boolean isShowErrorDialog() {
        return showErrorDialog;
    }

    public static void setShowErrorDialog(boolean showErrorDialog) {
        AdConfig.showErrorDialog = showErrorDialog;
    }
}
