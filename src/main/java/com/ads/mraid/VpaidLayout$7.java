package com.ads.mraid;

final class VpaidLayout$7
  implements Runnable
{
  final VpaidLayout outer;
  
  VpaidLayout$7(VpaidLayout paramVpaidLayout)
  {
    outer = paramVpaidLayout;
  }
  
  /**
   * Hides both bars (8 is View.GONE). Any exception is ignored.
   */
  public final void run()
  {
    try
    {
      outer.topBar.setVisibility(8);
      outer.bottomBar.setVisibility(8);
      return;
    }
    catch (Exception localException) {}
  }
}
