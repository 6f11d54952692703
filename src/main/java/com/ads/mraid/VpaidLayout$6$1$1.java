package com.ads.mraid;

import android.view.View;

import java.util.Set;

import org.apache.http.message.BasicNameValuePair;

final class VpaidLayout$6$1$1
  implements View.OnClickListener
{
  final VpaidLayout$6$1 outer;
  
  VpaidLayout$6$1$1(VpaidLayout$6$1 param1)
  {
    outer = param1;
  }
  
  /**
   * Opens the click URL first. Icon click trackers are sent, with iconClick=1 added, only when the
   * set is non-empty. A failure there is logged and does not skip the player check or the refresh
   * below.
   */
  public final void onClick(View paramView)
  {
    try
    {
      ActivityLauncher.openUrl(outer.outer.outer.activity, outer.outer.clickUrl);
      Set localSet = outer.outer.iconParser.getIconClickTracking();
      if ((localSet != null) && (!localSet.isEmpty()))
      {
        String[] arrayOfString = new String[localSet.size()];
        localSet.toArray(arrayOfString);
        Logger.info("Sending icon click tracking: ");
        outer.outer.outer.trackingParams.add(new BasicNameValuePair("iconClick", "1"));
        outer.outer.outer.sendTracking(arrayOfString);
      }
    }
    catch (Exception localException)
    {
      Logger.error(new StringBuilder().append("Icon clicked failed:").append(localException.getMessage()).toString());
    }
    // In the 360 banner, playback still running behind the opened page is stopped; the banner's
    // next ad follows. A full-screen video plays on to its end card, which holds its close.
    if ((outer.outer.outer.adView != null) && (outer.outer.outer.videoPlayer != null) && (!outer.outer.outer.playbackCompleted) && (!outer.outer.outer.playbackStopped)) {
      outer.outer.outer.videoPlayer.stopPlayback();
    }
    outer.outer.outer.refreshAfter(outer.outer.outer.adSettings.getClickRefreshTime());
  }
}
