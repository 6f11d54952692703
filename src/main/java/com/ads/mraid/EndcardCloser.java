/*
 * Closes an endcard web view. It stops the page load, adds a tracking parameter with value "1" to
 * the outer layout's trackingParams set, and schedules a refresh using the close refresh time from
 * the ad settings. The parameter name is built by decodeString from the static encodedBytes table.
 * Any exception is caught and logged.
 */
package com.ads.mraid;

import java.util.Set;

import org.apache.http.message.BasicNameValuePair;

final class EndcardCloser
  implements Runnable
{
  final VpaidLayout.EndcardWebView webView;
  private static final byte[] encodedBytes = {113, -104, -20, -97, -5, 14, 5, 6, -13, 18, 37, -37, 1, 0, 18};
  private static int seed = 45;
  
  EndcardCloser(VpaidLayout.EndcardWebView endcard)
  {
    webView = endcard;
  }
  
  public final void run()
  {
    try
    {
      webView.stopLoading();
      Set trackingParams = webView.outer.trackingParams;
      byte keySeed = encodedBytes[13];
      // All three decodeString arguments are the same table byte, so the output length, the start
      // index and the first byte all come from one seed.
      trackingParams.add(new BasicNameValuePair(decodeString(keySeed, keySeed, keySeed).intern(), "1"));
      webView.outer.scheduleRefresh(webView, webView.outer.adSettings.getCloseRefreshTime());
      return;
    }
    catch (Exception e)
    {
      new StringBuilder().append("Close:").append(e.getMessage());
      Logger.debug();
    }
  }
  
  // Decodes an obfuscated string from encodedBytes
  private static String decodeString(int valueSeed, int indexSeed, int lengthSeed)
  {
    // For seed s, the output is 2s+12 bytes long and its first byte is 4s+101. Key bytes are read
    // upward from index 4-3s, and each later byte is the previous byte minus the key byte plus 4.
    int length = 2 * lengthSeed;
    length += 12;
    int index = 0;
    int keyIndex = 3 - 3 * indexSeed;
    byte[] key = encodedBytes;
    int value = 4 * valueSeed;
    value += 101;
    byte[] bytes = new byte[length];
    int previous = 0;
    int keyByte = 0;
    boolean emit;
    if (key == null)
    {
      previous = keyIndex;
      keyByte = length;
      emit = false;
    }
    else
    {
      emit = true;
    }
    while (true)
    {
      if (emit)
      {
        int current = index;
        keyIndex++;
        index++;
        bytes[current] = (byte)value;
        if (index == length) {
          return new String(bytes, 0);
        }
        previous = value;
        keyByte = key[keyIndex];
        emit = false;
        continue;
      }
      value = previous + -keyByte + 4;
      emit = true;
    }
  }
}
