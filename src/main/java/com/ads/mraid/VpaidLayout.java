package com.ads.mraid;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * Plays a VAST video ad: the media in a VideoView between a top bar (XmlParser's advertiser, read
 * from the Advertiser element) and a bottom bar (the seconds left), the creative's icon, and once
 * playback completed the companion's end card. It sends the impressions and the creative's
 * tracking events to their urls, opens the click-through url on a click, and closes through
 * AdActivity's handler (-3 close, -4 failure) or, inside the 360 banner, through the banner view.
 */
final class VpaidLayout extends FrameLayout {
    /**
     * True from start until the layout closes, fails or leaves the window; the 360 banner requests
     * no ad meanwhile.
     */
    static boolean isShowing;
    /**
     * The quartile events, in the order playback reaches them.
     */
    private static final String[] QUARTILES = {"firstQuartile", "midpoint", "thirdQuartile"};
    final Activity activity;
    final Handler handler;
    final XmlParser xmlParser;
    /**
     * The document's linear creative: media, tracking events, icon and settings.
     */
    final XmlParser.Creative creative;
    final XmlParser.AdParamsParser adSettings;
    private final Uri videoUri;
    /**
     * The 360 banner showing this layout, or null inside AdActivity.
     */
    final AbstractAdView adView;
    private final ProgressDialog progressDialog;
    private final MainThreadAdListener listener;
    final VideoView videoPlayer;
    /**
     * Set once playback ends; the icon click reads it to decide whether to stop playback.
     */
    boolean playbackCompleted;
    /**
     * Set by stop; playback that was already stopped is not stopped again on an icon click.
     */
    boolean playbackStopped;
    final TextView topBar;
    final TextView bottomBar;
    ImageView iconView;
    /**
     * Set by IconLoader while the icon loads and once it is shown; cleared when it failed.
     */
    boolean iconLoading;
    /**
     * The offset is in whole seconds. The default 0 means the poller shows the icon on its first
     * run.
     */
    long iconOffsetSeconds;
    /**
     * 0 means the icon is never hidden.
     */
    long iconDurationMs;
    /**
     * Sent in the query of every later tracking url (for example iconView=1 once the icon showed).
     */
    final Set<NameValuePair> trackingParams = new HashSet<NameValuePair>();
    /**
     * Index of the next quartile to send (0 to 3), so each quartile goes out at most once.
     */
    private int quartilesSent;
    /**
     * A single instance, so handler.removeCallbacks can cancel every pending run.
     */
    private final Runnable progress = this::trackProgress;
    private Runnable iconPolling;

