package com.ads.mraid;

import android.view.View;

import java.util.Set;

import org.apache.http.message.BasicNameValuePair;

final class VpaidLayout$9
  implements Runnable
{
  final VpaidLayout outer;
  
  VpaidLayout$9(VpaidLayout paramVpaidLayout)
  {
    outer = paramVpaidLayout;
  }
  
  /**
   * Polls once a second until playback reaches the icon offset, comparing whole seconds. It then
   * shows the icon, sends view trackers, schedules the hide if a duration is set, and stops
   * polling. An exception also ends polling, since nothing reposts.
   */
  public final void run()
  {
    try
    {
      if (outer.iconOffsetSeconds <= outer.videoPlayer.getCurrentPosition() / 1000)
      {
        outer.iconView.setVisibility(View.VISIBLE);
        outer.trackingParams.add(new BasicNameValuePair("iconView", "1"));
        Set localSet = outer.creative.getIconParser().getIconViewTracking();
        if ((localSet != null) && (!localSet.isEmpty()))
        {
          String[] arrayOfString = new String[localSet.size()];
          localSet.toArray(arrayOfString);
          Logger.info("Sending icon view tracking: ");
          outer.sendTracking(arrayOfString);
        }
        if (outer.iconDurationMs > 0L) {
          outer.hideIconAfter(outer.iconDurationMs);
        }
        outer.handler.removeCallbacks(this);
        return;
      }
      outer.handler.postDelayed(this, 1000L);
      return;
    }
    catch (Exception localException)
    {
      Logger.debugWithThrowable("applyIconOffset", localException);
    }
  }
}
