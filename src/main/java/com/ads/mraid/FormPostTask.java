package com.ads.mraid;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Posts form parameters to a url on the thread that runs it and hands the response body, or null
 * on any failure or non-2xx status, to its callback.
 */
final class FormPostTask implements Runnable {
    private final Context context;
    private final LoadCallback<String> callback;
    private final List<NameValuePair> params;
    private final String url;
    private final long delayMillis;
    private final boolean withIdentity;

    /**
     * @param delayMillis  wait before posting
     * @param withIdentity also send the app id, API key and signature the setup check stored
     */
    FormPostTask(Context context, LoadCallback<String> callback, List<NameValuePair> params, String url,
            long delayMillis, boolean withIdentity) {
        this.context = context;
        this.callback = callback;
        this.params = params;
        this.url = url;
        this.delayMillis = delayMillis;
        this.withIdentity = withIdentity;
    }

    public void run() {
        String body = null;
        try {
            if (delayMillis > 0) {
                // The wait blocks whichever thread runs the task.
                Thread.sleep(delayMillis);
            }
            // A copy, so the identity fields never land in the caller's list; they follow the
            // caller's params.
            List<NameValuePair> form = new ArrayList<NameValuePair>(params);
            if (withIdentity) {
                form.add(new BasicNameValuePair("app_id", DeviceInfo.getAppId()));
                form.add(new BasicNameValuePair("api_key", DeviceInfo.getApiKey()));
                form.add(new BasicNameValuePair("signature", DeviceInfo.getSignature()));
            }
            StringBuilder encoded = new StringBuilder();
            for (NameValuePair pair : form) {
                if (encoded.length() > 0) {
                    encoded.append('&');
                }
                // A null name makes URLEncoder throw and the whole post fails; null values go out
                // as "null".
                encoded.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(pair.getValue()), "UTF-8"));
            }
            // The user id is sent as the User-Agent header.
            body = request(url, encoded.toString(), DeviceInfo.getUserId());
        } catch (Exception e) {
            Logger.warnWithThrowable("Request failed: " + url, e);
        }
        // Always called, after an exception too (with null), on the thread that ran the task.
        callback.onComplete(body);
    }

    /**
     * GETs the url, or POSTs the form when it is not null, with the user agent when there is one.
     * Returns the body of a 2xx answer, or null.
     */
    static String request(String url, String form, String userAgent) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Ten seconds each for connecting and for every read; a timeout throws, and run turns
            // it into null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (userAgent != null) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            if (form != null) {
                // setDoOutput makes HttpURLConnection send a POST.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            int status = connection.getResponseCode();
            // Any status outside 200 to 299 returns null without reading the body.
            if (status < 200 || status > 299) {
                Logger.warn("HTTP " + status + " from " + url);
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            // The body is read as UTF-8 whatever charset the response names.
            return bytes.toString("UTF-8");
        } finally {
            // Runs on every path, including the early null return and exceptions.
            connection.disconnect();
        }
    }

    /**
     * True when the device has a connected network; otherwise logs a warning.
     */
    static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            // info is null when no network is active at all.
            if (info != null && info.isConnected()) {
                return true;
            }
        } catch (Exception e) {
            Logger.debugWithThrowable("Network check", e);
        }
        Logger.warn("No network connection");
        return false;
    }
}
