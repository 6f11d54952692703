package com.ads.mraid;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Load callback tied to one Main instance and one ad type. start() sends the request, and
 * onComplete handles the body that request returns.
 */
final class Main$2 implements LoadCallback {
  
  Main$2(Main paramMain, AdConfig.AdType type) {
    this.outer = paramMain;
    this.adType = type;
  }
  
  
  /**
   * Builds the request URL for the ad type and posts it on a background thread. Video is handed to
   * AdFetcher and returns early, so no form post is made for it.
   */
  public final void start() {
    try {
      // Url.init and the next-call time run before any URL is built, so they take effect even if
      // building the request fails later.
      Url.init(AdCache.context);
      AdCache.setNextAdCallTime(AdCache.context);
      String url = null;
      switch (adType) {
        case smartwall:
          url = Url.build(Url.UrlKey.smartwall, decodeString(-encodedBytes[21], encodedBytes[281], encodedBytes[71]));
          break;
        case overlay:
          url = Url.build(Url.UrlKey.ol, decodeString(-encodedBytes[21], 205, encodedBytes[281]));
          break;
        case appwall: {
          int appwallShift = -encodedBytes[21];
          url = Url.build(Url.UrlKey.appwall, decodeString(appwallShift, appwallShift | 0x84, -encodedBytes[151]));
          break;
        }
        case interstitial:
          url = Url.build(Url.UrlKey.rmi, decodeString(-encodedBytes[21], 77, encodedBytes[74]));
          break;
        case video:
          // Video records its own next-call time before AdFetcher takes over.
          outer.setNextVideoAdCall();
          AdFetcher fetcher = new AdFetcher(AdCache.context, outer, Main.messageHandler);
          fetcher.load();
          return;
        // An unknown type is reported through onAdError but still falls back to the smartwall
        // endpoint, so a request goes out anyway.
        default:
          Main.messageHandler.onAdError("Invalid AdType, setting to default: " + AdConfig.AdType.smartwall);
          url = Url.build(Url.UrlKey.smartwall, decodeString(-encodedBytes[21], encodedBytes[281], encodedBytes[71]));
      }
      
      // The cache flag is always sent, as "1" or "0". sdk_test is added only in test mode.
      ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();
      paramList.add(new BasicNameValuePair(decodeString(encodedBytes[29], encodedBytes[13], 61), decodeString(-encodedBytes[3], 136, seed << 1)));
      paramList.add(new BasicNameValuePair("supports", new StringBuilder().append(DeviceInfo.getDeviceCapabilities(AdCache.context)).toString()));
      paramList.add(new BasicNameValuePair("placement_type", "fullpage"));
      if (AdConfig.isCachingEnabled()) {
        paramList.add(new BasicNameValuePair("cache", "1"));
      }
      else {
        paramList.add(new BasicNameValuePair("cache", "0"));
      }
      if (AdConfig.isTestMode()) {
        paramList.add(new BasicNameValuePair("sdk_test", "1"));
      }
      // The post runs on a new thread named "SmartWall" for every ad type, and this object
      // receives the response. An exception while building the request is only logged, so no
      // callback fires for it.
      FormPostTask fpt = new FormPostTask(AdCache.context, this, paramList, url, 0L, true);
      Thread t = new Thread(fpt, "SmartWall");
      t.start();
    }
    catch (Exception e) {
      Logger.errorWithThrowable(new StringBuilder().append("Error while calling ").append(adType).toString(), e);
    }
  }
  
  
  /**
   * A null response is reported as no ad. A body containing "<VAST" skips the JSON checks
   * entirely. Anything else must parse as JSON, or the exception is logged and reported as no ad.
   */
  public final void onComplete(Object objResponse) {
    String response = (String) objResponse;
    Logger.info(new StringBuilder().append(adType).append(" json: ").append(response).toString());
    try {
      if (response == null){
        Main.messageHandler.noAdListener();
        return;
      }
      int code = 0;
      String status = "";
      
      if (response.contains("<VAST")) {
        if (AdConfig.isCachingEnabled()) {
          AdFetcher fetcher = new AdFetcher(AdCache.context, outer, Main.messageHandler);
          fetcher.loadResponse(response, true);
        } else {
          outer.parseAdJson(response);
        }
      } else {
        JSONObject responseJson = new JSONObject(response);
        byte codeKeySeed = encodedBytes[281];
        // Missing or null fields default to 0 and "". These fail the success test below and end in
        // onRequestFailed.
        code = (!responseJson.isNull(decodeString(codeKeySeed, codeKeySeed | 0x91, encodedBytes[13] - 1)))? responseJson.getInt(decodeString(codeKeySeed, codeKeySeed | 0x91, encodedBytes[13] - 1)): 0;
        status = (!responseJson.isNull(decodeString(encodedBytes[248], 282, 65)))? responseJson.getString(decodeString(encodedBytes[248], 282, 65)): "";
        String dataString = (!responseJson.isNull(decodeString(-encodedBytes[21], 277, encodedBytes[13] - 1)))? responseJson.getString(decodeString(-encodedBytes[21], 277, encodedBytes[13] - 1)): "";
        // Success needs code 200, status "Success" in any case, and a non-empty data field. With
        // caching off the whole response is parsed at once. With caching on it is stored per ad
        // type, unless data matches the landing-page value.
        if ((code == 200) && (status.equalsIgnoreCase("Success")) && !dataString.equals("")) {
          if (!AdConfig.isCachingEnabled()) {
            outer.parseAdJson(response);
          }
          else if (!dataString.equalsIgnoreCase(decodeString(-encodedBytes[50], 276, 70))) {
            outer.saveJson(adType, response);
            Main.messageHandler.onAdCached(adType);
            // Only smartwall marks a cached ad on Main.
            if (adType == AdConfig.AdType.smartwall) {
              outer.setSmartWallAd(true);
            }
          }
          else {
            Logger.warn("Landing page ad not supported in this version");
            Main.messageHandler.onAdError("Landing page ad not supported in this version");
          }
        } else {
          Main.messageHandler.onRequestFailed(code, status);
        }
      }
    }
    catch (Exception e) {
      Logger.errorWithThrowable("Error: ", e);
      Main.messageHandler.noAdListener();
    }
  }
  
