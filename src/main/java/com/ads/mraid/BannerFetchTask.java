package com.ads.mraid;

/**
 * Gets urls on the thread that runs it, with the user id as user agent: one url whose body (or
 * null) goes to a callback, or several whose answers are dropped (beacons and trackers).
 */
final class BannerFetchTask implements Runnable {
    private final String userId;
    private final String[] urls;
    private final LoadCallback<String> callback;

    BannerFetchTask(String userId, String url, LoadCallback<String> callback) {
        this.userId = userId;
        this.urls = new String[] { url };
        this.callback = callback;
    }

    BannerFetchTask(String userId, String[] urls) {
        this.userId = userId;
        this.urls = urls;
        this.callback = null;
    }

    public void run() {
        // A failed url is only logged and the rest are still fetched. A callback gets null for a
        // failed fetch.
        for (String url : urls) {
            String body = null;
            try {
                body = FormPostTask.request(url, null, userId);
            } catch (Exception e) {
                Logger.warnWithThrowable("Fetch failed: " + url, e);
            }
            if (callback != null) {
                callback.onComplete(body);
            }
        }
    }
}
