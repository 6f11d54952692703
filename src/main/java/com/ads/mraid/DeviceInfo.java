/*
 * Keeps process-wide device and request state in static fields and offers static helpers that read
 * display, network, telephony, locale, package and settings details through a Context. Setters
 * store values such as the app id, location text, identifiers and the ad-tracking flag, and
 * getters hand them back unchanged. refreshSignature combines the stored app id with
 * getTimeZoneInfo and passes the result through computeHash, so setAppId should run first. Most
 * literal texts, including system service names, formats, algorithm names and JSON keys, are
 * rebuilt at run time by decodeString from the shared byte table. Nothing is synchronized, so
 * threads calling setters and getters share the same fields without ordering.
 */
package com.ads.mraid;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class with request info.
 *
 */
final class DeviceInfo {

    /**
     * Starts false and changes only through setLimitAdTracking.
     */
    private static boolean limitAdTracking = false;

    private static String token;
    private static String appId;

    private static String advertisingId;
    private static String androidId;
    private static float screenScale;

    private static String latitude;
    private static String longitude;

    private static String placeholder = "";

    private static String presetText;
    private static String presetExtra;

    private static String userId;

    private static float screenWidth = 0;
    private static float screenHeight = 0;

    private static String countryName;

    private static String apiKey;

    private static long lastTimestamp = 0;
    private static String signature;

    private static boolean debugEnabled;

    private static String deviceLabel;

    /**
     * decodeString reads runs of consecutive entries from this table as deltas, and many call
     * sites also take their arguments from entries of it. Editing, reordering or resizing it
     * therefore changes every decoded text at once.
     */
    private static final byte[] lookupTable = {110, -49, 71, -112, -10, 5, -3, -11, 3, -4, -5, 3, -11, -17, 17, -7, -1, 8, 3, 3,
            -1, -21, 9, -2, -15, 13, -1, -3, -17, 12, -14, 15, -9, -8, 13, -23, 0, 13, -2, 1, -17, 5, 43, -2, -5, 1,
            -84, 77, -14, -2, 16, -5, -15, -3, -70, 85, -17, -1, 1, -9, -71, 69, -4, 7, -11, 11, -19, 17, -13, 3, -9,
            -73, 81, -16, 12, -2, -12, 4, -3, -80, 71, -7, -56, -16, -5, 1, 10, -3, -2, -11, -4, 15, -17, -3, -38, 52,
            -15, -10, -35, 53, -16, -5, 1, 33, -6, 0, 10, -3, -80, 78, -17, 15, -1, -16, -45, -28, -2, -2, -2, -78, 30,
            -2, -34, 53, -2, -70, 38, -2, -16, 49, -2, -53, 55, -2, -3, -16, -27, 9, -11, -17, 32, 33, -6, 0, 10, -3,
            -54, -28, 42, 4, -9, 4, -4, 5, -65, -28, -1, -7, 1, -15, -23, 23, -8, 15, -1, -5, -15, 12, -16, 3, -12, 9,
            6, 0, 4, -9, 4, -17, -3, 11, -2, -5, 1, -84, 71, 3, -80, 81, -5, -82, 72, 7, -6, -3, 9, 1, -3, 68, 11, -12,
            12, -5, -8, -7, -56, 64, -13, 11, -7, -6, 8, -2, -12, 4, -3, -66, 39, -7, -11, 9, -17, 24, -28, 17, -6, -17,
            11, -6, -15, 9, 17, -14, -1, -7, 1, -19, 4, -4, 11, -2, -2, -2, -2, -2, 33, -2, -2, -2, -2, -2, 75, -9, -5,
            1, -1, 6, -11, -71, -4, 9, -9, 7, -12, -5, 15, 10, -3, -2, -11, -4, 15, -13, 11, -15, 9, 3, -8, 4, -2, 11,
            -12, 12, -5, -8, -7, -56, 57, 3, 4, -17, 7, 4, -72, 49, 0, 15, -13, 4, -3, -66, 21, -3, 3, 9, -13, -9, -22,
            2, -12, 0, 5};

