package com.ads.mraid;

import android.view.View;

final class MraidView$1 implements View.OnClickListener
{
  final MraidView outer;
  
  MraidView$1(MraidView paramMraidView)
  {
    outer = paramMraidView;
  }
  
  /**
   * Forwards every click on the view to MraidView.handleClick.
   */
  public final void onClick(View paramView)
  {
    outer.handleClick();
  }
}
