package com.ads.mraid;

import android.content.Context;

/**
 * Addresses of the ad server's requests. Each caller hands its default address; the system
 * property {@link #SERVER_PROPERTY}, read by init, points every request at another server (for
 * example a stand-in on this machine) as that server's base url plus the key's name.
 */
final class Url {
    static final String SERVER_PROPERTY = "com.ads.mraid.server";

    enum UrlKey { smartwall, ol, appwall, rmi, abs, video, banner, device }

    private static String server;

    private Url() {
    }

    static void init(Context context) {
        // The property is read only here; a value set later takes effect only after init runs
        // again.
        server = System.getProperty(SERVER_PROPERTY);
    }

    /**
     * With server "base", the key banner gives "base/banner". A null or empty property keeps the
     * caller's default.
     */
    static String build(UrlKey key, String defaultUrl) {
        if (server == null || server.isEmpty()) {
            return defaultUrl;
        }
        return server + "/" + key;
    }
}
