package com.ads.mraid;

import android.widget.FrameLayout;
import android.widget.ImageView;

final class VpaidLayout$2
  implements Runnable
{
  final VpaidLayout outer;
  
  VpaidLayout$2(VpaidLayout paramVpaidLayout)
  {
    outer = paramVpaidLayout;
  }
  
  /**
   * Removes the image view with the fixed id from the activity's content frame
   * (android.R.id.content). A missing frame or view is skipped, and errors are only logged.
   */
  public final void run()
  {
    try
    {
      Logger.debug();
      FrameLayout localFrameLayout = (FrameLayout)outer.activity.findViewById(16908290);
      if (localFrameLayout != null)
      {
        ImageView localImageView = (ImageView)localFrameLayout.findViewById(439759797);
        if (localImageView != null) {
          localFrameLayout.removeView(localImageView);
        }
        Logger.debug();
      }
      return;
    }
    catch (Exception localException)
    {
      Logger.debugWithThrowable("RemoveClose error", localException);
    }
  }
}
