/*
 * Caches ad JSON, its expiry times and next-call timestamps in SharedPreferences. The constructor
 * stores one Context in a static field, and the instance methods use it to open their preference
 * files, so an instance must be built before any of them run. The static methods take their own
 * Context instead. Saved JSON gets an expiry two hours ahead; isAdAvailable reads it back and
 * deletes expired entries in a way chosen by ad type. Every preference file name and key comes
 * from decode, so calls with identical decode arguments always name the same file or key across
 * methods.
 */
package com.ads.mraid;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.ads.mraid.AdConfig.AdType;

import java.util.Date;

/**
 * Subclasses supply starting, showing and removing ads and parsing ad JSON, while this base class
 * keeps the persistent cache and timing state they rely on.
 */
abstract class AdCache {
    private static final String AD_CACHING = "cache_pref";
    /**
     * Static, so every instance shares whichever Context the most recent constructor stored, and
     * the instance cache methods depend on it being set.
     */
    protected static Context context = null;
    /**
     * Held only in memory and shared by all instances; it is not written to preferences, so it is
     * false again whenever the class is loaded fresh.
     */
    private static boolean isEulaShowing = false;
    /**
     * Read only by decode as a run of signed deltas, and by call sites that pass individual
     * entries as decode arguments, so changing or reordering any entry changes several file names
     * and keys at once.
     */
    private static final byte[] lookupBytes = {
            109,
            103,
            (byte) 231,
            (byte) 133,
            (byte) 246,
            18,
            (byte) 251,
            (byte) 234,
            1,
            2,
            (byte) 250,
            3,
            (byte) 253,
            10,
            (byte) 255,
            0,
            (byte) 236,
            16,
            1,
            (byte) 223,
            20,
            3,
            (byte) 247,
            (byte) 244,
            3,
            (byte) 247,
            (byte) 242,
            (byte) 250,
            0,
            9,
            (byte) 239,
            21,
            (byte) 252,
            (byte) 249,
            (byte) 240,
            6,
            (byte) 212,
            68,
            8,
            (byte) 242,
            0,
            9,
            (byte) 248,
            (byte) 254,
            (byte) 213,
            (byte) 229,
            29,
            1,
            4,
            (byte) 252,
            (byte) 186,
            68,
            18,
            (byte) 247,
            (byte) 248,
            8,
            (byte) 242,
            (byte) 254,
            (byte) 213,
            (byte) 229,
            (byte) 253,
            1,
            4,
            (byte) 252,
            (byte) 249,
            16,
            1,
            (byte) 242,
            0,
            (byte) 254,
            12,
            (byte) 255,
            (byte) 246,
            12,
            (byte) 192,
            2,
            (byte) 249,
            46,
            1,
            2,
            (byte) 250,
            3,
            (byte) 253,
            10,
            (byte) 255,
            50,
            (byte) 234,
            1,
            10,
            3,
            (byte) 244,
            5,
            (byte) 254,
            (byte) 177,
            78,
            (byte) 243,
            (byte) 255,
            17,
            (byte) 252,
            (byte) 255,
            (byte) 242,
            (byte) 254,
            (byte) 187,
            86,
            (byte) 240,
            0,
            2,
            (byte) 248,
            (byte) 186,
            68,
            8,
            (byte) 242,
            0,
            9,
            (byte) 252,
            4,
            (byte) 248,
            (byte) 184,
            82,
            (byte) 240,
            6,
            0,
            (byte) 236,
            16,
            1,
            10,
            (byte) 244,
            (byte) 244,
            3,
            (byte) 247,
            32,
            6,
            (byte) 248,
            14,
            (byte) 244,
            4,
            (byte) 248,
            (byte) 184,
            73,
            8,
            (byte) 251,
            (byte) 254,
            (byte) 203,
            (byte) 229,
            25,
            (byte) 234,
            17,
            0,
            43,
            (byte) 254,
            5,
            (byte) 240,
            18,
            (byte) 251,
            (byte) 171,
            66,
            (byte) 253,
            12,
            (byte) 177,
            77,
            0,
            4,
            (byte) 171,
            65,
            2,
            (byte) 186,
            77,
            6,
            (byte) 246,
            (byte) 255,
            (byte) 193,
            22,
            18,
            (byte) 251,
            (byte) 171,
            50,
            25,
            (byte) 243,
            16,
            1,
            (byte) 171,
            54,
            9,
            10,
            (byte) 255,
            (byte) 179,
            64,
            2,
            (byte) 187,
            66,
            (byte) 253,
            10,
            (byte) 255,
            (byte) 179,
            83,
            (byte) 244,
            3,
            (byte) 247,
            (byte) 212,
            (byte) 229,
            22,
            18,
            (byte) 251,
            (byte) 171,
            33,
            30,
            12,
            (byte) 255,
            (byte) 246,
            12,
            (byte) 173,
            18,
            2,
            (byte) 249,
            (byte) 239,
            64,
            2,
            (byte) 187,
            66,
            (byte) 253,
            10,
            (byte) 255,
            (byte) 179,
            83,
            (byte) 244,
            3,
            (byte) 247,
            (byte) 212,
            (byte) 229,
            (byte) 229,
            (byte) 242,
            (byte) 250,
            0,
            9,
            (byte) 239,
            1,
            2,
            (byte) 250,
            3,
            (byte) 253,
            10,
            (byte) 255,
            22,
            18,
            (byte) 251,
            (byte) 171,
            53,
            18,
            (byte) 250,
            0,
            9,
            (byte) 176,
            64,
            2,
            (byte) 187,
            64,
            2,
            (byte) 187,
            66,
            (byte) 253,
            10,
            (byte) 255,
            (byte) 179,
            83,
            (byte) 244,
            3,
            (byte) 247,
            (byte) 212,
            (byte) 229,
            (byte) 240,
            6,
            (byte) 249,
            40,
            (byte) 242,
            0,
            9,
            (byte) 248,
            (byte) 254,
            (byte) 240,
            6,
            (byte) 228,
            33,
            (byte) 242,
            0,
            12,
            (byte) 243,
            0,
            9,
            (byte) 223,
            25,
            (byte) 243,
            16,
            1,
            (byte) 226,
            9,
            10,
            (byte) 255
    };
    /**
     * Not final, and it feeds decode() calls in the constructor and isAdAvailable. Changing it
     * changes those strings.
     */
    private static int keyOffset = 46;
    /**
     * Static and not final, so any code in the package can reassign these values for all users.
     */
    protected static int PLACEMENT_BOTTOM = 12;
    protected static int PLACEMENT_TOP = 10;
    protected static void setEulaShowing(
            boolean eulaShowing)   {
        isEulaShowing = eulaShowing;
    }
    protected static boolean isEulaShowing() {
        return isEulaShowing;
    }
    /**
     * The context check runs before the static field is set, so a null argument leaves any earlier
     * stored Context in place.
     */
    protected AdCache(
            Context context) throws NullPointerException {
        if (context == null) {
            throw new NullPointerException(decode(137, -lookupBytes[95], keyOffset+5));
        }

        AdCache.context = context;
    }

