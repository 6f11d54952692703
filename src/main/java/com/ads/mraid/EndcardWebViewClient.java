package com.ads.mraid;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The end card's web view client: the page's links go to EndcardWebView.onClick, and the close
 * image comes once the page has loaded (after the settings' close delay) or at once when it could
 * not load.
 */
final class EndcardWebViewClient extends WebViewClient {
    final VpaidLayout.EndcardWebView outer;

    EndcardWebViewClient(VpaidLayout.EndcardWebView outer) {
        this.outer = outer;
    }

    /**
     * Returning true keeps every link out of the end card itself; onClick decides what happens.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        outer.onClick(url);
        return true;
    }

    public void onPageFinished(WebView view, String url) {
        // Each onPageFinished call posts its own delayed addClose.
        outer.outer.handler.postDelayed(new CloseAfterLoad(this), outer.outer.adSettings.getCloseDelay());
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Logger.warn("End card failed: " + errorCode + " " + description);
        // Posted without delay, so a failed page still gets its close image.
        outer.outer.handler.post(new CloseAfterError(this));
    }

    /**
     * Here outer is the client; outer.outer is the EndcardWebView.
     */
    static final class CloseAfterLoad
      implements Runnable
    {
      final EndcardWebViewClient outer;

      CloseAfterLoad(EndcardWebViewClient client)
      {
        outer = client;
      }

      /**
       * Calls addClose through the enclosing callback's outer reference, on the thread that runs it.
       */
      public final void run()
      {
        outer.outer.addClose();
      }
    }

    static final class CloseAfterError
      implements Runnable
    {
      final EndcardWebViewClient outer;

      CloseAfterError(EndcardWebViewClient client)
      {
        outer = client;
      }

      /**
       * Calls addClose through the enclosing callback's outer reference, on the thread that runs it.
       */
      public final void run()
      {
        outer.outer.addClose();
      }
    }
}