    /**
     * Mutable mask source: computeHash and getDeviceCapabilities derive some decodeString
     * arguments from it, so changing it changes those decoded texts.
     */
    private static int seed = 0x3c;

    static {
        // Runs once at class load. latitude, longitude and signature start as the same decoded
        // text. getCountryName compares against exactly this text to skip geocoding, and
        // getSettingString returns it on failure.
        longitude = decodeString(lookupTable[0x24], -lookupTable[0x47], 151);
        latitude = decodeString(lookupTable[0x24], -lookupTable[0x47], 151);
        // Both presets use the same length and start and differ only in offset, so they are
        // equal-length windows taken from different places in the table.
        presetText = decodeString(lookupTable[0xac], lookupTable[0xac] | 0x50, 233);
        presetExtra = decodeString(lookupTable[0xac], lookupTable[0xac] | 0x50, 239);
        signature = decodeString(lookupTable[0x24], -lookupTable[0x47], 151);
    }

    static boolean isLimitAdTracking() {
        return limitAdTracking;
    }

    static String getToken() {
        return token;
    }

    static void setToken(String token) {
        DeviceInfo.token = token;
    }

    static void setLimitAdTracking(boolean limited) {
        limitAdTracking = limited;
    }

    static String getConstantValue() {
        // Decodes afresh on each call, but decodeString interns its result, so repeated calls
        // return the same String instance.
        return decodeString(lookupTable[0x8], -lookupTable[0x9a], 303);
    }

    /**
     * Rehashes the app id together with the current time and zone text, so the signature changes
     * with the clock. If an exception escapes, the previous signature stays in place.
     */
    static void refreshSignature() {
        try {
            // A null app id is concatenated as the text "null" rather than throwing.
            signature = computeHash(appId + getTimeZoneInfo());
        } catch (Exception e) {
            // Only a decoded message is logged; the caught exception is not passed to the logger.
            Logger.error(decodeString(lookupTable[0x94] - 1,
                    lookupTable[0x5f], lookupTable[0x7e] - 1));
        }
    }

    static String getSignature() {
        return signature;
    }

    public static void setDebugEnabled(boolean isEnabled) {
        debugEnabled = isEnabled;
    }

    static boolean isDebugEnabled() {
        return debugEnabled;
    }

    static boolean isTablet(Context context) {
        // Uses the application context's resources for density, but the caller's context for the
        // window service.
        DisplayMetrics metrics = context.getApplicationContext().getResources()
                .getDisplayMetrics();
        // There is no try block here, so a null service or a failed cast surfaces to the caller as
        // an exception.
        Display display = ((WindowManager) context.getSystemService(decodeString(
                lookupTable[0x5], lookupTable[0x133], lookupTable[0x133] | 0xa1)))
                .getDefaultDisplay();

        int width = display.getWidth();
        int height = display.getHeight();
        // Converts raw pixels to density-independent units. For example, 1200x1920 px at density
        // 2.0 gives 600x960, which returns true. 1080x1920 at density 2.625 gives about 411x731,
        // which returns false.
        float widthDpi = width / metrics.density;
        float heightDpi = height / metrics.density;

        // Both sides must reach 600, so rotating the device does not change the answer.
        return (widthDpi >= 600) && (heightDpi >= 600);
    }

    /*
     * ===============================================================
     * ==================== SETTERS & GETTERS ========================
     * ===============================================================
     */

    static String getApiKey() {
        return apiKey;
    }

    static void setApiKey(String apiKey) {
        DeviceInfo.apiKey = apiKey;
    }

    static String getAppId() {
        return appId;
    }

    static void setAppId(String appId) {
        DeviceInfo.appId = appId;
    }

    static void setUserId(String userId) {
        DeviceInfo.userId = userId;
    }

    static String getUserId() {
        return userId;
    }