    /**
     * @param adView         the 360 banner showing the ad, or null in AdActivity
     * @param progressDialog dismissed when the video is ready, or null
     * @throws JSONException never: a creative without parameters gets the defaults
     */
    VpaidLayout(Activity activity, XmlParser parser, Handler handler, Uri videoUri, AbstractAdView adView,
            ProgressDialog progressDialog) throws JSONException {
        super(activity);
        this.activity = activity;
        this.handler = handler;
        this.xmlParser = parser;
        // The linear creative sits in the same map as the companions, under
        // AbstractAdView.creativeKey().
        this.creative = (XmlParser.Creative) parser.getCompanionAds().get(AbstractAdView.creativeKey());
        // Parameters parsed from "{}" supply the defaults when the creative has none.
        this.adSettings = creative.getAdParams() != null ? creative.getAdParams()
                : new XmlParser.AdParamsParser("{}", false);
        this.videoUri = videoUri;
        this.adView = adView;
        this.progressDialog = progressDialog;
        // In the banner, events go to the view's message handler; full screen wraps the activity's
        // handler.
        this.listener = adView != null ? adView.getMessageHandler() : new MainThreadAdListener(handler);
        setBackgroundColor(Color.BLACK);
        videoPlayer = new VideoView(activity);
        addView(videoPlayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoPlayer.setOnClickListener(view -> onVideoClick());
        topBar = addBar(parser.getAdvertiser(), Gravity.TOP);
        bottomBar = addBar("", Gravity.BOTTOM);
    }

    private TextView addBar(String text, int gravity) {
        TextView bar = new TextView(activity);
        bar.setText(text);
        bar.setTextColor(Color.WHITE);
        // ARGB with alpha 0x80: black at about half opacity.
        bar.setBackgroundColor(0x80000000);
        // Padding is in pixels, not dp.
        bar.setPadding(8, 4, 8, 4);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity));
        return bar;
    }

    /**
     * Loads the video and the icon; playback starts once the video is prepared.
     */
    void start() {
        // isShowing is set before the video prepares, so the banner stops requesting during
        // loading too.
        isShowing = true;
        videoPlayer.setOnPreparedListener(player -> onPrepared());
        videoPlayer.setOnCompletionListener(player -> onCompletion());
        videoPlayer.setOnErrorListener((player, what, extra) -> {
            Logger.warn("Video failed: " + what + ", " + extra);
            fail();
            // Returning true marks the error as handled, so the player calls no completion
            // listener after fail.
            return true;
        });
        videoPlayer.setVideoURI(videoUri);
        // The icon loads while the video prepares.
        loadIcon();
    }

    /**
     * The icon starts hidden at the top left; IconLoader loads it, and IconOffsetPoller shows it
     * once playback reaches its offset.
     */
    private void loadIcon() {
        XmlParser.IconParser icon = creative.getIconParser();
        // Without a static url, iconView stays null and no offset poller runs.
        if (icon == null || icon.getStaticUrl() == null) {
            return;
        }
        iconView = new ImageView(activity);
        iconView.setVisibility(View.GONE);
        // The icon's width and height are used as pixels.
        addView(iconView, new LayoutParams(icon.getWidth(), icon.getHeight(), Gravity.TOP | Gravity.LEFT));
        new IconLoader(this, icon.getIconClickThrough(), icon, icon.getOffset(), icon.getDuration(),
                icon.getStaticUrl()).start();
    }

    /**
     * Starts playback and sends the impression and the start event.
     */
    private void onPrepared() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        videoPlayer.start();
        // Impressions and start are sent each time the video is prepared.
        sendEntries(xmlParser.getImpressions(), XmlParser.impressionTextKey());
        sendEvent("start");
        // Only the full-screen ad tells the listener it is showing.
        if (adView == null) {
            listener.onAdShowing();
        }
        // Progress tracking runs once right away, then trackProgress reposts it every second.
        handler.post(progress);
        if (iconView != null) {
            iconPolling = new IconOffsetPoller(this);
            handler.post(iconPolling);
        }
    }

    /**
     * Runs every second while the video plays: sends the quartiles reached and shows the seconds
     * left.
     */
    private void trackProgress() {
        int duration = videoPlayer.getDuration();
        int position = videoPlayer.getCurrentPosition();
        if (duration > 0) {
            // Thresholds are a quarter of the duration, truncated. For 30000 ms they are 7500,
            // 15000 and 22500 ms. The loop sends several quartiles if position jumped past them.
            while (quartilesSent < QUARTILES.length && position >= duration / 4 * (quartilesSent + 1)) {
                sendEvent(QUARTILES[quartilesSent++]);
            }
            // Rounds up to whole seconds: 22600 ms left shows 23.
            bottomBar.setText(String.valueOf((duration - position + 999) / 1000));
        }
        // Reposts itself until stopPolling removes it.
        handler.postDelayed(progress, 1000L);
    }

    /**
     * Sends the quartiles not sent yet and the complete event, hides the bars and shows the end
     * card.
     */
    private void onCompletion() {
        playbackCompleted = true;
        // Polling stops first, so trackProgress cannot send a quartile after complete.
        stopPolling();
        // Quartiles never reached are sent now, so all three always come before complete.
        while (quartilesSent < QUARTILES.length) {
            sendEvent(QUARTILES[quartilesSent++]);
        }
        sendEvent("complete");
        handler.post(new BarHider(this));
        showEndcard();
    }

    /**
     * Shows the end card over the player: the first companion with an HTML, iframe or static
     * resource. With none the ad closes.
     */
    private void showEndcard() {
        // "First" follows the map's iteration order. The linear creative in the same map is
        // skipped by the instanceof check.
        for (Object ad : xmlParser.getCompanionAds().values()) {
            if (ad instanceof XmlParser.CompanionAdParser) {
                XmlParser.CompanionAdParser companion = (XmlParser.CompanionAdParser) ad;
                if (companion.getHtmlUrl() != null || companion.getIframeUrl() != null
                        || companion.getStaticUrl() != null) {
                    EndcardWebView endcard = new EndcardWebView(this);
                    addView(endcard, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    endcard.load(companion);
                    return;
                }
            }
        }
        // Without a usable companion, the ad closes at once with the close refresh time.
        close(adSettings.getCloseRefreshTime());
    }

    /**
     * Opens the creative's click-through url.
     */
    private void onVideoClick() {
        String url = creative.getVideoClickThrough();
        // Without a click-through url, a click opens nothing, sends no tracking and tells no
        // listener.
        if (url == null || url.equals("")) {
            return;
        }
        ActivityLauncher.openUrl(activity, url);
        sendEntries(creative.getVideoClickTracking(), XmlParser.Creative.clickTrackingTextKey());
        listener.onAdClickedListener();
        refreshAfter(adSettings.getClickRefreshTime());
    }

    /**
     * In the 360 banner, the next ad request comes after the given seconds; a full-screen ad has
     * nothing to refresh.
     */
    void refreshAfter(int seconds) {
        if (adView != null) {
            adView.startRefreshTimer(seconds);
        }
    }

    /**
     * Closes the ad once view (the end card) is done: the banner requests its next ad after the
     * given seconds.
     */
    void scheduleRefresh(View view, int seconds) {
        // The end card view is removed before the layout closes.
        removeView(view);
        close(seconds);
    }

    /**
     * Sends the close event and closes: AdActivity finishes (-3), or the banner removes this
     * layout and requests again after refreshSeconds.
     */
    private void close(int refreshSeconds) {
        // stop runs before the close event, so polling cannot send more events after it.
        stop();
        sendEvent("close");
        if (adView != null) {
            adView.removeBanner(this, refreshSeconds);
        } else {
            // -3 tells AdActivity's handler to close.
            handler.sendEmptyMessage(-3);
        }
    }

    /**
     * The video or the end card failed: AdActivity reports the error and finishes (-4), or the
     * banner reports it and removes this layout.
     */
    void fail() {
        // Unlike close, a failure sends no close event.
        stop();
        if (adView != null) {
            listener.onAdError("Video ad failed");
            adView.removeBanner(this, adSettings.getRefreshTime());
        } else {
            // -4 tells AdActivity's handler to report the failure and finish.
            handler.sendEmptyMessage(-4);
        }
    }

    /**
     * Stops playback and polling; CloseRemover takes the close image away.
     */
    private void stop() {
        isShowing = false;
        playbackStopped = true;
        stopPolling();
        videoPlayer.stopPlayback();
        // Posted, so the close image is removed after the current handler work.
        handler.post(new CloseRemover(this));
    }

    /**
     * Ends the progress and icon offset polling.
     */
    private void stopPolling() {
        handler.removeCallbacks(progress);
        if (iconPolling != null) {
            handler.removeCallbacks(iconPolling);
        }
    }

    protected void onDetachedFromWindow() {
        // Leaving the window also clears isShowing, even when neither close nor fail ran.
        isShowing = false;
        stopPolling();
        super.onDetachedFromWindow();
    }

    /**
     * Sends the urls that XmlParser's entries keep under key: the document's impressions (which
     * it keeps in getImpressions()) or the creative's ClickTracking.
     */
    private void sendEntries(List<HashMap<String, String>> entries, String key) {
        if (entries == null) {
            return;
        }
        String[] urls = new String[entries.size()];
        for (int i = 0; i < urls.length; i++) {
            urls[i] = entries.get(i).get(key);
        }
        sendTracking(urls);
    }

    /**
     * Sends the creative's tracking urls for a VAST event.
     */
    private void sendEvent(String event) {
        HashMap<String, Set<String>> events = creative.getTrackingEventMap();
        Set<String> urls = events == null ? null : events.get(event);
        if (urls != null && !urls.isEmpty()) {
            sendTracking(urls.toArray(new String[urls.size()]));
        }
    }

    /**
     * Gets the tracking urls on a thread of their own, each with trackingParams added to its
     * query.
     */
    void sendTracking(String[] urls) {
        try {
            StringBuilder query = new StringBuilder();
            for (NameValuePair param : trackingParams) {
                // Builds name=value pairs joined by "&", for example iconView=1&iconClick=1.
                // HashSet order is unspecified, and a pair added twice is kept once.
                query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getName(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
            String[] tracked = new String[urls.length];
            for (int i = 0; i < urls.length; i++) {
                // A url that already has "?" gets "&" before the parameters; for example "t?a=1"
                // becomes "t?a=1&iconView=1".
                tracked[i] = query.length() == 0 ? urls[i] : urls[i] + (urls[i].contains("?") ? "&" : "?") + query;
            }
            // One thread sends all the urls of this call.
            new Thread(new BannerFetchTask(DeviceInfo.getUserId(), tracked), "vastTracking").start();
        } catch (Exception e) {
            Logger.warnWithThrowable("Tracking failed", e);
        }
    }

    /**
     * Hides the icon after the delay (IconHider).
     */
    void hideIconAfter(long delayMs) {
        // The delay counts from when the icon was shown.
        handler.postDelayed(new IconHider(this), delayMs);
    }

    /**
     * Parses a VAST time, "HH:MM:SS" or "HH:MM:SS.mmm", into milliseconds.
     */
    static long parseTimeMillis(String time) {
        // For example, "00:01:05.500" gives 60000 + 5500 = 65500. Fewer than three parts or
        // non-numeric parts throw.
        String[] parts = time.trim().split(":");
        return Long.parseLong(parts[0]) * 3600000L + Long.parseLong(parts[1]) * 60000L
                + Math.round(Double.parseDouble(parts[2]) * 1000);
    }

    /**
     * The end card: the companion's page over the finished player. Its links go through the SDK
     * (EndcardWebViewClient), and a close image comes once the page has loaded.
     */
    static final class EndcardWebView extends WebView {
        final VpaidLayout outer;

        EndcardWebView(VpaidLayout outer) {
            super(outer.getContext());
            this.outer = outer;
        }

        /**
         * Shows the companion: its HTML markup, else the page of its iframe or static resource url.
         */
        void load(XmlParser.CompanionAdParser companion) {
            // JavaScript is needed for the page itself and for runScript.
            getSettings().setJavaScriptEnabled(true);
            setWebViewClient(new EndcardWebViewClient(this));
            if (companion.getHtmlUrl() != null) {
                // getHtmlUrl holds markup, so it is loaded as data, not fetched.
                loadDataWithBaseURL(null, companion.getHtmlUrl(), "text/html", "UTF-8", null);
            } else {
                loadUrl(companion.getIframeUrl() != null ? companion.getIframeUrl() : companion.getStaticUrl());
            }
        }

        /**
         * A link of the page tells the listener of the click; an intent: link performs its action
         * on its data (EndcardIntentOpener), any other opens in the app that shows it
         * (EndcardLinkOpener).
         */
        void onClick(String url) {
            // The listener is told of the click before the link is handled, even if handling then
            // fails.
            outer.listener.onAdClickedListener();
            try {
                if (url.startsWith("intent:")) {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    new EndcardIntentOpener(this, intent.getAction(), intent.getDataString())
                            .onReceiveValue(Boolean.TRUE);
                } else {
                    new EndcardLinkOpener(this, url).onReceiveValue(Boolean.TRUE);
                }
            } catch (Exception e) {
                Logger.warnWithThrowable("End card link", e);
                onFailure();
            }
        }

        /**
         * The end card could not do what its page asked: the ad fails.
         */
        void onFailure() {
            outer.fail();
        }

        /**
         * Unless the settings leave it out, adds the close image (once) at the layout's top right,
         * in the activity's content frame where CloseRemover removes it. Its click closes the end
         * card (EndcardCloser).
         */
        void addClose() {
            // The close image goes in the activity's content frame, not in this layout. The fixed
            // id 439759797 is the one CloseRemover looks for.
            FrameLayout content = (FrameLayout) outer.activity.findViewById(android.R.id.content);
            // The id check keeps the end card to at most one close image.
            if (!outer.adSettings.isAddClose() || content.findViewById(439759797) != null) {
                return;
            }
            ImageView close = new ImageView(getContext());
            close.setId(439759797);
            close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
            close.setOnClickListener(view -> new EndcardCloser(this).run());
            int[] layoutAt = new int[2];
            int[] contentAt = new int[2];
            outer.getLocationInWindow(layoutAt);
            content.getLocationInWindow(contentAt);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
            // Aligns the image with the layout's top: a layout at y=300 in a content frame at y=50
            // gives a margin of 250.
            params.topMargin = layoutAt[1] - contentAt[1];
            content.addView(close, params);
        }

        /**
         * Runs a script in the page.
         */
        void runScript(String script) {
            // A javascript: url runs in the page already loaded, without navigating away.
            loadUrl("javascript:" + script);
        }
    }

    static final class CloseRemover
      implements Runnable
    {
      final VpaidLayout outer;

      CloseRemover(VpaidLayout layout)
      {
        outer = layout;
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
          FrameLayout content = (FrameLayout)outer.activity.findViewById(android.R.id.content);
          if (content != null)
          {
            ImageView close = (ImageView)content.findViewById(439759797);
            if (close != null) {
              content.removeView(close);
            }
            Logger.debug();
          }
          return;
        }
        catch (Exception e)
        {
          Logger.debugWithThrowable("RemoveClose error", e);
        }
      }
    }

    /**
     * Loads the icon bitmap in the background and hands it to IconSetup on the layout's handler.
     */
    static final class IconLoader
      implements LoadCallback<Bitmap>
    {
      final String clickUrl;
      final XmlParser.IconParser iconParser;
      final String offsetText;
      final String durationText;
      final String iconUrl;
      final VpaidLayout outer;

      IconLoader(VpaidLayout layout, String clickUrl, XmlParser.IconParser iconParser, String offsetText, String durationText, String iconUrl)
      {
        outer = layout;
        this.clickUrl = clickUrl;
        this.iconParser = iconParser;
        this.offsetText = offsetText;
        this.durationText = durationText;
        this.iconUrl = iconUrl;
      }

      /**
       * Marks the icon as loading before the bitmap request starts, so the flag is already set when
       * onComplete runs.
       */
      public final void start()
      {
        this.outer.iconLoading = true;
        new BitmapLoader(this.iconUrl, this).execute(new Void[0]);
      }

      /**
       * A null bitmap clears iconLoading and nothing is shown. A loaded bitmap is applied through the
       * layout's handler, not on the loader's callback thread.
       */
      public final void onComplete(Bitmap bitmap)
      {
        try
        {
          if (bitmap != null)
          {
            this.outer.handler.post(new IconSetup(this, bitmap));
            return;
          }
          this.outer.iconLoading = false;
          return;
        }
        catch (Exception e)
        {
          Logger.debugWithThrowable("FormatIcon issue", e);
        }
      }
    }

    static final class IconSetup
      implements Runnable
    {
      final Bitmap bitmap;
      final IconLoader outer;

      IconSetup(IconLoader loader, Bitmap bitmap)
      {
        outer = loader;
        this.bitmap = bitmap;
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
            outer.outer.iconView.setOnClickListener(new IconClickListener(this));
          }
          outer.outer.iconView.setImageBitmap(bitmap);
          // Set again because the icon is now shown, or waiting for its offset.
          outer.outer.iconLoading = true;
          new StringBuilder().append("offset: ").append(outer.offsetText).append(", duration: ").append(outer.durationText);
          Logger.debug();
          // With an offset containing ":", visibility is left as is and the offset is stored in whole
          // seconds (1500 ms becomes 1). Without one the icon is shown at once. Duration is kept in
          // milliseconds, and only when it contains ":".
          if ((outer.offsetText != null) && (outer.offsetText.contains(":")))
          {
            // Only whole seconds are kept: "00:00:05" gives 5000 ms, stored as 5.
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
                // The icon is made visible before the duration is parsed, so a bad duration still
                // leaves it shown. With offset 0, the poller's first run schedules the hide.
                outer.outer.iconDurationMs = VpaidLayout.parseTimeMillis(outer.durationText);
              }
              catch (Exception e)
              {
                Logger.debugWithThrowable("Exception in icon time delay: duration", e);
              }
            }
            else
            {
              outer.outer.iconView.setVisibility(View.VISIBLE);
            }
          }
        }
        catch (Exception e)
        {
          Logger.debugWithThrowable("Exception in icon time delay", e);
        }
      }
    }

    static final class IconClickListener
      implements View.OnClickListener
    {
      final IconSetup outer;

      IconClickListener(IconSetup setup)
      {
        outer = setup;
      }

      /**
       * Opens the click URL first. Icon click trackers are sent, with iconClick=1 added, only when the
       * set is non-empty. A failure there is logged and does not skip the player check or the refresh
       * below.
       */
      public final void onClick(View view)
      {
        try
        {
          ActivityLauncher.openUrl(outer.outer.outer.activity, outer.outer.clickUrl);
          Set<String> clickTrackers = outer.outer.iconParser.getIconClickTracking();
          if ((clickTrackers != null) && (!clickTrackers.isEmpty()))
          {
            String[] urls = new String[clickTrackers.size()];
            clickTrackers.toArray(urls);
            Logger.info("Sending icon click tracking: ");
            // iconClick=1 stays in trackingParams and goes on every later tracking url.
            outer.outer.outer.trackingParams.add(new BasicNameValuePair("iconClick", "1"));
            outer.outer.outer.sendTracking(urls);
          }
        }
        catch (Exception e)
        {
          Logger.error(new StringBuilder().append("Icon clicked failed:").append(e.getMessage()).toString());
        }
        // In the 360 banner, playback still running behind the opened page is stopped; the banner's
        // next ad follows. A full-screen video plays on to its end card, which holds its close.
        if ((outer.outer.outer.adView != null) && (outer.outer.outer.videoPlayer != null) && (!outer.outer.outer.playbackCompleted) && (!outer.outer.outer.playbackStopped)) {
          outer.outer.outer.videoPlayer.stopPlayback();
        }
        outer.outer.outer.refreshAfter(outer.outer.outer.adSettings.getClickRefreshTime());
      }
    }

    static final class BarHider
      implements Runnable
    {
      final VpaidLayout outer;

      BarHider(VpaidLayout layout)
      {
        outer = layout;
      }

      /**
       * Hides both bars. Any exception is ignored.
       */
      public final void run()
      {
        try
        {
          outer.topBar.setVisibility(View.GONE);
          outer.bottomBar.setVisibility(View.GONE);
          return;
        }
        catch (Exception e) {}
      }
    }

    static final class IconHider
      implements Runnable
    {
      final VpaidLayout outer;

      IconHider(VpaidLayout layout)
      {
        outer = layout;
      }

      /**
       * Hides the icon. A null icon view is skipped.
       */
      public final void run()
      {
        if (outer.iconView != null) {
          outer.iconView.setVisibility(View.GONE);
        }
      }
    }

    static final class IconOffsetPoller
      implements Runnable
    {
      final VpaidLayout outer;

      IconOffsetPoller(VpaidLayout layout)
      {
        outer = layout;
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
          // Compares whole seconds: with offset 5, a position of 4999 ms gives 4, so the icon
          // waits.
          if (outer.iconOffsetSeconds <= outer.videoPlayer.getCurrentPosition() / 1000)
          {
            outer.iconView.setVisibility(View.VISIBLE);
            // iconView=1 stays in trackingParams and goes on every later tracking url.
            outer.trackingParams.add(new BasicNameValuePair("iconView", "1"));
            // getIconParser is not null here, since the poller runs only when an icon view was
            // created.
            Set<String> viewTrackers = outer.creative.getIconParser().getIconViewTracking();
            if ((viewTrackers != null) && (!viewTrackers.isEmpty()))
            {
              String[] urls = new String[viewTrackers.size()];
              viewTrackers.toArray(urls);
              Logger.info("Sending icon view tracking: ");
              outer.sendTracking(urls);
            }
            if (outer.iconDurationMs > 0L) {
              outer.hideIconAfter(outer.iconDurationMs);
            }
            // Removing the callback drops any pending repost, so the icon is shown and tracked
            // once.
            outer.handler.removeCallbacks(this);
            return;
          }
          outer.handler.postDelayed(this, 1000L);
          return;
        }
        catch (Exception e)
        {
          Logger.debugWithThrowable("applyIconOffset", e);
        }
      }
    }
}