  // Decodes an obfuscated string from encodedBytes
  private static String decodeString(int keyShift, int keyOffset, int resultIndex) {
    // Output length is 72 - resultIndex, and the first byte is 115 - keyShift. Each later byte i
    // is byte i-1 minus encodedBytes[keyOffset + 3 + i], plus 3. A length of zero or less, or an
    // index outside the table, throws, and the callers' catch blocks absorb it.
    int delta = 115 - keyShift;
    int index = 0;
    int length = 72 - resultIndex;
    byte[] key = encodedBytes;
    int keyArrayIndex = keyOffset + 4;
    byte[] bytes = new byte[length];
    int previous = 0;
    int keyByte = 0;
    boolean emit;
    if (key == null) {
      previous = keyArrayIndex;
      keyByte = length;
      emit = false;
    } else {
      emit = true;
    }
    while (true) {
      if (emit) {
        bytes[index++] = (byte) delta;
        if (index == length) return new String(bytes, 0).intern();
        previous = delta;
        keyByte = key[keyArrayIndex];
        emit = false;
        continue;
      }
      keyArrayIndex++;
      delta = previous + -keyByte + 3;
      emit = true;
    }
  }
    
  final AdConfig.AdType adType;
  final Main outer;
  /**
   * Key table read by decodeString. Callers index it directly, so changing its order or length
   * changes every derived string.
   */
  private static final byte[] encodedBytes = { 51, 33, -103, -1, 28, -7, 37, -48,
      30, -2, 26, -19, -42, 67, -44, 8, 31, -33, -7, 31,
      5, -18, -10, 25, 30, -11, -33, 28, 33, 17, -50, 11,
      51, 5, -67, 23, 29, 10, -50, 31, 43, -33, 41, -46,
      13, 37, 8, -39, 5, 17, -45, 25, 32, -34, 63, -46,
      13, 20, -42, 29, 5, 8, -37, 49, -31, 47, -42, 15,
      37, 7, 3, 4, -10, 3, 12, -10, 22, -18, -2, 12,
      14, 28, -7, 37, -48, 30, -2, 26, -19, -42, 67, -44,
      8, 31, -33, -7, 31, 5, -18, -10, 25, 30, -11, -33,
      28, 33, 17, -50, 11, 51, 5, -67, 23, 13, 17, -27,
      10, 13, 9, -34, 23, 13, 17, -27, 10, 13, 8, -19,
      17, 22, -4, -23, 9, 30, -45, 5, 21, 31, -30, -12,
      12, 9, -2, 12, -11, 11, 4, -2, 11, 2, 22, -16,
      2, 5, 28, -7, 37, -48, 30, -2, 26, -19, -42, 67,
      -44, 8, 31, -33, -7, 31, 5, -18, -10, 25, 30, -11,
      -33, 28, 33, 17, -50, 11, 51, 5, -67, 32, 4, 25,
      -50, 22, 53, -17, -42, 20, 34, 13, -50, 23, 5, 9,
      -27, 25, 26, 17, -63, 25, 28, 10, 7, 28, -7, 37,
      -48, 30, -2, 26, -19, -42, 67, -44, 8, 31, -33, -7,
      31, 5, -18, -10, 25, 30, -11, -33, 28, 33, 17, -50,
      11, 51, 5, -67, 23, 50, -36, -15, 12, -7, -8, 19,
      6, 17, 20, -34, 11, -19, 67, -58, 21, -6, 26, -32,
      26, 30, 4, 20, -33, 5, 8, -21, 20, 5, -30, 8,
      42, -31, 47, -42, 15, 37, 7, 3, -7, 0, -13, -2,
      12, 14, 11, -11, 3, 21, -3, 5 };
  /**
   * Passed doubled (seed << 1) as the length argument of the first parameter value.
   */
  private static int seed = 31;
}