    public abstract void startInterstitialAd(
            AdType type);

    public abstract void start360BannerAd(
            Activity activity);

    public abstract void remove360BannerAd(
            Activity activity);

    public abstract void showCachedAd(
            AdType type) throws Exception;


    protected abstract void parseAdJson(
            String json);

/**
 * Returns false when the key has never been written, rather than assuming a default of enabled.
 * Any exception, for example a null Context, is logged and also turns into false.
 */
public static boolean isSDKEnabled(Context cont) {

        try{
            SharedPreferences prefs=cont.getSharedPreferences(decode(-lookupBytes[33], lookupBytes[46], lookupBytes[11]), Context.MODE_PRIVATE);
            if(prefs==null || prefs.equals(null)||!prefs.contains(decode(lookupBytes[17], -lookupBytes[45], 35)))
                return false;
            return prefs.getBoolean(decode(lookupBytes[17], -lookupBytes[45], 35),false);
        }catch (Exception exp){
            byte code=lookupBytes[15];
            Logger.errorWithThrowable(decode(200,code,code|49), exp);
            return false;
        }
    }

    /**
     * Writes true only when the key is absent, so an explicit false saved earlier through
     * enableSDK(Context, boolean) is never overwritten here.
     */
    protected static void enableSDK(Context cont) {
      SharedPreferences prefs=cont.getSharedPreferences(decode(-lookupBytes[33], lookupBytes[46], lookupBytes[11]), Context.MODE_PRIVATE);
        if(prefs==null || !prefs.contains(decode(lookupBytes[17], -lookupBytes[45], 35)))
          enableSDK(cont,true);

    }
    /**
     * commit writes synchronously, so isSDKEnabled sees the new value as soon as this returns. A
     * failure is only printed and is not reported to the caller.
     */
    public static void enableSDK(Context cont,boolean enabled){
        try{
           final SharedPreferences prefs = cont.getSharedPreferences(decode(-lookupBytes[33], lookupBytes[46], lookupBytes[11]), Context.MODE_PRIVATE);
                   final SharedPreferences.Editor editor = prefs.edit();
                   editor.putBoolean(decode(lookupBytes[17], -lookupBytes[45], 35), enabled);
                   editor.commit();
            Logger.info(decode(251, 24, 35)+enabled);
        }catch (Exception npde){
            npde.printStackTrace();
        }

    }
    /**
     * Both the JSON and its expiry go into the cache file that the other cache methods use, and
     * the expiry key is a fixed prefix followed by the ad type name. isAdAvailable uses that same
     * pairing to look the expiry up again.
     */
    protected boolean saveJson(AdType adType, String json) throws Exception {


        final SharedPreferences sharedPrefs  = context.getSharedPreferences(decode(225, (- lookupBytes[45]), (- lookupBytes[45])&119),Context.MODE_PRIVATE);

        final SharedPreferences.Editor editor  = sharedPrefs.edit();
        editor.putString(adType.toString(), json);

        // 1000 * 60 * 120 is 7,200,000 ms, which is two hours. That product fits in an int before
        // it is added to the long time.
        final long expires = System.currentTimeMillis() + 1000 * 60 * 120;
        editor.putLong(decode(262, lookupBytes[204], lookupBytes[9]) + adType, expires);
        return editor.commit();
    }

