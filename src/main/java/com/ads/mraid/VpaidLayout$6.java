package com.ads.mraid;

import android.graphics.Bitmap;

final class VpaidLayout$6
  implements LoadCallback
{
  final String clickUrl;
  final XmlParser.IconParser iconParser;
  final String offsetText;
  final String durationText;
  final String iconUrl;
  final VpaidLayout outer;
  
  VpaidLayout$6(VpaidLayout paramVpaidLayout, String paramString1, XmlParser.IconParser paramIconParser, String paramString2, String paramString3, String paramString4)
  {
    outer = paramVpaidLayout;
    clickUrl = paramString1;
    iconParser = paramIconParser;
    offsetText = paramString2;
    durationText = paramString3;
    iconUrl = paramString4;
  }
  
  /**
   * Marks the icon as loading before the bitmap request starts, so the flag is already set when
   * onComplete runs.
   */
  public final void start()
  {
    this.outer.iconLoading = true;
    BitmapLoader localBitmapLoader = new BitmapLoader(this.iconUrl, this);
    localBitmapLoader.execute(new Void[0]);
  }
  
  /**
   * A null bitmap clears iconLoading and nothing is shown. A loaded bitmap is applied through the
   * layout's handler, not on the loader's callback thread.
   */
  public final void onComplete(Object paramObject)
  {
    Bitmap localBitmap = (Bitmap)paramObject;
    try
    {
      if (localBitmap != null)
      {
        this.outer.handler.post(new VpaidLayout$6$1(this, localBitmap));
        return;
      }
      this.outer.iconLoading = false;
      return;
    }
    catch (Exception localException)
    {
      Logger.debugWithThrowable("FormatIcon issue", localException);
    }
  }
}
