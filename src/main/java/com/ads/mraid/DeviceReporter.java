/*
 * Gathers device, app, screen, network, advertising and location values into form parameters and
 * posts them to the device url on a new thread named "device" through FormPostTask. The report is
 * sent as soon as an instance is built, and the answer is only logged.
 */
package com.ads.mraid;

import android.content.Context;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Reports the device to the ad server once the setup check has passed.
 */
final class DeviceReporter implements LoadCallback<String> {
    private final Context context;

    /**
     * Each new instance sends another report, because the constructor calls start at once.
     */
    DeviceReporter(Context context) {
        this.context = context;
        start();
    }

    public void start() {
        try {
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            add(params, "platform", DeviceInfo.getPlatform());
            add(params, "sdk_version", DeviceInfo.getSdkVersion());
            add(params, "model", DeviceInfo.getModel());
            add(params, "manufacturer", DeviceInfo.getManufacturer());
            add(params, "package", DeviceInfo.getPackageName(context));
            add(params, "app_name", DeviceInfo.getAppName(context));
            add(params, "language", DeviceInfo.getLanguage());
            add(params, "country", DeviceInfo.getCountryName(context));
            add(params, "time_zone", DeviceInfo.getTimeZoneInfo());
            add(params, "screen_size", DeviceInfo.getScreenSize(context));
            add(params, "density", DeviceInfo.getScreenDensity(context));
            add(params, "density_dpi", DeviceInfo.getScreenDensityDpi(context));
            add(params, "tablet", DeviceInfo.isTablet(context));
            add(params, "network_type", DeviceInfo.matchesNetworkType(context));
            add(params, "network_subtype", DeviceInfo.getNetworkSubtypeName(context));
            add(params, "fast_network", DeviceInfo.isFastNetwork(context));
            add(params, "network_operator", DeviceInfo.getNetworkOperatorName(context));
            add(params, "sim_operator", DeviceInfo.getSimOperatorName(context));
            add(params, "device_id", DeviceInfo.getSettingString(context));
            add(params, "advertising_id", DeviceInfo.getToken());
            add(params, "limit_tracking", DeviceInfo.isLimitAdTracking());
            add(params, "latitude", DeviceInfo.getLatitude());
            add(params, "longitude", DeviceInfo.getLongitude());
            // Url.init runs before Url.build builds the device url, the same order AdFetcher.start
            // keeps.
            Url.init(context);
            new Thread(new FormPostTask(context, this, params,
                    Url.build(Url.UrlKey.device, null), 0L, true), "device").start();
        } catch (Exception e) {
            // Any exception while gathering values or starting the thread is only logged: no
            // report goes out, and nothing is thrown out of the constructor.
            Logger.warnWithThrowable("Device report failed", e);
        }
    }

    /**
     * String.valueOf makes every parameter a string: a boolean is sent as "true" or "false", and a
     * null value as the text "null".
     */
    private static void add(ArrayList<NameValuePair> params, String name, Object value) {
        params.add(new BasicNameValuePair(name, String.valueOf(value)));
    }

    /**
     * The answer, null included, is only logged and is not read further.
     */
    public void onComplete(String result) {
        Logger.info("Device report: " + result);
    }
}
