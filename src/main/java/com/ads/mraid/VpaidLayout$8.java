package com.ads.mraid;

final class VpaidLayout$8
  implements Runnable
{
  final VpaidLayout outer;
  
  VpaidLayout$8(VpaidLayout paramVpaidLayout)
  {
    outer = paramVpaidLayout;
  }
  
  /**
   * Hides the icon (8 is View.GONE). A null icon view is skipped.
   */
  public final void run()
  {
    if (outer.iconView != null) {
      outer.iconView.setVisibility(8);
    }
  }
}
