package com.ads.mraid;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The inline banner's data, read from the banner answer, that ImageBanner shows and reports. The
 * ad type tells how: 4 = the content is a url to load, above 0 = the content is html, 0 = an image
 * or text template filled from the other fields. Missing fields read as "" (0, false, null for the
 * url lists).
 */
final class AdData {
    private final int adType;
    private final String content;
    private final String template;
    private final String title;
    private final String imageUrl;
    private final String body;
    private final String caption;
    private final String buttonText;
    private final boolean directOpen;
    private final String clickAction;
    private final String actionUrl;
    private final String payload;
    private final String subject;
    /**
     * Not final: setPreloadUrls and setTrackingUrls replace them from other threads, so access is
     * synchronized.
     */
    private String[] preloadUrls;
    private String[] trackingUrls;
    /**
     * Event urls by event code (AdViewBase.EVENT_BANNER_*), each dropped once it was sent.
     */
    private final Map<Integer, String> eventUrls = new HashMap<Integer, String>();

    AdData(JSONObject json) {
        // Missing keys read as 0, "" or false, so only the two url lists can be null.
        adType = json.optInt("adtype");
        content = json.optString("content");
        template = json.optString("template");
        title = json.optString("title");
        imageUrl = json.optString("imageurl");
        body = json.optString("body");
        caption = json.optString("caption");
        buttonText = json.optString("buttontext");
        directOpen = json.optBoolean("directopen");
        clickAction = json.optString("clickaction");
        actionUrl = json.optString("actionurl");
        payload = json.optString("payload");
        subject = json.optString("subject");
        preloadUrls = toArray(json.optJSONArray("preloadurls"));
        trackingUrls = toArray(json.optJSONArray("trackingurls"));
        JSONObject events = json.optJSONObject("events");
        if (events != null) {
            Iterator<String> codes = events.keys();
            while (codes.hasNext()) {
                String code = codes.next();
                // Event codes are the object's keys. A key that is not an integer throws
                // NumberFormatException, and the whole constructor fails.
                eventUrls.put(Integer.valueOf(code), events.optString(code));
            }
        }
    }

    /**
     * A missing array stays null, unlike an empty one, which gives a zero-length array.
     */
    private static String[] toArray(JSONArray array) {
        if (array == null) {
            return null;
        }
        String[] urls = new String[array.length()];
        for (int i = 0; i < urls.length; i++) {
            // optString turns a non-string item into its text.
            urls[i] = array.optString(i);
        }
        return urls;
    }

    int getAdType() {
        return adType;
    }

    String getContent() {
        return content;
    }

    /**
     * @return the urls to fetch once the banner has loaded, or null when done
     */
    synchronized String[] getPreloadUrls() {
        return preloadUrls;
    }

    synchronized void setPreloadUrls(String[] urls) {
        preloadUrls = urls;
    }

    /**
     * @return the urls to fetch on a click, or null when done
     */
    synchronized String[] getTrackingUrls() {
        return trackingUrls;
    }

    synchronized void setTrackingUrls(String[] urls) {
        trackingUrls = urls;
    }

    String getTemplate() {
        return template;
    }

    String getTitle() {
        return title;
    }

    String getImageUrl() {
        return imageUrl;
    }

    String getBody() {
        return body;
    }

    String getCaption() {
        return caption;
    }

    String getButtonText() {
        return buttonText;
    }

    /**
     * @return true to open the action url itself, false to open it through the click event url
     */
    boolean isDirectOpen() {
        return directOpen;
    }

    /**
     * @return the url of the event with this code, or null when there is none or it was sent
     */
    synchronized String getEventUrl(int code) {
        // The int code is boxed to look up the Integer key; a missing code gives null.
        return eventUrls.get(code);
    }

    synchronized void removeEventUrl(int code) {
        eventUrls.remove(code);
    }

    /**
     * @return whether any event url is left to send
     */
    synchronized boolean hasEventUrls() {
        return !eventUrls.isEmpty();
    }

    String getClickAction() {
        return clickAction;
    }

    String getActionUrl() {
        return actionUrl;
    }

    String getPayload() {
        return payload;
    }

    String getSubject() {
        return subject;
    }
}