    static String getLatitude() {
        return latitude;
    }

    static void setLatitude(String latitude) {
        DeviceInfo.latitude = latitude;
    }

    static String getLongitude() {
        return longitude;
    }

    static void setLongitude(String longitude) {
        DeviceInfo.longitude = longitude;
    }

    public static String getAndroidId() {
        return androidId;
    }

    public static void setAndroidId(String androidId) {
        DeviceInfo.androidId = androidId;
    }

    public static float getScreenScale() {
        return screenScale;
    }

    public static void setScreenScale(float screenScale) {
        DeviceInfo.screenScale = screenScale;
    }

    public static void setAdvertisingId(String advertisingId) {
        DeviceInfo.advertisingId = advertisingId;
    }

    public static String getAdvertisingId() {
        return advertisingId;
    }

    /*
     * ===============================================================
     * ========================= HELPERS =============================
     * ===============================================================
     */

    static String getTimeZoneInfo() {
        try {
            // The same formatter supplies both the clock text and the time zone fields, so all of
            // them reflect the default zone.
            SimpleDateFormat dateFormat = new SimpleDateFormat(decodeString(
                    lookupTable[0x0e] + 1, lookupTable[0x24],
                    lookupTable[0x24] | 0x6f));
            // The result is the formatted current time followed by three time zone fields, each
            // preceded by the same decoded separator that getScreenSize uses. Because the time
            // part changes, the signature changes each time it is refreshed.
            return dateFormat.format(new Date())
                    + decodeString(lookupTable[0x24], lookupTable[0x24] | 0x1a,
                    245) + dateFormat.getTimeZone().getDisplayName()
                    + decodeString(lookupTable[0x24], lookupTable[0x24] | 0x1a,
                    245) + dateFormat.getTimeZone().getID()
                    + decodeString(lookupTable[0x24], lookupTable[0x24] | 0x1a,
                    245) + dateFormat.getTimeZone().getDisplayName(false, TimeZone.SHORT);
        } catch (Exception e) {
            // Any failure yields a fixed decoded text instead of propagating, so refreshSignature
            // still gets an input.
            return decodeString(lookupTable[0x27], -lookupTable[0x47], 273);
        }
    }

    static String getPlatform() {
        // For example, release "13" gives "Android 13".
        return "Android " + Build.VERSION.RELEASE;
    }

    static String getModel() {
        return Build.MODEL;
    }

    static String getSdkVersion() {
        // Concatenating with an empty string turns the int into decimal text, for example 34
        // becomes "34".
        return Build.VERSION.SDK_INT + "";
    }

