package com.ads.mraid;

/** SKELETON: the inline banner's data that ImageBanner reads. */
final class AdData {
    int getAdType() { return 0; }
    String getContent() { return ""; }
    String[] getPreloadUrls() { return null; }
    void setPreloadUrls(String[] urls) { }
    String[] getTrackingUrls() { return null; }
    void setTrackingUrls(String[] urls) { }
    String getTemplate() { return ""; }
    String getTitle() { return ""; }
    String getImageUrl() { return ""; }
    String getBody() { return ""; }
    String getCaption() { return ""; }
    String getButtonText() { return ""; }
    boolean isDirectOpen() { return false; }
    String getCachedData(int code) { return null; }
    void clearCached(int code) { }
    String getClickAction() { return ""; }
    String getActionUrl() { return ""; }
    String getPayload() { return ""; }
    String getSubject() { return ""; }
    boolean hasData() { return false; }
}
