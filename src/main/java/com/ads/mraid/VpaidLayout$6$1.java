package com.ads.mraid;

import android.graphics.Bitmap;
import android.view.View;

final class VpaidLayout$6$1
  implements Runnable
{
  final Bitmap bitmap;
  final VpaidLayout$6 outer;
  
  VpaidLayout$6$1(VpaidLayout$6 param6, Bitmap paramBitmap)
  {
    outer = param6;
    bitmap = paramBitmap;
  }
  
  /**
   * Runs on the handler thread once the icon bitmap has loaded. A click listener is attached only
   * for a non-empty click URL.
   */
  public final void run()
  {
    try
    {
      if ((outer.clickUrl != null) && (!outer.clickUrl.isEmpty())) {
        outer.outer.iconView.setOnClickListener(new VpaidLayout$6$1$1(this));
      }
      outer.outer.iconView.setImageBitmap(bitmap);
      outer.outer.iconLoading = true;
      new StringBuilder().append("offset: ").append(outer.offsetText).append(", duration: ").append(outer.durationText);
      Logger.debug();
      // With an offset containing ":", visibility is left as is and the offset is stored in whole
      // seconds (1500 ms becomes 1). Without one the icon is shown at once. Duration is kept in
      // milliseconds, and only when it contains ":".
      if ((outer.offsetText != null) && (outer.offsetText.contains(":")))
      {
        outer.outer.iconOffsetSeconds = (VpaidLayout.parseTimeMillis(outer.offsetText) / 1000L);
        if ((outer.durationText != null) && (outer.durationText.contains(":"))) {
          outer.outer.iconDurationMs = VpaidLayout.parseTimeMillis(outer.durationText);
        }
      }
      else
      {
        if ((outer.durationText != null) && (outer.durationText.contains(":"))) {
          try
          {
            outer.outer.iconView.setVisibility(View.VISIBLE);
            outer.outer.iconDurationMs = VpaidLayout.parseTimeMillis(outer.durationText);
          }
          catch (Exception localException)
          {
            Logger.debugWithThrowable("Exception in icon time delay: duration", localException);
          }
        }
        else
        {
          outer.outer.iconView.setVisibility(View.VISIBLE);
        }
      }
    }
    catch (Exception localException)
    {
      Logger.debugWithThrowable("Exception in icon time delay", localException);
    }
  }
}
