package com.ads.mraid;

import android.content.Context;

import org.json.JSONObject;

/**
 * Shows an MRAID answer (interstitial or smartwall): keeps the answer and opens AdActivity's
 * interstitial branch, which builds MraidView from it. One answer is kept at a time; AdActivity
 * clears it when the ad is gone.
 */
final class MraidLoader {

    /**
     * Static, so one answer is kept for the whole process.
     */
    private static JSONObject currentResponse;

    /**
     * Keeps the answer and starts AdActivity. If the activity cannot start, the answer is dropped
     * and the listener hears the error.
     */
    MraidLoader(Context context, JSONObject json, MainThreadAdListener listener) {
        // Stored before the start call; a second loader replaces the first answer.
        currentResponse = json;
        try {
            AdActivity.start(context, AdActivity.interstitialMode());
        } catch (Exception e) {
            Logger.errorWithThrowable("Could not open the ad", e);
            // Cleared so a failed start leaves no answer behind for a later AdActivity.
            currentResponse = null;
            listener.onAdError("Could not open the ad: " + e.getMessage());
        }
    }

    /**
     * The answer AdActivity shows next, or null when none is kept.
     */
    static JSONObject getCurrentResponse() {
        return currentResponse;
    }

    /**
     * Replaces the kept answer; AdActivity passes null once its ad is gone.
     */
    static void setCurrentResponse(JSONObject response) {
        currentResponse = response;
    }
}
