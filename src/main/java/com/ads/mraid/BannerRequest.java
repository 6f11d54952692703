/*
 * Requests a banner ad by posting form parameters to a built URL on a background thread, then
 * routes the reply to the ad view. start sets the view's loading flag, builds the POST pairs and
 * hands them, with this object as callback, to a FormPostTask thread. onComplete reports no ad,
 * passes VAST XML to parseVastResponse, reports a server error code and message, or passes a JSON
 * object with an accepted banner type to parseAdResponse. Every branch that hands nothing to a
 * parser restarts the refresh timer. Request keys, response keys and a URL path piece are built at
 * run time by decode from the static byte table.
 */
package com.ads.mraid;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

final class BannerRequest implements LoadCallback<String> {
    /**
     * The view this request both writes (loading, loadThread, lastLoadTime) and reports to through
     * its messageHandler and refresh timer.
     */
    final AbstractAdView adView;
    /**
     * Table that decode reads its per-character deltas from; many call sites also take decode's
     * arguments from its entries, so changing one byte can change several keys at once.
     */
    private static final byte[] encodedStrings = {96, 34, -37, -61, 4, -10, 3, 12, -10, 22, -18, -2, 12, 14, 23, 28, -7,
            37, -48, 30, -2, 26, -19, -42, 67, -44, 8, 31, -33, -7, 31, 5, -18, -10, 25, 30, -11, -33, 28, 33, 17, -50,
            11, 51, 5, -67, 24, 13, 37, -48, 8, 30, 9, -35, 17, 21, -2, -38, 24, 13, 37, -48, 8, 30, 9, -35, 17, 22, -4,
            -23, 9, 30, -45, 5, 21, 31, -30, -12, 18, -16, 7, 2, 22, -16, 2, 5, -1, 15, -3, 5, 2, -14, 11, -11, 3, 21,
            -3, 5, 2, -7};
    private static int seed = 199;

    BannerRequest(AbstractAdView adView) {
        this.adView = adView;
    }

    /**
     * Sets loading before the request thread starts, and onComplete clears it in its finally
     * block. If the thread is never started, the flag stays set.
     */
    public final void start() {
        try {
            this.adView.loading = true;
            ArrayList<NameValuePair> postParams = new ArrayList<NameValuePair>();
            // The same decoded key is read back from the response in onComplete, so the two decode
            // calls must keep the same arguments.
            postParams.add(new BasicNameValuePair(decode(encodedStrings[52], 94, encodedStrings[39]), this.adView.bannerType));
            // The capabilities value is sent in its string form via concatenation with an empty
            // string.
            postParams.add(new BasicNameValuePair("supports", DeviceInfo.getDeviceCapabilities(this.adView.getContext()) + ""));
            if (this.adView.testMode) {
                // This pair is present only when the view is in test mode.
                postParams.add(new BasicNameValuePair("sdk_test", "1"));
            }
            postParams.add(new BasicNameValuePair("placement_id", AdConfig.getPlacementId() + ""));
            // Url.init is given the activity before Url.build is called.
            Url.init(this.adView.activity);
            // The path argument is decoded with a last argument one below that of the banner-type
            // key.
            String bannerUrl = Url.build(Url.UrlKey.abs, decode(62, 83, encodedStrings[39] - 1));
            // The request runs on its own thread, and this callback receives the result through
            // onComplete.
            this.adView.loadThread = new Thread(new FormPostTask(this.adView.activity, this, postParams, bannerUrl, 0L, true), "banner360Parser");
            this.adView.loadThread.start();
        } catch (Exception e) {
            // A failure here is only logged: no thread runs, so onComplete never clears loading or
            // restarts the refresh timer.
            Logger.warnWithThrowable("Error in banner 360: ", e);
        }
    }

