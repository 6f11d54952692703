package com.ads.mraid;

final class VpaidLayout$EndcardWebView$9$2
  implements Runnable
{
  final EndcardWebViewClient outer;
  
  VpaidLayout$EndcardWebView$9$2(EndcardWebViewClient param9)
  {
    outer = param9;
  }
  
  /**
   * Calls addClose through the enclosing callback's outer reference, on the thread that runs it.
   */
  public final void run()
  {
    outer.outer.addClose();
  }
}
