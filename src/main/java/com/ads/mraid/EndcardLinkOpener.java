/*
 * Handles a boolean result from the endcard web view. Whatever the value, it opens the stored
 * target through ActivityLauncher, then builds a string from the static encodedBytes table and
 * passes it to the web view's runScript. Any exception is logged and reported through onFailure,
 * so the web view learns the open failed.
 */
package com.ads.mraid;

import android.webkit.ValueCallback;

final class EndcardLinkOpener
  implements ValueCallback<Boolean>
{
  final String target;
  final VpaidLayout.EndcardWebView webView;
  private static final byte[] encodedBytes = {8, 23, -106, -7, -10, 9, 0, 1, -18, 13, 32, -31, -12, -1};
  private static int seed = 132;
  
  EndcardLinkOpener(VpaidLayout.EndcardWebView endcard, String target)
  {
    webView = endcard;
    this.target = target;
  }
  
  /**
   * Opens the target first, then builds a string for runScript. Any failure is logged and
   * reported through onFailure.
   */
  public final void onReceiveValue(Boolean result)
  {
    try
    {
      ActivityLauncher.openTarget(webView.getContext(), target);
      // Decode the string passed back to the web view
      byte seedByte = encodedBytes[6];
      // For table seed s, the output has 4s+11 bytes and starts at byte 101-2s. Key bytes are read
      // upward from index 4s+5, since keyIndex is incremented before each read. Each later byte is
      // the previous one minus the key byte minus 1.
      int keyIndex = 4 * seedByte;
      keyIndex += 4;
      byte[] key = encodedBytes;
      int last = 4 * seedByte;
      last += 11;
      int value = 101 - 2 * seedByte;
      int index = 0;
      byte[] bytes = new byte[last];
      // last becomes the final array index, so the loop returns right after filling the last byte.
      last--;
      int previous = 0;
      int keyByte = 0;
      boolean emit;
      if (key == null)
      {
        previous = value;
        keyByte = keyIndex;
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
          bytes[index] = (byte)value;
          if (index == last)
          {
            webView.runScript(new String(bytes, 0).intern());
            return;
          }
          previous = value;
          index++;
          keyByte = key[keyIndex];
          emit = false;
        }
        else
        {
          keyIndex++;
          value = previous + -keyByte - 1;
          emit = true;
        }
      }
    }
    catch (Exception e)
    {
      Logger.warnWithThrowable("Exception", e);
      webView.onFailure();
    }
  }
}
