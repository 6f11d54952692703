package com.ads.mraid;

import android.webkit.ValueCallback;

final class EndcardIntentOpener
  implements ValueCallback<Boolean>
{
  final String action;
  final String data;
  final VpaidLayout.EndcardWebView webView;
  private static final byte[] encodedBytes = {107, 66, 25, -12, 5, -14, -5, -6, 13, -18, -21, 22, 2};
  private static int seed = 63;
  
  EndcardIntentOpener(VpaidLayout.EndcardWebView endcard, String action, String data)
  {
    webView = endcard;
    this.action = action;
    this.data = data;
  }
  
  /**
   * Runs the action whenever the script result arrives, whatever its value, then builds a 10-byte
   * string for runScript. Each byte i after the first is byte i-1 plus encodedBytes[3 + i], plus
   * 4, so indexes 4 to 12 are read. Any failure is logged and reported through onFailure.
   */
  public final void onReceiveValue(Boolean result)
  {
    try
    {
      // The action runs before the decode, so if decoding fails the action has still happened and
      // onFailure is called as well.
      ActivityLauncher.performAction(webView.getContext(), action, data);
      // Decode the string passed back to the web view
      int value = 101;
      byte[] key = encodedBytes;
      int keyIndex = 3;
      int index = 0;
      byte[] bytes = new byte[10];
      int previous = 0;
      byte keyByte = 0;
      boolean emit;
      // encodedBytes is a constant array, so emit always starts true.
      if (key == null)
      {
        previous = 3;
        keyByte = 9;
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
          keyIndex++;
          // The check follows the write, so byte 9 is stored before the string is built and index
          // never passes the array's end.
          if (index == 9)
          {
            // Each byte becomes one char with a zero high byte; no charset is used.
            webView.runScript(new String(bytes, 0).intern());
            return;
          }
          index++;
          previous = value;
          keyByte = key[keyIndex];
          emit = false;
        }
        else
        {
          value = previous + keyByte + 4;
          emit = true;
        }
      }
    }
    catch (Exception e)
    {
      // onFailure also follows a failure of performAction itself.
      Logger.warnWithThrowable("Exception", e);
      webView.onFailure();
    }
  }
}