    /**
     * Saves the video ad JSON under the video type name and the second string under its own key,
     * with one shared two-hour expiry, so both strings expire together.
     */
    protected boolean saveVideoJson(String json, String video_json ) throws Exception {

        final SharedPreferences sharedPrefs  = context.getSharedPreferences(decode(225, (- lookupBytes[45]), (- lookupBytes[45])&119),Context.MODE_PRIVATE);

        final SharedPreferences.Editor editor  = sharedPrefs.edit();
        editor.putString(AdType.video.toString(), json);
        editor.putString(decode(259, (- lookupBytes[280]), lookupBytes[15]), video_json);

        final long expires = System.currentTimeMillis() + 1000 * 60 * 120;
        editor.putLong(decode(262, lookupBytes[204], lookupBytes[9]) + AdType.video.toString(), expires);
        return editor.commit();
    }
    /**
     * Returns null when nothing is cached for the type. It never checks the expiry, so callers
     * needing freshness should go through isAdAvailable first.
     */
    protected String getJson(AdType adType) throws NullPointerException {

        final SharedPreferences sharedPrefs  = context.getSharedPreferences(decode(225, (- lookupBytes[45]), (- lookupBytes[45])&119),Context.MODE_PRIVATE);

        return sharedPrefs.getString(adType.toString(), null);
    }
    /**
     * Always returns a two-element array: index 0 is the video JSON and index 1 is the companion
     * string. Either element may be null independently.
     */
    protected String[] getVideoAdJson() throws Exception {

        final SharedPreferences sharedPrefs  = context.getSharedPreferences(decode(225, (- lookupBytes[45]), (- lookupBytes[45])&119),Context.MODE_PRIVATE);
        String [] cached=new  String[2];
        cached[0]   = sharedPrefs.getString(AdType.video.toString(), null);
        cached[1]   = sharedPrefs.getString(decode(259, (- lookupBytes[280]), lookupBytes[15]), null);
        return cached;
    }
    /**
     * Removes the JSON and its expiry in one commit so that they never get out of step.
     */
    protected void deleteJson(AdType adType) throws Exception {

        final SharedPreferences sharedPrefs  = context.getSharedPreferences(decode(225, (- lookupBytes[45]), (- lookupBytes[45])&119),Context.MODE_PRIVATE);

        final SharedPreferences.Editor editor  = sharedPrefs.edit();

        editor.remove(adType.toString());
        editor.remove(decode(262, lookupBytes[204], lookupBytes[9]) + adType.toString());
        final boolean committed= editor.commit();
        new StringBuilder().append(decode(155, lookupBytes[171], lookupBytes[85])).append(adType).append(decode(56, 35, 60)).append(committed);
        Logger.debug();
    }
    /**
     * Clears all three video keys: the JSON, the companion string and the expiry.
     */
    protected void deleteVideoJson() throws Exception {

        final SharedPreferences sharedPrefs  = context.getSharedPreferences(decode(225, (- lookupBytes[45]), (- lookupBytes[45])&119),Context.MODE_PRIVATE);

        final SharedPreferences.Editor editor  = sharedPrefs.edit();

        editor.remove(AdType.video.toString());
        editor.remove(decode(259, (- lookupBytes[280]), lookupBytes[15]));
        editor.remove(decode(262, lookupBytes[204], lookupBytes[9]) + AdType.video.toString());
        editor.commit();
    }
    /**
     * Stored in the same cache file as the ad JSON, so it sits alongside the cached smartwall
     * entry it describes.
     */
    protected void setSmartWallAd(boolean ad) throws NullPointerException {

        final SharedPreferences sharedPrefs   = context.getSharedPreferences(decode(225, (- lookupBytes[45]), (- lookupBytes[45])&119),Context.MODE_PRIVATE);

        sharedPrefs.edit().putBoolean(decode(lookupBytes[15], lookupBytes[15]|24, lookupBytes[9]), ad).commit();
    }

