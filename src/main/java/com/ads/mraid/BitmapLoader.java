package com.ads.mraid;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads an image in the background and hands the bitmap, or null on failure, to its callback
 * on the main thread.
 */
final class BitmapLoader extends AsyncTask<Void, Void, Bitmap> {
    private final String url;
    private final LoadCallback<Bitmap> callback;

    BitmapLoader(String url, LoadCallback<Bitmap> callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    protected Bitmap doInBackground(Void... nothing) {
        try {
            // Any failure to open or read the url lands in the catch below, and the callback gets
            // null.
            InputStream in = new URL(url).openStream();
            try {
                // decodeStream returns null for data it cannot decode, so the callback sees null
                // then as well.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Logger.warnWithThrowable("Image failed: " + url, e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // onPostExecute runs on the main thread, so the callback may touch views.
        callback.onComplete(bitmap);
    }
}