    public final void onComplete(String json) {
        try {
            String bannerType = "";
            Logger.info("B360 json:" + json);
            // Recorded before any branch, so an empty or unparsable reply still counts as a load.
            this.adView.lastLoadTime = System.currentTimeMillis();
            if (json == null || json.equals("")) {
                this.adView.messageHandler.noAdListener();
                this.adView.startRefreshTimer(this.adView.refreshTime);
                return;
            } else if (json.contains("<VAST")) {
                this.adView.parseVastResponse(json);
                return;
            } else {
                // Non-JSON text throws here and ends in the catch below, which treats it as no ad.
                JSONObject jsonObject = new JSONObject(json);
                // isNull is true both for an absent key and for a JSON null, and in either case
                // bannerType stays empty.
                if (!jsonObject.isNull(decode(encodedStrings[52], 94, encodedStrings[39]))) {
                    bannerType = jsonObject.getString(decode(encodedStrings[52], 94, encodedStrings[39]));
                }
                if (bannerType == null || bannerType.equals("")) {
                    int errorCode;
                    String errorMessage;
                    Logger.info("No banner type present in response.");
                    // The error code defaults to 0 when the key is absent or null; a non-numeric
                    // value makes getInt throw into the catch.
                    if (jsonObject.isNull(decode(encodedStrings[4], encodedStrings[40], -encodedStrings[41]))) {
                        errorCode = 0;
                    } else {
                        errorCode = jsonObject.getInt(decode(encodedStrings[4], encodedStrings[40], -encodedStrings[41]));
                    }
                    // The message key's offset is always one more than its length argument, both
                    // taken from the same table entry.
                    byte keyLength = encodedStrings[31];
                    if (jsonObject.isNull(decode(keyLength, keyLength + 1, -encodedStrings[25]))) {
                        errorMessage = "";
                    } else {
                        errorMessage = jsonObject.getString(decode(keyLength, keyLength + 1, -encodedStrings[25]));
                    }
                    // Code and message are reported together, with the empty string standing in
                    // for a missing message.
                    this.adView.messageHandler.onAdErrorWithCode(errorCode, errorMessage);
                    this.adView.startRefreshTimer(this.adView.refreshTime);
                    return;
                }
                // typeLength and typeOffset feed the first accepted-name comparison, the offset
                // being one below the length.
                int typeLength = -encodedStrings[86];
                int typeOffset = typeLength - 1;
                // The banner type must match one of several decoded names. If none match, the type
                // is logged and the refresh is rescheduled. Only a matching type reaches
                // parseAdResponse.
                if (!bannerType.equals(decode(typeLength, typeOffset, typeOffset))
                        && !bannerType.equals(decode(-encodedStrings[86], encodedStrings[26], encodedStrings[86] + 1))) {
                    int shortLength = encodedStrings[86] + 1;
                    if (!bannerType.equals(decode(shortLength, shortLength | 0x54, encodedStrings[55]))
                            && !bannerType.equals(decode(encodedStrings[6], encodedStrings[7], 40))) {
                        // otherLength equals shortLength, so the first comparison in this check
                        // uses the same decoded name as the first one in the enclosing check.
                        int otherLength = encodedStrings[86] + 1;
                        if (!bannerType.equals(decode(otherLength, otherLength | 0x54, encodedStrings[55]))
                                && !bannerType.equals(decode(encodedStrings[81], encodedStrings[55] - 1, encodedStrings[43]))) {
                            Logger.info("Invalid banner type in 360 json: " + bannerType);
                            this.adView.startRefreshTimer(this.adView.refreshTime);
                            return;
                        }
                    }
                }
                // The whole object is handed on, so parseAdResponse reads every field other than
                // the banner type itself.
                this.adView.parseAdResponse(jsonObject);
            }
        } catch (Exception e) {
            // Covers JSON errors and exceptions thrown by the view's own callbacks alike, handling
            // each as a reply with no ad.
            Logger.warnWithThrowable("error occurred while parsing banner", e);
            this.adView.messageHandler.noAdListener();
            this.adView.startRefreshTimer(this.adView.refreshTime);
        } finally {
            // Runs on every path, early returns included, so loading is cleared once a reply or
            // failure has been handled.
            this.adView.loading = false;
        }
    }

    /**
     * The response key of the banner type, the same key start sends and onComplete reads.
     */
    static String bannerTypeKey() {
        return decode(encodedStrings[52], 94, encodedStrings[39]);
    }

    /**
     * The response key of the error code onComplete reads.
     */
    static String errorCodeKey() {
        return decode(encodedStrings[4], encodedStrings[40], -encodedStrings[41]);
    }

    /**
     * The response key of the error message onComplete reads.
     */
    static String errorMessageKey() {
        byte keyLength = encodedStrings[31];
        return decode(keyLength, keyLength + 1, -encodedStrings[25]);
    }

    // Decodes an obfuscated string out of encodedStrings.
    private static String decode(int length, int offset, int value) {
        // Together with the decrement below, the output holds the given length plus two bytes, and
        // the last index is length plus one.
        length += 2;
        // The first output byte is the given value plus 65.
        value += 65;
        int index = 0;
        byte[] data = BannerRequest.encodedStrings;
        // Reading starts one past this position, because position is advanced before each read.
        int position = 97 - offset;
        byte[] out = new byte[length];
        length--;
        int previous = 0;
        int delta = 0;
        boolean emit;
        if (data == null) {
            previous = position;
            delta = value;
            emit = false;
        } else {
            emit = true;
        }
        while (true) {
            if (emit) {
                // Each emitted byte yields the next through value = previous - delta + 3; for
                // example a byte of 70 followed by a delta of 2 gives 70 - 2 + 3 = 71.
                out[index] = (byte) value;
                position++;
                if (index == length) {
                    // The two-argument String constructor with a high byte of 0 maps each byte to
                    // the char with its unsigned value; intern returns the shared instance of
                    // equal text.
                    return new String(out, 0).intern();
                }
                previous = value;
                delta = data[position];
                index++;
                emit = false;
                continue;
            }
            // Computed as an int and cut to its low eight bits when stored on the next pass.
            value = previous + -delta + 3;
            emit = true;
        }
    }
}