    /**
     * Defaults to false when the flag has never been written.
     */
    protected boolean isSmartwallAd() throws NullPointerException {

        final SharedPreferences sharedPrefs =  context.getSharedPreferences(decode(225, (- lookupBytes[45]), (- lookupBytes[45])&119),Context.MODE_PRIVATE);
        return sharedPrefs.getBoolean(decode(lookupBytes[15], lookupBytes[15]|24, lookupBytes[9]), false);
    }



    /**
     * The order of checks matters. With caching disabled, nothing is read or deleted. Missing or
     * empty JSON returns false but keeps any stale expiry entry. A missing expiry reads as 0, so
     * JSON without one counts as expired and is removed.
     */
    protected boolean isAdAvailable(AdType adType) throws NullPointerException,Exception {

        if (!AdConfig.isCachingEnabled()) {
            return false;
        }

        final SharedPreferences sharedPrefs   = context.getSharedPreferences(decode(225, (- lookupBytes[45]), (- lookupBytes[45])&119),Context.MODE_PRIVATE);

        final String cached   = sharedPrefs.getString(adType.toString(), null);

        final long expires   = sharedPrefs.getLong(decode(262, lookupBytes[204], lookupBytes[9]) + adType, 0);

        if (cached == null || cached.equals("")) {
            return false;
        }

        // Equality also counts as expired. For example, an entry saved at time T has expiry T +
        // 7,200,000, so it is rejected from exactly that instant on.
        if (expires <= System.currentTimeMillis()) {
            Logger.warn(decode(keyOffset|0xc1, lookupBytes[171], keyOffset+5) + adType);

            // Video deletion clears the companion string as well. Smartwall clears its
            // availability flag, and it also drops the video entries when the cached JSON contains
            // the marker string checked below.
            switch (adType) {
                case video:
                    deleteVideoJson();
                    break;
                case smartwall:
                    if (cached.contains(decode(141, lookupBytes[130], lookupBytes[130]|26)))
                    {
                        deleteJson(adType);
                        deleteVideoJson();
                        setSmartWallAd(false);
                    }
                    else
                    {
                        deleteJson(adType);
                        setSmartWallAd(false);
                    }
                    break;
                default:
                    deleteJson(adType);
                    break;
            }

            // Returns false even after a successful cleanup, so a caller has to fetch a new ad.
            return false;
        }


        return true;
    }

