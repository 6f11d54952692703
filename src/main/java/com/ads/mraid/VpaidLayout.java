package com.ads.mraid;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import java.util.HashSet;
import java.util.Set;

import org.apache.http.NameValuePair;

/** SKELETON: plays a VAST video. */
final class VpaidLayout extends FrameLayout {
    static boolean isShowing;
    final Activity activity;
    final Handler handler;
    XmlParser.Creative xmlParser;
    XmlParser.AdParamsParser adSettings;
    VideoView videoPlayer;
    boolean playbackCompleted;
    boolean playbackStopped;
    View topBar;
    View bottomBar;
    ImageView iconView;
    boolean iconLoading;
    long iconOffsetSeconds;
    long iconDurationMs;
    final Set<NameValuePair> trackingParams = new HashSet<NameValuePair>();

    VpaidLayout(Activity activity, XmlParser parser, Handler handler, Uri videoUri, AbstractAdView adView,
            ProgressDialog progressDialog) {
        super(activity);
        this.activity = activity;
        this.handler = handler;
    }

    void start() { }
    void refreshAfter(int seconds) { }
    void scheduleRefresh(View view, int seconds) { }
    static long parseTimeMillis(String time) { return 0; }
    static void access$1300(VpaidLayout layout, String[] urls) { }
    static void access$2600(VpaidLayout layout, long delayMs) { }

    static final class EndcardWebView extends WebView {
        final VpaidLayout outer;

        EndcardWebView(VpaidLayout outer) {
            super(outer.getContext());
            this.outer = outer;
        }

        void onFailure() { }
        void addClose() { }
        static void access$1400(EndcardWebView webView, String script) { }
    }
}