    static String getPackageName(Context context) {
        // A null context raises inside the try and is turned into the empty-string result.
        try {
            return context.getPackageName();
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Returns the SIM operator only when getSimState() is SIM_STATE_READY; otherwise, or with
     * a null context or no telephony service, it returns an empty string.
     */
    static String getSimOperatorName(Context context) {
        if (context == null) {
            return "";
        }

        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(decodeString(lookupTable[0x4d],
                                lookupTable[0x16], lookupTable[0x10]));

        // Any SIM state other than ready, such as absent or locked, is reported as an empty name.
        if ((telephonyManager != null)
                && (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY)) {
            return telephonyManager.getSimOperatorName();
        } else {
            return "";
        }
    }

    /**
     * Returns the network operator only on phone type PHONE_TYPE_GSM; other radio types and a
     * null context yield an empty string.
     */
    static String getNetworkOperatorName(Context context) {
        if (context == null) {
            return "";
        }

        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(decodeString(lookupTable[0x4d],
                                lookupTable[0x16], lookupTable[0x10]));

        // Only GSM-type radios report a name here. CDMA, SIP and no-phone devices get an empty
        // string even when an operator is known.
        if ((telephonyManager != null)
                && (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM)) {
            return telephonyManager.getNetworkOperatorName();
        } else {
            return "";
        }
    }

    static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    static int matchesNetworkType(Context context) {
        if (context == null)
            return 0;

        ConnectivityManager conMan = (ConnectivityManager) context
                .getSystemService(decodeString(lookupTable[0x41],
                        -lookupTable[0x132], 260));
        // The service is not null-checked before this call.
        NetworkInfo netInfo = conMan.getActiveNetworkInfo();

        if (netInfo != null && netInfo.isConnected()) {
            // Returns 1 only for a connected active network whose type name matches the decoded
            // text exactly, with case counting. Every other situation returns 0.
            if (netInfo.getTypeName().equals(
                    decodeString(lookupTable[0x8], -lookupTable[0x7a],
                            lookupTable[0x6d])))
                return 1;
        }

        return 0;
    }

    static String getNetworkSubtypeName(Context context) {

        if (context == null)
            return "";

        ConnectivityManager conMan = (ConnectivityManager) context
                .getSystemService(decodeString(lookupTable[0x41],
                        -lookupTable[0x132], 260));
        NetworkInfo netInfo = conMan.getActiveNetworkInfo();

        if (netInfo != null && netInfo.isConnected()) {
            String typeName = netInfo.getTypeName();
            // Uses the same decoded type name as matchesNetworkType, but the other way round: a
            // subtype name comes back only when the type does not match that name, and an empty
            // string comes back when it does.
            if (!typeName.equals(decodeString(lookupTable[0x8],
                    -lookupTable[0x7a], lookupTable[0x6d])))
                return netInfo.getSubtypeName();
            else
                return "";
        }

        return "";
    }

    /**
     * TYPE_WIFI is always fast. TYPE_MOBILE is judged by its
     * TelephonyManager NETWORK_TYPE subtype. Any type or subtype not listed falls out of the
     * switch and returns false, as do exceptions.
     */
    static boolean isFastNetwork(Context context) {
        if (context == null)
            return false;

        try {
            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(decodeString(lookupTable[0x41],
                            -lookupTable[0x132], 260));
            NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
            if ((activeInfo != null) && (activeInfo.isConnected())) {
                // The outer switch has no default. Types other than wifi and mobile, and mobile
                // subtypes not listed, fall through to the final return false.
                switch (activeInfo.getType()) {
                    case ConnectivityManager.TYPE_WIFI:
                        // Writes a decoded line to standard output on every wifi check before
                        // returning true.
                        System.out.println(decodeString(lookupTable[0x0e],
                                -lookupTable[0x92], lookupTable[0x48]));
                        return true;
                    case ConnectivityManager.TYPE_MOBILE:
                        // The cases mapped to false are the older 2G-class subtypes, along with an
                        // unknown subtype.
                        switch (activeInfo.getSubtype()) {
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                                return true;
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                return true;
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                return true;
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                                return false;
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                                return true;
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                                return false;
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                return true;
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                                return false;
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                                return false;
                            case TelephonyManager.NETWORK_TYPE_LTE:
                                return true;
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                                return true;
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                                return false;
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                                return true;
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                                return true;
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                                return true;
                            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                                return false;
                        }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns width and height in pixels joined by the decoded separator. The two values follow
     * the current orientation, so rotating the device swaps them.
     */
    static String getScreenSize(Context context) {

        if (context == null)
            return "";

        Display display = ((WindowManager) context.getSystemService(decodeString(
                lookupTable[0x5], lookupTable[0x133], lookupTable[0x133] | 0xa1)))
                .getDefaultDisplay();

        // On API 13 and later, Display.getSize fills a Point. Older releases use the separate
        // width and height getters instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            return size.x + decodeString(lookupTable[0x24],
                    lookupTable[0x24] | 0x1a, 245) + size.y;

        } else {
            return display.getWidth() + decodeString(lookupTable[0x24],
                    lookupTable[0x24] | 0x1a, 245) + display.getHeight();

        }
    }

    static String getCountryName(Context context) {
        // After one successful lookup the name is cached for the life of the process. Later calls
        // skip geocoding even if the stored latitude and longitude change.
        if ((countryName != null) && !countryName.isEmpty()) {
            return countryName;
        }
        try {
            Geocoder geocoder = new Geocoder(context);

            // Geocoding runs only when both coordinates are set and both differ from the decoded
            // text assigned at class load.
            if (latitude != null
                    && !latitude.equals(decodeString(lookupTable[0x24],
                            -lookupTable[0x47], 151)) && longitude != null
                    && !longitude.equals(decodeString(lookupTable[0x24],
                            -lookupTable[0x47], 151))) {
                // Coordinates are parsed from the stored text, so a non-numeric value throws
                // NumberFormatException. The broad catch below handles it and returns the cached
                // value, which may be null.
                List addresses = geocoder.getFromLocation(
                        Double.parseDouble(latitude),
                        Double.parseDouble(longitude), 1);

                // Only the first of at most one result is used. A null country name leaves the
                // cache empty, so the next call tries again.
                if (!addresses.isEmpty()) {
                    countryName = ((Address) addresses.get(0)).getCountryName();
                    new StringBuilder().append(decodeString(lookupTable[0x11],
                            -lookupTable[0x92], 143)).append(countryName);
                    Logger.debug();
                }
            }
        } catch (IOException e) {
            return countryName;
        } catch (Exception e) {
            return countryName;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return countryName;
    }

    static String getLanguage() {
        Locale current = Locale.getDefault();
        // The language name is given in the default locale's own language, for example "English"
        // for en_US and "français" for fr_FR.
        return current.getDisplayLanguage();
    }

    static String getScreenDensity(Context context) {
        // For example, a density of 2.625 becomes "2.625". A null context throws here, because no
        // try block surrounds this call.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float logicalDensity = metrics.density;
        return "" + logicalDensity;
    }

    static String getScreenDensityDpi(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        // This is the integer bucket, for example 420, not the scaling factor that
        // getScreenDensity returns.
        return "" + metrics.densityDpi;
    }

    static String getAppName(Context context) {
        try {
            final PackageManager pm = context.getPackageManager();
            ApplicationInfo ai;
            try {
                ai = pm.getApplicationInfo(context.getPackageName(), 0);
            } catch (final PackageManager.NameNotFoundException e) {
                ai = null;
            }
            // If the package cannot be found, a decoded fallback label is used. Any other failure
            // falls through to the empty string.
            final CharSequence applicationName = (ai != null ? pm
                    .getApplicationLabel(ai) : decodeString(lookupTable[0x11],
                    lookupTable[0x48], lookupTable[0x48] | 0xa4));
            return applicationName.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";

    }

    static String getSettingString(Context context) {
        String value;
        try {
            // API levels 17 through 20 read the global settings table. API 16 and earlier, and 21
            // and later, read the secure table with the same decoded key.
            if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)) {
                value = Settings.Global.getString(
                        context.getContentResolver(), decodeString(
                                -lookupTable[0x132], lookupTable[0x32],
                                lookupTable[0x19]));
            } else {
                value = Settings.Secure.getString(
                        context.getContentResolver(), decodeString(
                                -lookupTable[0x132], lookupTable[0x32],
                                lookupTable[0x19]));
            }
        } catch (Exception e) {
            return decodeString(lookupTable[0x24], -lookupTable[0x47], 151);
        }
        // This can be null when the key is not present in the chosen table.
        return value;
    }

    final static String computeHash(String data) {
        String hexHash = "";
        try {
            // The digest algorithm is named by decoded text. If it is unavailable, the method
            // returns the initial empty string.
            MessageDigest digester = MessageDigest.getInstance(decodeString(
                    lookupTable[0x133], seed & 0xef, 133));
            // getBytes uses the platform default charset, so the same text could hash differently
            // under another default. A null argument is caught below and also gives an empty
            // string.
            digester.update(data.getBytes());
            // The digest bytes become a non-negative BigInteger, which a decoded format pattern
            // renders. Here the output shape depends on that pattern, not on BigInteger's own
            // string form.
            hexHash = String.format(
                    decodeString(lookupTable[0x4d], -lookupTable[0x2e], seed | 0x81),
                    new BigInteger(1, digester.digest()));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hexHash;
    }

    final static String digestHex(String data) {
        String hexHash = "";
        try {
            MessageDigest digester = MessageDigest.getInstance(decodeString(
                    lookupTable[0x4d], lookupTable[0x7e], 299));
            digester.update(data.getBytes());
            // BigInteger.toString(16) drops leading zero nibbles, so the length varies. For
            // example, digest bytes 0x00 0x1f become "1f", not "001f".
            hexHash = new BigInteger(1, digester.digest()).toString(16);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hexHash;
    }

    /**
     * Exceptions such as a null context are declared and passed on to the caller rather than
     * caught.
     */
    static boolean hasActivity(Context context, Class<?> activityClazz)
            throws NullPointerException, Exception {

        boolean hasActivity = false;
        PackageManager packageManager = context.getPackageManager();
        Intent activityIntent = new Intent(context, activityClazz);
        List list = packageManager.queryIntentActivities(activityIntent,
                PackageManager.MATCH_DEFAULT_ONLY);
        // Returns true when the activity query returns at least one entry for an explicit intent
        // to the given class.
        if (list.size() > 0) {
            hasActivity = true;
        }

        return hasActivity;
    }

    public static JSONObject getDeviceCapabilities(Context context) {

        boolean simReady = false;
        boolean simPresent = false;
        boolean intentResolvable = false;
        boolean permissionGranted = false;
        boolean storageAvailable = false;

        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(decodeString(lookupTable[0x4d],
                                    lookupTable[0x16], lookupTable[0x10]));

            // simReady and simPresent are set together and only from the ready SIM state, so the
            // JSON always holds the same value for both.
            if ((telephonyManager != null)
                    && (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY)) {
                simReady = true;
                simPresent = true;
            }

            // The intent query runs only above API 7. On older releases intentResolvable stays
            // false.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
                String intentAction = decodeString(lookupTable[0xdd] + 1,
                        lookupTable[0xdd], 274);

                intentResolvable = context.getPackageManager().queryIntentActivities(
                        new Intent(intentAction), PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
            }

            // The permission is checked against both the calling process and this app, and its
            // name is decoded text.
            int permissionCheck = context.checkCallingOrSelfPermission(
                    decodeString(seed & 0xea, lookupTable[0xdd], 193));

            if (permissionCheck == PackageManager.PERMISSION_GRANTED)
                permissionGranted = true;
            else
                permissionGranted = false;

            String externalStorage = Environment.getExternalStorageState();

            // Storage counts as available only when the permission is granted and the storage
            // state equals the decoded text exactly.
            if (permissionGranted
                    && externalStorage
                    .equals(decodeString(lookupTable[0xac],
                            lookupTable[0x1d], 168)))
                storageAvailable = true;
            else
                storageAvailable = false;

            boolean recentApi = false;
            // This is true from API 11 upward.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
                recentApi = true;
            else
                recentApi = false;

            JSONObject c = new JSONObject();
            c.put(decodeString(lookupTable[0x133], lookupTable[0xac],
                    lookupTable[0xac] | 0x109), simReady);
            c.put(decodeString(lookupTable[0x133], lookupTable[0x5],
                    -lookupTable[0x62]), simPresent);
            c.put(decodeString(lookupTable[0x3f], -lookupTable[0x132],
                    seed | 0xc1), intentResolvable);
            c.put(decodeString(lookupTable[0x1d], lookupTable[0xac],
                    lookupTable[0xac] | 0x91), storageAvailable);
            c.put(decodeString(lookupTable[0x56], lookupTable[0x32],
                    lookupTable[0x08]), recentApi);

            // The object holds five boolean entries under decoded keys.
            return c;
        } catch (Exception e) {
            Logger.debugWithThrowable(
                    decodeString(lookupTable[0x1f], lookupTable[0x1f] + 5, 174),
                    e);
            // Any failure, including a null context, is logged and gives null instead of a partial
            // object, so callers must handle null.
            return null;
        }

    }

    public static float dpToPx(float dp, Context context) throws Exception {
        Resources systemResources = context.getResources();
        // Scale comes from the dpi bucket divided by 160. For example, 480 dpi gives 3.0, so 10 dp
        // becomes 30 px.
        float density = systemResources.getDisplayMetrics().densityDpi / 160f;
        float px = dp * density;
        return px;
    }

    public static float pxToDp(float px, Context context) throws Exception {
        Resources systemResources = context.getResources();
        // This is the inverse of dpToPx with the same scale: at 480 dpi, 30 px becomes 10 dp.
        float density = systemResources.getDisplayMetrics().densityDpi / 160.0f;
        float dp = px / density;
        return dp;
    }

    public static void setDeviceLabel(String value) {
        deviceLabel = value;
    }

    public static String getDeviceLabel() {
        return deviceLabel;
    }

    static final String decodeBase64(String base64String) throws Exception {
        // Malformed Base64 or an unknown charset name from the decoded text raises an exception
        // that passes to the caller.
        return new String(Base64.decode(base64String, Base64.DEFAULT),
                decodeString(lookupTable[0x4d], lookupTable[0x4d] | 0x20, 129));
    }

    static final String[] getJsonStringArray(String forKey, JSONObject json) {
        try {
            // A missing key or a value that is not an array throws JSONException, and the method
            // returns null. An empty array returns a zero-length array.
            final JSONArray jsonArray = json.getJSONArray(forKey);
            String[] ret = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                ret[i] = jsonArray.getString(i);
            }
            new StringBuilder().append(forKey)
                    .append(decodeString(lookupTable[0x11], lookupTable[0x11] | 0x51,
                    135)).append(Arrays.toString(ret));
            Logger.debug();
            return ret;
        } catch (JSONException e) {
            new StringBuilder().append(decodeString(lookupTable[0x19], lookupTable[0x84], 98))
                    .append(e.getMessage());
            Logger.debug();
            return null;
        }
    }

    static void deleteRecursively(File fileOrDirectory) {
        // Removes children depth-first before the node itself, because a directory that still has
        // entries cannot be deleted.
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursively(child);

        // The boolean result of delete is ignored, so a failed deletion goes unreported.
        fileOrDirectory.delete();

    }

    // Rebuilds a string from the delta-encoded lookup table.
    private static String decodeString(int length, int start, int offset) {
        // Together with the increment after each emitted byte, the first delta is read from
        // table[offset + 5], and each later byte reads the next entry.
        offset += 4;
        // The first output byte is 121 minus start. For example, start 20 gives 101.
        int value = 121 - start;
        int index = 0;
        byte[] table = lookupTable;
        // The method produces length + 1 bytes. For example, length 3 yields a four-character
        // string.
        length++;
        byte[] out = new byte[length];
        int previous = 0;
        int delta = 0;
        boolean emit;
        if (table == null) {
            previous = length;
            delta = value;
            emit = false;
        } else {
            emit = true;
        }

        for (; ; ) {
            if (emit) {
                out[index++] = (byte) value;
                offset++;
                if (index == length) {
                    // This String constructor sets the high byte of each char to zero, so each
                    // char is the unsigned value of its byte. Interning makes equal results share
                    // one instance.
                    return new String(out, 0).intern();
                }
                previous = value;
                // The delta is the signed table entry at the current offset.
                delta = table[offset];
                emit = false;
                continue;
            }
            // Each next byte is the previous one plus the delta plus 2, cut to 8 bits when stored.
            // For example, previous 101 with delta -3 gives 100.
            value = previous + delta + 2;
            emit = true;
        }
    }

}