    /**
     * Uses a preference file separate from the ad cache and records a time 10 seconds after now.
     * It is static, so it needs an explicit Context.
     */
    protected static void setNextAdCallTime(Context context) throws NullPointerException {

        final SharedPreferences sharedPrefs  =   context.getSharedPreferences(decode(281, lookupBytes[144], lookupBytes[38]), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        long expire = System.currentTimeMillis() + (10000);
        editor.putLong(decode(270, (- lookupBytes[280]), lookupBytes[11]), expire);
        editor.commit();
        Logger.info(decode(114, (- lookupBytes[33]), lookupBytes[272])+new Date(expire).toString());
    }

    /**
     * Returns 0 when nothing has been recorded, which is earlier than any current time.
     */
    protected static long getNextAdCallTime(Context context) throws NullPointerException {

        final SharedPreferences sharedPrefs  = context.getSharedPreferences(decode(281, lookupBytes[144], lookupBytes[38]), Context.MODE_PRIVATE);
        return sharedPrefs.getLong(decode(270, (- lookupBytes[280]), lookupBytes[11]), 0);
    }

    /**
     * The key is built with the same decode arguments as the general next-call key, but it lives
     * in a different preference file, so the two values never overwrite each other. The delay here
     * is 30 seconds.
     */
    protected void setNextVideoAdCall() throws NullPointerException {

        final SharedPreferences sharedPrefs  =   context.getSharedPreferences(decode(lookupBytes[181]+1, lookupBytes[144]-1, lookupBytes[15]), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        long expire = System.currentTimeMillis() + (30000);
        editor.putLong(decode(270, (- lookupBytes[280]), lookupBytes[11]), expire);
        // The log text is built before commit, so the time it shows is the planned expiry even if
        // the write then fails.
        new StringBuilder().append(decode(lookupBytes[148], lookupBytes[29], lookupBytes[272])).append(new Date(expire).toString());
        Logger.debug();
        editor.commit();
    }

    /**
     * Uses the Context passed in rather than the static one, but reads the same file and key that
     * setNextVideoAdCall writes; it returns 0 when nothing is stored.
     */
    protected long getNextVideoAdCallTime(Context context) throws NullPointerException {

        final SharedPreferences sharedPrefs  = context.getSharedPreferences(decode(lookupBytes[181]+1, lookupBytes[144]-1, lookupBytes[15]), Context.MODE_PRIVATE);
        return sharedPrefs.getLong(decode(270, (- lookupBytes[280]), lookupBytes[11]), 0);
    }
    /**
     * Returns false when no Context has been stored yet, when commit fails, or when any exception
     * is thrown, since the catch block discards the exception. Otherwise it returns the result of
     * commit.
     */
    protected boolean setNext360AdCallTime() {

        boolean ret = false;
        try {
            if (context != null ) {

                final SharedPreferences sharedPrefs   =  context.getSharedPreferences(decode(216, lookupBytes[20], lookupBytes[20]),Context.MODE_PRIVATE);

                SharedPreferences.Editor editor = sharedPrefs.edit();

                // Ten seconds ahead, the same delay that setNextAdCallTime uses, but stored in its
                // own file under its own key.
                long expire = System.currentTimeMillis() + (10000);

                editor.putLong(decode(164, (- lookupBytes[45]), 35), expire);
                ret = editor.commit();
                Logger.info(decode(-lookupBytes[154], (- lookupBytes[33]), lookupBytes[272])+new Date(expire).toString());
            }

        } catch (Exception e) {

        }
        return   ret;
    }
    /**
     * Returns 0 when no Context is stored or nothing has been written yet, so callers treat the
     * 360 call as due right away.
     */
    protected long getNext360AdCallTime() {

        if (context != null ) {

            final SharedPreferences sharedPrefs  =   context.getSharedPreferences(decode(216, lookupBytes[20], lookupBytes[20]),Context.MODE_PRIVATE);

            if (sharedPrefs != null) {
                return sharedPrefs.getLong(decode(164, (- lookupBytes[45]), 35), 0);
            }
        }
        return 0;
    }

    // Rebuilds a string from the lookup table: each byte is the previous one plus the next delta plus one.
    private static String decode(int offset, int length, int key){
        // The key sets the first byte, and the offset sets where deltas are read from. The first
        // delta read is at index 285 - offset; for example, offset 251 starts at index 34.
        int value = 118 - key;
        int index = 284 - offset;
        // The string has 37 - length bytes: length 24 gives 13 bytes and length 35 gives 2. A
        // length above 36 makes the size zero or negative, which throws here or at the first
        // store.
        byte[] decoded = new byte[37 - length];
        int pos = 0;
        while (true) {
            decoded[pos++] = (byte) value;
            index++;
            if (pos == decoded.length) {
                // String(byte[], int) with high byte 0 maps each byte to a char from 0 to 255.
                // intern returns the shared canonical instance, so repeated calls with the same
                // arguments yield one object.
                return new String(decoded, 0).intern();
            }
            // The extra +1 on each delta is part of the encoding. The sum can go past the byte
            // range; only its low 8 bits survive the byte cast at the top of the loop.
            value = value + lookupBytes[index] + 1;
        }
    }



}
