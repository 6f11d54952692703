/*
 * Hosts a banner ad inside a FrameLayout: it requests ads on a timer, shows a JSON answer in a web
 * view or a VAST answer in a player layout, sizes itself to the ad, and tears its children down
 * when it leaves the window. getAd checks several flags and the time since the last load, then
 * starts a BannerRequest. parseAdResponse and parseVastResponse parse the two kinds of answer,
 * size the view through setBannerSize, and post showWebViewAd or showVpaidAd to the handler, which
 * also drives visibility and removes replaced children. Window attach, detach and focus changes
 * start and stop the refresh Timer. Log messages and lookup keys come from hexToStr reading the
 * encodedData table.
 */
package com.ads.mraid;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * getAd, startRefreshTimer, setVisibility and updateRefreshTimer all lock this instance, so a
 * timer-thread getAd never interleaves with a timer change or a visibility change.
 */
final class AbstractAdView extends FrameLayout {

    /**
     * Whether the view currently has window focus.
     */
    static boolean hasWindowFocus;
    /**
     * Fixed at construction from AdConfig.isTestMode.
     */
    final boolean testMode;
    final String bannerType;
    private String placementType;
    //Listener notified of ad events.
    final MainThreadAdListener messageHandler;
    /**
     * Child views to remove once a new ad is shown.
     */
    private List<View> mPendingViews = new ArrayList<View>();
    /**
     * activity
     */
    final Activity activity;
    /**
     * Parser for the VAST response.
     */
    XmlParser xmlParser;
    /**
     * While true, getAd logs and returns without requesting.
     */
    boolean adBlocked = false;
    /**
     * Time of the last load in epoch milliseconds, which getAd compares with the clock and
     * refreshTime; at its initial 0 the interval check always passes.
     */
    long lastLoadTime = 0L;
    /**
     * Decides whether to send an ad request.
     */
    boolean canLoad = true;
    /**
     * webview
     */
    AbstractWebView webView;
    /**
     * vpaidLayout vpaid enabled layout.
     */
    VpaidLayout vpaidLayout;
    /**
     * completion listeners for ad completion.
     */
    AdViewBase.Callback animationListener = new AdViewBase.Callback() {
        // Runs when an ad animation finishes; message 2 makes the handler remove the old children
        // queued in mPendingViews.
        public void onComplete() {
            handler.sendEmptyMessage(2);
        }
    };
    /**
     * Changes the visibility of the ad view and removes pending views on the UI thread.
     */
    Handler handler = new Handler() {
        // The codes 0, 4 and 8 equal View.VISIBLE, INVISIBLE and GONE, so senders pass the target
        // visibility as the message code; 2 is a separate code that drains mPendingViews.
        // Handler's no-argument constructor binds to the looper of the thread that builds this
        // view, so these cases run on that thread.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    AbstractAdView.this.setVisibility(View.VISIBLE);
                    return;
                case 4:
                    AbstractAdView.this.setVisibility(View.INVISIBLE);
                    return;
                case 8:
                    AbstractAdView.this.setVisibility(View.GONE);
                    return;
                case 2:
                    Iterator<View> itr = mPendingViews.iterator();

                    while (itr.hasNext()) {
                        View pendingView = itr.next();
                        AbstractAdView.this.removeView(pendingView);
                        // Removing through the iterator empties the list as each view leaves, so a
                        // later message 2 with nothing queued does nothing.
                        itr.remove();
                    }
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * Animation for show and hide of webview
     */
    protected String animationType = hexToStr(encodedData[841], keyBase | 0x3b0, keyBase);
    /**
     * Decides whether ad is being loaded from xml or not.
     */
    boolean isVastMode;
    /**
     * adResponse The ad response which is parsed from the JSON response.
     */
    AdResponse adResponse;
    /**
     * adWidth The width of the ad in pixels.
     */
    private int adWidth = 320;
    /**
     * adHeight The height of the ad in pixels.
     */
    int adHeight = 50;
    /**
     * widthDp width of the ad in dp.
     */
    int widthDp;
    /**
     * heightDp height of the ad in dp.
     */
    int heightDp;
    /**
     * Background restored before an ad is shown.
     */
    Drawable defaultBackground;
    //Task to load the Ad to the webview.
    Thread loadThread;

    /**
     * Refresh time handler.
     */
    private Timer refreshTimer;

    final synchronized void getAd() {

        // The checks run in order, and each one returns without requesting: loading disallowed or
        // already in progress, a VAST player showing anywhere, SDK disabled, blocked, and too
        // soon. Only the disabled SDK is reported to the listener, as an integration error.
        if ((!this.canLoad) || (this.loading)) {
            int base = -encodedData[49];
            hexToStr(base, base | 0x344, encodedData[186]);
            Logger.debug();
            return;
        }
        if (VpaidLayout.isShowing) {
            hexToStr(encodedData[16], 93, encodedData[148]);
            Logger.debug();
            return;
        }
        if (!AdCache.isSDKEnabled(getContext())) {
            this.messageHandler.onIntegrationError(hexToStr(encodedData[171], 1021, -encodedData[192]));
            return;
        }
        if (this.adBlocked) {
            hexToStr(-encodedData[49], keyBase | 0x49c, encodedData[247]);
            Logger.debug();
            return;
        }
        long nowTime = System.currentTimeMillis();

        // Whole seconds since the last load, truncated: with refreshTime 45, a load 44.9 s ago
        // gives 44 and is refused, while one 45.0 s ago gives 45 and passes.
        if ((nowTime - this.lastLoadTime) / 1000L < this.refreshTime) {
            hexToStr(-encodedData[49], 786, encodedData[823]);
            Logger.debug();
            return;
        }

        // The method is already synchronized on this instance; the monitor is re-entrant, so this
        // block does not wait.
        synchronized (this) {

            // The banner request; its callback sorts the answer into no ad, VAST, an error or a
            // banner.
            LoadCallback<String> loadCallback = new BannerRequest(this);

            // An exception from either call becomes a generic onAdError instead of escaping to the
            // timer thread or the constructor.
            try {
                FormPostTask.isNetworkAvailable(getContext());
                loadCallback.start();
            } catch (Exception e) {
                this.messageHandler.onAdError(hexToStr(-encodedData[49], 1066, -encodedData[1229]));
            }
        }
    }

    /**
     * Creates the ad view and requests the first ad.
     *
     * @param activity    the hosting activity
     * @param bannerType  the banner type
     */
    public AbstractAdView(Activity activity, String bannerType) {
        super(activity);

        this.activity = activity;
        this.testMode = AdConfig.isTestMode();

        this.bannerType = bannerType;
        // The listener is built around the same handler that drives visibility and child removal.
        this.messageHandler = new MainThreadAdListener(this.handler);

        this.refreshTime = 45;


        // Starts hidden; message 0 to the handler later makes it visible, and setVisibility passes
        // the change on to the children.
        setVisibility(View.GONE);
        // Kept so showVpaidAd and showWebViewAd can put the original background back before each
        // new ad.
        this.defaultBackground = getBackground();

        setClickable(true);
        setFocusable(true);
        // The container takes focus before its children do.
        setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

        // loadThread has no value yet at this point, so the first request is always attempted,
        // still subject to getAd's own checks.
        if (this.loadThread == null || !this.loadThread.isAlive()) {
            getAd();
        }
    }


    /**
     * This time decides when new ad requests are sent, in seconds.
     */
    int refreshTime = 45;

    /**
     * The refresh time of the application, should be used if views are kept
     * alive for long.
     *
     * @param seconds refresh interval in seconds
     */
    synchronized void startRefreshTimer(int seconds) {

        // Zero or negative intervals are ignored, so the previous interval and timer stay.
        if (seconds <= 0) {
            return;
        }
            // The interval is stored even when no timer runs, so the next attach through
            // updateRefreshTimer schedules with it.
            this.refreshTime = seconds;
            // Only a running timer is rebuilt; the old Timer is cancelled first so its thread
            // stops and two schedules never overlap.
            if (this.refreshTimer != null) {
                this.refreshTimer.cancel();
                this.refreshTimer = null;
                this.refreshTimer = new Timer();

                TimerTask task = new TimerTask() {
                    public final void run() {
                        Logger.debug();
                        getAd();
                    }
                };
                // Fixed-rate scheduling with equal delay and period: for 30 seconds the first
                // getAd runs after 30000 ms and then every 30000 ms, on the Timer's own thread,
                // not the UI thread.
                this.refreshTimer.scheduleAtFixedRate(task, this.refreshTime * 1000L, this.refreshTime * 1000L);

                int base = -encodedData[70];
                Logger.info(hexToStr(base, base | 0x24c, encodedData[186]) + this.refreshTime);
            }
    }

    /**
     * @param visibility the new visibility
     * @see android.view.View#setVisibility.
     */
    public final void setVisibility(int visibility) {
        // Returns early when the value is unchanged, so a repeated call leaves the children as
        // they are.
        int currentVisibility = super.getVisibility();

        if (currentVisibility != visibility) {
            synchronized (this) {
                int childCount = getChildCount();

                // Each direct child gets the same visibility before this view does.
                for (int i = 0; i < childCount; i++) {
                    View child = getChildAt(i);
                    child.setVisibility(visibility);
                }
                super.setVisibility(visibility);
            }
        }
    }

    /**
     * @param hasFocus whether the window has focus
     * @see android.view.View#onWindowFocusChanged.
     */
    public final void onWindowFocusChanged(boolean hasFocus) {
        // The flag is static, so the last view to report focus decides it for every instance;
        // showVpaidAd and showWebViewAd refuse to show an ad while it is false.
        hasWindowFocus = hasFocus;
        // Losing focus stops the refresh timer, and gaining it starts a new one if none runs.
        updateRefreshTimer(hasFocus);

        super.onWindowFocusChanged(hasFocus);
        getParent();
    }

    /**
     * @see android.view.View#onAttachedToWindow.
     */
    protected final void onAttachedToWindow() {
        // Attaching counts as focused, so the timer starts before the first focus callback
        // arrives.
        hasWindowFocus = true;
        updateRefreshTimer(true);

        super.onAttachedToWindow();
    }

    /**
     * @see android.view.View#onDetachedFromWindow
     */
    protected final void onDetachedFromWindow() {
        hasWindowFocus = false;
        // Stops the timer and interrupts any live load thread before the children are destroyed.
        updateRefreshTimer(false);

        // A failure while destroying either child is only logged, so super.onDetachedFromWindow
        // below is still reached.
        try {
            if (this.webView != null) {
                // The web view leaves this layout and loses its own children before destroy is
                // called.
                removeView(this.webView);
                this.webView.removeAllViews();
                this.webView.destroy();
                Logger.info(hexToStr(-encodedData[49], 750, encodedData[92]));


            }
            if (this.vpaidLayout != null) {
                removeView(this.vpaidLayout);
                this.vpaidLayout.removeAllViews();
                Logger.info(hexToStr(-encodedData[49], -encodedData[49] | 0x2dc, encodedData[141]));
            }
        } catch (Exception e) {
            Logger.debugWithThrowable(hexToStr(-encodedData[49], -encodedData[49] | 0x84, keyBase | 0x14), e);
        }

        super.onDetachedFromWindow();
    }

    /**
     * When true, updateRefreshTimer returns at once and neither starts nor stops a timer.
     */
    private boolean destroyed = false;

    /**
     * @param attached true=start timer, false = stop timer.
     */
    private void updateRefreshTimer(final boolean attached) {
        synchronized (this) {
            try {
                if (this.destroyed) {
                    return;
                }

                if (attached) {
                    // One timer at a time: a second attach while a timer runs leaves it alone.
                    if (this.refreshTimer == null) {
                        this.refreshTimer = new Timer();

                        TimerTask task = new TimerTask() {
                            public final void run() {
                                Logger.debug();
                                AbstractAdView.this.getAd();
                            }
                        };
                        // Uses the current refreshTime; 45 gives a first request after 45000 ms
                        // and one every 45000 ms after that.
                        this.refreshTimer.scheduleAtFixedRate(task, 1000L * this.refreshTime, 1000L * this.refreshTime);
                    }
                } else {
                    // Stopping also sets canLoad back to true, so a VAST flow that left loading
                    // blocked is unblocked for the next attach.
                    if (this.refreshTimer != null) {
                        this.refreshTimer.cancel();
                        this.refreshTimer = null;
                        Logger.info(hexToStr(-encodedData[49], -encodedData[192], encodedData[295]));
                        this.canLoad = true;

                        if ((this.loadThread != null) && (this.loadThread.isAlive())) {
                            this.loadThread.interrupt();
                        }
                    }
                    // Runs on every stop, even when no timer was running.
                    destroyDrawingCache();
                }
            } catch (Exception e) {
                Logger.errorWithThrowable(hexToStr(-encodedData[139], 1129, encodedData[141]), e);
            }
        }
    }

    /**
     * @param widthMeasureSpec  widthMeasureSpec The width specification for this view
     * @param heightMeasureSpec heightMeasureSpec The height specification for this view
     * @see android.view.View#onMeasure
     */
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The same three-way test as in setBannerSize and dispatchTouchEvent: VAST mode counts, no
        // response does not, and otherwise the ad type must equal one of two strings from the
        // table.
        boolean mraidCheck;
        if (this.isVastMode) {
            mraidCheck = true;
        } else if (this.adResponse == null) {
            mraidCheck =false;
        } else {
            mraidCheck = (this.adResponse.getAdType().equals(hexToStr(-encodedData[49], 1181, encodedData[44])))
                    || (this.adResponse.getAdType().equals(hexToStr(-encodedData[49], -encodedData[49] | 0x390, encodedData[44])));
        }
        // When no response has arrived yet, these are the 320 by 50 pixel field defaults.
        if (!mraidCheck) {
            // Fixed-size ads always measure to adWidth x
            // adHeight pixels. With no response yet, that is the 320x50 px defaults, not dp.
            super.onMeasure(MeasureSpec.makeMeasureSpec(this.adWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(this.adHeight, MeasureSpec.EXACTLY));
            setMeasuredDimension(this.adWidth, this.adHeight);
        } else {
            // Matched types take whatever the parent offers.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private void setBannerSize(int widthDp, int heightDp)
    {
        // Takes the size in dp, raises it to at least 320 by 50 dp, converts it to pixels, then
        // shrinks it to fit the screen while keeping its aspect ratio.
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();

        float fdensity = dm.density;
        if (widthDp < 320) {
            widthDp = 320;
        }
        if (heightDp < 50) {
            heightDp = 50;
        }

        new StringBuilder().append(hexToStr(encodedData[5], 908, encodedData[12])).append(dm.widthPixels)
                .append(hexToStr(encodedData[80], 377, encodedData[12])).append(widthDp);
        Logger.debug();
        new StringBuilder().append(hexToStr(encodedData[5], 481, encodedData[92])).append(dm.heightPixels)
                .append(hexToStr(encodedData[80], 660, encodedData[92])).append(heightDp);
        Logger.debug();

        // Rounded to the nearest pixel: 50 dp at density 2.75 is 137.5, plus 0.5 gives 138.
        this.adHeight = ((int) (heightDp * fdensity + 0.5F));
        this.heightDp = heightDp;
        this.adWidth = ((int) (widthDp * fdensity + 0.5F));
        this.widthDp = widthDp;

        int scaledHeight = this.adHeight;
        int scaledWidth = this.adWidth;
        boolean mraidCheck;
        float heightRatio, widthRatio;

        // Height is always clamped to the screen; width is clamped only for unmatched types, so
        // matched types can keep a width wider than the screen.
        if (dm.heightPixels < this.adHeight) {
            scaledHeight = dm.heightPixels;
        }
        if (this.isVastMode) {
            mraidCheck = true;
        } else if (this.adResponse == null) {
            mraidCheck =false;
        } else {
            mraidCheck = (this.adResponse.getAdType().equals(hexToStr(-encodedData[49], 1181, encodedData[44])))
                    || (this.adResponse.getAdType().equals(hexToStr(-encodedData[49], -encodedData[49] | 0x390, encodedData[44])));
        }
        if (!mraidCheck) {
            if (dm.widthPixels < this.adWidth) {
                scaledWidth = dm.widthPixels;
            }
        }

        // Each ratio is at least 1 and says how far that side overflows the screen; the larger one
        // decides which side is fitted, so both sides end up inside the screen.
        heightRatio = (float) this.adHeight / scaledHeight;
        widthRatio = (float) this.adWidth / scaledWidth;

        // Height overflows more, so it becomes the screen height and width shrinks by the same
        // factor. Equal ratios take the else branch: 320 by 50 dp at density 2 on a large screen
        // gives two ratios of 1 and stays 640 by 100 px.
        if (heightRatio > widthRatio) {
            this.adWidth = (int)(this.adWidth / heightRatio);
            this.adHeight = scaledHeight;
            // The dp values are truncated back from the new pixel sizes; showWebViewAd passes them
            // to the web view.
            this.widthDp = (int) (this.adWidth / fdensity);
            this.heightDp = (int) (scaledHeight / fdensity);

            new StringBuilder().append(hexToStr(-encodedData[30], 522, keyBase)).append(heightRatio)
                    .append(hexToStr(encodedData[21], encodedData[21] | 0x16b, encodedData[21])).append(widthRatio)
                    .append(hexToStr(encodedData[21], encodedData[21] | 0x16b, encodedData[21])).append(this.adWidth)
                    .append(hexToStr(encodedData[21], encodedData[21] | 0x16b, encodedData[21])).append(this.adHeight)
                    .append(hexToStr(encodedData[21], encodedData[21] | 0x16b, encodedData[21])).append(this.widthDp)
                    .append(hexToStr(encodedData[21], encodedData[21] | 0x16b, encodedData[21])).append(this.heightDp);

            Logger.debug();
        } else {
            // At density 3, 480 by 50 dp is 1440 by 150 px; on a screen 1080 px wide the
            // widthRatio is 1.333, giving 1080 by 112 px, or 360 by 37 dp.
            this.adWidth = scaledWidth;
            this.adHeight = (int)(this.adHeight / widthRatio);
            this.widthDp = (int) (scaledWidth / fdensity);
            this.heightDp = (int) (this.adHeight / fdensity);

            new StringBuilder().append(hexToStr(encodedData[68], keyBase | 0x184, encodedData[94])).append(heightRatio)
                    .append(hexToStr(encodedData[21], encodedData[21] | 0x16b, encodedData[21])).append(widthRatio)
                    .append(hexToStr(encodedData[21], encodedData[21] | 0x16b, encodedData[21])).append(this.adWidth)
                    .append(hexToStr(encodedData[21], encodedData[21] | 0x16b, encodedData[21])).append(this.adHeight)
                    .append(hexToStr(encodedData[21], encodedData[21] | 0x16b, encodedData[21])).append(this.widthDp)
                    .append(hexToStr(encodedData[21], encodedData[21] | 0x16b, encodedData[21])).append(this.heightDp);

            Logger.debug();
        }
    }

    final String getBannerType() {
        return this.bannerType;
    }

    /**
     * @return refreshTime
     */
    final int getAdRefreshTime() {
        return this.refreshTime;
    }

    final String getPlacementType() {
        return this.placementType;
    }

    /**
     * @return adWidth
     */
    final int getAdWidth() {
        return this.adWidth;
    }

    /**
     * @return adHeight
     */
    final int getAdHeight() {
        return this.adHeight;
    }

    /**
     * @param event MotionEvent event
     * @return false when a press lies above the ad area
     * @see android.view.View#dispatchTouchEvent
     */
    public final boolean dispatchTouchEvent(MotionEvent event) {

        // Any exception during the check is logged, and the event falls through to normal
        // dispatch.
        try {
            // Only the start of a gesture is filtered, and all other
            // actions go to normal dispatch.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                boolean mraidCheck;
                if (this.isVastMode) {
                    mraidCheck = true;
                } else if (this.adResponse == null) {
                    mraidCheck =false;
                } else {
                    mraidCheck = (this.adResponse.getAdType().equals(hexToStr(-encodedData[49], 1181, encodedData[44])))
                            || (this.adResponse.getAdType().equals(hexToStr(-encodedData[49], -encodedData[49] | 0x390, encodedData[44])));
                }
                if (mraidCheck) {
                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    int deviceHeight = dm.heightPixels;
                    int rawY = (int) event.getRawY();

                    new StringBuilder().append(hexToStr(encodedData[171], keyBase | 0x168, encodedData[12])).append(deviceHeight)
                            .append(hexToStr(encodedData[21], encodedData[21] | 0x3e8, encodedData[266])).append(rawY)
                            .append(hexToStr(encodedData[80], 146, encodedData[28])).append(this.adHeight);
                    Logger.debug();

                    new StringBuilder().append(hexToStr(encodedData[907], 280, encodedData[75])).append(deviceHeight - rawY);
                    Logger.debug();
                    // The press's distance from the bottom edge of the screen is compared with
                    // adHeight: on a 1920 px screen with adHeight 100, rawY 1700 is 220 from the
                    // bottom and is dropped, while rawY 1850 is 70 from the bottom and is
                    // delivered.
                    if (deviceHeight - rawY > this.adHeight) {

                        // Returning false on a down event tells the parent this view did not take
                        // the gesture, so the rest of that gesture is not sent here.
                        return false;
                    }
                    new StringBuilder().append(hexToStr(encodedData[907], keyBase | 0x1d4, encodedData[156])).append(rawY)
                            .append(hexToStr(encodedData[80], 496, encodedData[94])).append(this.adHeight);
                    Logger.debug();
                    return super.dispatchTouchEvent(event);
                }
            }
        } catch (Exception e) {
            Logger.debugWithThrowable(hexToStr(encodedData[5], keyBase | 0x378, encodedData[53]), e);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Reads the static flag, so every instance gets the same answer.
     */
    protected static boolean isWindowFocused() {
        return hasWindowFocus;
    }

    /**
     * ad loading state variable
     */
    boolean loading = false;

    /**
     * Set when the media download of a VAST banner failed.
     */
    boolean videoDownloadFailed;

    public final MainThreadAdListener getMessageHandler() {
        return this.messageHandler;
    }

    /**
     * Add this view's child to an array list to be removed after ad request is
     * successfully loaded.
     */
    final void addChildViewsToList() {
        int childCount;
        // Children are queued only when a fade-out animation exists, meaning animationType equals
        // the fade key; otherwise none are queued for message 2.
        if ((childCount = getChildCount()) > 0) {
            AlphaAnimation anim;
            if ((anim = createFadeAnimation(true)) != null) {
                for (int i = 0; i < childCount; i++) {
                    if (anim != null && getChildAt(i) != null) {
                        // Callers run this before adding the new child, so only the children
                        // already present are queued.
                        this.mPendingViews.add(getChildAt(i));
                    }
                }
            }
        }
    }

    /**
     * @param isOut true for fading out, false for fading in
     * @return the fade animation, or null when the animation type is not a fade.
     */
    final AlphaAnimation createFadeAnimation(boolean isOut) {
        AlphaAnimation anim = null;
        if (isOut) {
            // The fade-out goes from full to zero opacity over 700 ms, and the fade-in below goes
            // from zero to full over 1200 ms; any other animationType, or null, gives null.
            if ((this.animationType != null) && (this.animationType.equals(hexToStr(encodedData[841], keyBase | 0x3b0, keyBase)))) {
                anim = new AlphaAnimation(1.0F, 0.0F);
                anim.setDuration(700L);
            }
        } else if ((this.animationType != null) && (this.animationType.equals(hexToStr(encodedData[841], keyBase | 0x3b0, keyBase)))) {
            anim = new AlphaAnimation(0.0F, 1.0F);
            anim.setDuration(1200L);
        }
        return anim;
    }

    /**
     * Removes the given viewGroup from its parent and restarts the refresh timer.
     *
     * @param viewGroup   the view group to remove
     * @param refreshTime refresh interval in seconds, 45 when not positive
     */
    protected final void removeBanner(ViewGroup viewGroup, int refreshTime) {
        // The removal work needs viewGroup to have a parent: it is then detached, this view is
        // hidden through message 8, the timer is rescheduled and the web view destroyed. The close
        // callback fires whenever viewGroup is non-null, even when it had no parent.
        try {
            if (viewGroup != null) {
                ViewGroup parent;
                if ((parent = (ViewGroup) viewGroup.getParent()) != null) {
                    parent.removeView(viewGroup);
                    this.handler.sendEmptyMessage(8);
                    // For example, 0 or -5 becomes 45, while 30 stays 30.
                    if (refreshTime <= 0) {
                        refreshTime = 45;
                    }
                    // startRefreshTimer rebuilds only a timer that already runs; otherwise it just
                    // stores the interval for the next attach.
                    startRefreshTimer(refreshTime);
                    // A closed VAST player no longer blocks the requests the timer makes.
                    this.canLoad = true;
                    if (this.webView != null) {
                        this.webView.removeAllViews();
                        this.webView.destroy();
                        hexToStr(-encodedData[49], -encodedData[18], encodedData[266]);
                        Logger.debug();
                    }
                }
                this.messageHandler.onCloseListener();
            }
        } catch (Exception e) {
            Logger.errorWithThrowable(hexToStr(-encodedData[139], 841, -encodedData[1230]), e);
        }
    }

    /**
     * Call when the configration changes.
     *
     * @param newConfig The new device configuration.
     */
    protected final void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        try {
            // Only a loaded web-view ad is resized; VAST mode, a missing or unloaded web view, or
            // a missing response returns early.
            if ((this.isVastMode) || (this.webView == null) || (!this.webView.isLoaded()) || (this.adResponse == null)) {
                return;
            }
            // Recomputes from the response's dp size against the new display metrics, so after a
            // rotation the banner fits the new screen width and height.
            setBannerSize(this.adResponse.getWidth(), this.adResponse.getHeight());
            LayoutParams params = new LayoutParams(this.adWidth, this.adHeight);
            if ((this.adResponse.getAdType().equals(hexToStr(-encodedData[49], 1181, encodedData[44]))) ||
                (this.adResponse.getAdType().equals(hexToStr(-encodedData[49], -encodedData[49] | 0x390, encodedData[44])))) {
                // Full-size ad types fill this view.
                params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            }
            // Any exception while resizing is logged as a warning, and the old layout stays.
            updateViewLayout(this.webView, params);
        } catch (Exception e) {
            Logger.warnWithThrowable(hexToStr(-encodedData[139], 577, encodedData[182]), e);
        }
    }

    /**
     * Parses a VAST response and shows or downloads its media file.
     *
     * @param response the VAST XML
     */
    void parseVastResponse(String response) {
        try {
            // Set first, so measuring and touch handling treat this view as VAST even if parsing
            // fails below; no catch resets it.
            this.isVastMode = true;
            StringReader reader = new StringReader(response);
            this.xmlParser = new XmlParser(reader);
            // A missing creative, media file or entry makes this chain throw, and the generic
            // Exception catch reports it as an ad error.
            XmlParser.Creative creative = (XmlParser.Creative) this.xmlParser.getCompanionAds()
                    .get(hexToStr(-encodedData[445], keyBase | 0x138, encodedData[83]));
            HashMap<String, Object> mediaFile = creative.getMediaFiles().get(hexToStr(-encodedData[445], 542, encodedData[403]));
            final String mediaUrl = mediaFile.get(hexToStr(-encodedData[192], 396, encodedData[403])).toString();
            String mediaType = mediaFile.get(hexToStr(encodedData[5], encodedData[5] | 0x233, encodedData[77])).toString();
            if (mediaUrl != null && !mediaUrl.equals("")) {
                if (mediaType != null) {
                    int base = -encodedData[382];
                    // Only one media type takes the download path; any other type, or a null type,
                    // goes straight to the player with the remote URL.
                    if (mediaType.equals(hexToStr(base, base | 0x3a3, encodedData[156]))) {
                        // Requests stay blocked from here; each early exit below sets canLoad back
                        // to true, while a started download leaves requests blocked.
                        this.canLoad = false;
                        try {
                            String externalStorageState = Environment.getExternalStorageState();
                            int stateBase = encodedData[107] - 1;
                            // the media file is stored on writable external storage
                            if (!(externalStorageState.equals(hexToStr(stateBase, stateBase | 0x212, encodedData[154]))
                                    && !externalStorageState.equals(hexToStr(encodedData[107] - 1, encodedData[9], encodedData[22])))) {
                                // The error text carries the storage state it found.
                                this.messageHandler.onAdError(hexToStr(encodedData[171], 404, -encodedData[151]) + externalStorageState);
                                this.canLoad = true;
                                return;
                            }
                            // Downloads the media file; the player shows the saved file.
                            LoadCallback<String> downloadCallback = new VideoDownloader(this, mediaUrl);
                            FormPostTask.isNetworkAvailable(getContext());
                            downloadCallback.start();
                            return;
                        } catch (Exception e) {
                            Logger.errorWithThrowable(hexToStr(encodedData[5], keyBase | 0x2a0, encodedData[80]), e);
                            this.canLoad = true;
                            return;
                        }
                    }
                }
                new StringBuilder().append(hexToStr(encodedData[409], 922, keyBase | 0x14)).append(mediaUrl);
                Logger.debug();
                // Posted, so the player is built on the handler's thread, which is the thread that
                // owns this view.
                this.handler.post(new Runnable() {
                    public void run() {
                        showVpaidAd(mediaUrl);
                    }
                });
                return;
            }
            // Reached only with an empty URL: nothing is shown and canLoad keeps its value.
            Logger.warn(hexToStr(-encodedData[49], 329, encodedData[65]) + mediaUrl);
        } catch (XmlParser.VastException e) {
            // VAST errors pass their own code to the listener; invalid XML and other failures pass
            // only a message.
            this.messageHandler.onAdErrorWithCode(e.getCode(), e.getMessage());
            Logger.warn(e.getMessage());
        } catch (XmlParser.InvalidVastXML xml) {
            this.messageHandler.onAdError(xml.getMessage());
            Logger.warnWithThrowable(hexToStr(-encodedData[382], keyBase | 0x13c, encodedData[156]), xml);
        } catch (Exception e) {
            int base = -encodedData[49];
            this.messageHandler.onAdError(hexToStr(base, base | 0xc0, encodedData[823]));
            Logger.warnWithThrowable(hexToStr(-encodedData[382], keyBase | 0x13c, encodedData[156]), e);
        } catch (Throwable e) {
            // Errors that are not Exceptions, such as OutOfMemoryError, are also caught and passed
            // to the listener.
            this.messageHandler.onAdError(e.getMessage());
            int base = -encodedData[382];
            Logger.debugWithThrowable(hexToStr(base, base | 0x4a7, encodedData[28]), e);
        }
    }

    /**
     * The keys parseVastResponse looks up, for AdFetcher and VpaidLayout: the linear creative in
     * the parser's companion ads, the media file in the creative's media files, and its url.
     */
    static String creativeKey() {
        // These return the same keys parseVastResponse and showVpaidAd use, so the lookups in all
        // of them stay in step.
        return hexToStr(-encodedData[445], keyBase | 0x138, encodedData[83]);
    }

    static String mediaFileKey() {
        return hexToStr(-encodedData[445], 542, encodedData[403]);
    }

    static String mediaUrlKey() {
        return hexToStr(-encodedData[192], 396, encodedData[403]);
    }

    /**
     * Builds the ad response from JSON and shows it in the web view.
     *
     * @param response the JSON response
     */
    void parseAdResponse(JSONObject response) {
        try {
            // Clearing the field before building a new response means a failed build leaves no
            // stale response for onMeasure, touch handling or showWebViewAd.
            this.isVastMode = false;
            this.adResponse = null;
            this.adResponse = new AdResponse(this.activity, response);
            // An IOException here sends the response's own error code and message to the listener.
            this.adResponse.load();
            setBannerSize(this.adResponse.getWidth(), this.adResponse.getHeight());
            // Showing the ad is posted to the handler, while the timer update below runs at once,
            // before the ad is on screen.
            this.handler.post(new ShowWebViewAdTask(this));
            // A zero or negative refresh time from the response is ignored by startRefreshTimer.
            startRefreshTimer(this.adResponse.getRefreshTime());
        } catch (IOException e) {
            Logger.error(hexToStr(-encodedData[284], keyBase | 0x84, encodedData[266]) + e.getMessage());
            this.messageHandler.onAdErrorWithCode(this.adResponse.getErrorCode(), this.adResponse.getErrorMessage());
        } catch (JSONException e) {
            Logger.warn(hexToStr(encodedData[148], 950, -encodedData[70]) + e.getMessage());
            this.messageHandler.noAdListener();
        } catch (Exception e) {
            this.messageHandler.onAdError(hexToStr(-encodedData[139], keyBase | 0x238, encodedData[154]) + e.getMessage());
        }
    }

    /**
     * Shows the VPAID layout for the given media.
     *
     * @param mediaUri the media to play
     */
    void showVpaidAd(String mediaUri) {
        try {
            // Without window focus nothing is shown, and canLoad keeps whatever value the caller
            // left.
            if (!hasWindowFocus) {
                Logger.error(hexToStr(encodedData[527], 705, -encodedData[192]));
                return;
            }
            try {
                // setBackground exists from API 16 on; older versions use the deprecated setter.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    setBackground(this.defaultBackground);
                } else {
                    setBackgroundDrawable(this.defaultBackground);
                }
            } catch (Exception e) {
                // restoring the background is best effort
            }
            if (this.xmlParser != null) {
                // New requests stay blocked while the VAST player is on screen. They are
                // re-enabled on the paths that do not show it, and when removeBanner closes it.
                this.canLoad = false;
                // The width is the screen width in dp; setBannerSize raises it to at least 320 and
                // the height to at least 50.
                int screenWidth = AdResponse.getScreenWidthDp(this.activity);
                XmlParser.AdParamsParser adParams = ((XmlParser.Creative) this.xmlParser.getCompanionAds()
                        .get(hexToStr(-encodedData[445], keyBase | 0x138, encodedData[83]))).getAdParams();
                int playerHeight = adParams.getPlayerHeight();
                // With a content bar its height is added: a player height of 250 with a bar of 30
                // sends 280 dp to setBannerSize.
                if (adParams.getContentBar() > 0) {
                    playerHeight += adParams.getContentBarHeight();
                }
                new StringBuilder().append(hexToStr(encodedData[24], 525, encodedData[53])).append(playerHeight);
                Logger.debug();
                setBannerSize(screenWidth, playerHeight);
                try {
                    if (this.vpaidLayout != null) {
                        // The old layout is detached and removed without a layout pass; a failure
                        // here is only logged.
                        detachViewFromParent(this.vpaidLayout);
                        removeDetachedView(this.vpaidLayout, false);
                        hexToStr(keyBase | 0x2c, 501, encodedData[141]);
                        Logger.debug();
                    }
                } catch (Exception e) {
                    hexToStr(encodedData[256], 613, encodedData[65]);
                    Logger.debug();
                }
                this.vpaidLayout = new VpaidLayout(this.activity, this.xmlParser, this.handler, Uri.parse(mediaUri), this, null);
                // When this runs on the handler's thread, as it does when posted from
                // parseVastResponse, messages 0 and 2 are handled only after this method returns,
                // so the view becomes visible and the children queued below are removed after the
                // new layout is in place.
                this.handler.sendEmptyMessage(0);
                this.handler.sendEmptyMessage(2);
                // Full width and adHeight tall, pinned to the bottom edge.
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, this.adHeight);
                params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                params.setMargins(0, 0, 0, 0);
                this.vpaidLayout.setPadding(0, 0, 0, 0);
                this.vpaidLayout.setLayoutParams(params);
                addChildViewsToList();
                addView(this.vpaidLayout);
                this.vpaidLayout.start();
                Logger.info(hexToStr(-encodedData[49], 550, encodedData[141]));
                this.messageHandler.onAdLoadingListener();
                return;
            }
            // Without a parser there is nothing to play: all children are removed, the view hides,
            // and requests are allowed again.
            removeAllViews();
            Logger.info(hexToStr(-encodedData[49], keyBase | 0x4d4, 32));
            setVisibility(View.GONE);
            this.canLoad = true;
        } catch (Exception e) {
            // A failure turns VAST mode off and allows requests again.
            this.isVastMode = false;
            Logger.debugWithThrowable(hexToStr(encodedData[256], 1114, encodedData[92]), e);
            this.canLoad = true;
        }
    }

    /**
     * Shows the current ad response in a new web view.
     */
    void showWebViewAd() {
        try {
            if (!hasWindowFocus) {
                Logger.error(hexToStr(encodedData[527], 705, -encodedData[192]));
                return;
            }
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    setBackground(this.defaultBackground);
                } else {
                    setBackgroundDrawable(this.defaultBackground);
                }
            } catch (Exception e) {
                // restoring the background is best effort
            }
            if (this.adResponse != null) {
                // A response with neither inline content nor a URL is reported as an error, and
                // the current ad stays.
                if (this.adResponse.getContent().isEmpty() && this.adResponse.getContentUrl().isEmpty()) {
                    Logger.error(hexToStr(encodedData[1002], encodedData[1002] | 0x44a, encodedData[92]));
                    int base = -encodedData[284];
                    this.messageHandler.onAdError(hexToStr(base, base | 0x286, encodedData[65]));
                    return;
                }
                try {
                    if (this.webView != null) {
                        // The previous web view is detached, removed without layout and destroyed
                        // before the new one is built; a failure there is only logged.
                        detachViewFromParent(this.webView);
                        removeDetachedView(this.webView, false);
                        this.webView.destroy();
                        hexToStr(keyBase | 0x2c, 1165, encodedData[109]);
                        Logger.debug();
                    }
                } catch (Exception e) {
                    hexToStr(encodedData[256], 293, encodedData[186]);
                    Logger.debug();
                }
                Logger.info(hexToStr(encodedData[527], keyBase | 0x158, encodedData[109]));
                // Uses the dp size from setBannerSize, which parseAdResponse and
                // onConfigurationChanged keep current.
                this.webView = new AbstractWebView(this.activity, this.widthDp, this.heightDp, this.handler, this.adResponse, this);
                // Queues the current children, which are removed when the handler gets message 2,
                // such as from animationListener.
                addChildViewsToList();
                AlphaAnimation anim;
                if ((anim = createFadeAnimation(false)) != null) {
                    // The fade-in plays only when animationType is the fade key.
                    this.webView.startAnimation(anim);
                }
                addView(this.webView);
                Logger.info(hexToStr(-encodedData[49], 550, encodedData[141]));
                this.messageHandler.onAdLoadingListener();
                return;
            }
            // With no response, the view clears and hides; canLoad is not changed on this path.
            removeAllViews();
            Logger.info(hexToStr(-encodedData[49], encodedData[21], -encodedData[18]));
            setVisibility(View.GONE);
        } catch (Exception e) {
            Logger.warnWithThrowable(hexToStr(-encodedData[139], 188, -encodedData[139]), e);
        }
    }

    /**
     * Signed bytes read by hexToStr, and also a source of the int arguments passed to it; the
     * entries are not readable text on their own.
     */
    static final byte[] encodedData = {65, -122, -53, 120, -35, 68, -78, -1, -5, 84, -76, -3, 14, -3, -1, 1, 54, 14, -34, -31,
            -13, 0, 9, -13, 82, -68, 3, -19, 19, 65, -73, -10, 83, -78, -7, 9, 0, 62, -35, 68, -68, -1, -14, -1, 2, 3,
            -10, 20, 1, -33, -17, -1, 2, 17, -2, -17, 84, -76, -3, -4, -1, 84, -70, -9, -6, 18, -18, 2, 69, 14, -50,
            -19, -8, -2, -7, 13, -5, 7, 71, -84, 12, -10, 13, 4, -3, 38, 0, 0, -2, -6, 7, -6, 15, 1, 5, -19, 3, -19, 5,
            -1, -10, 79, -73, -10, 83, -79, 1, 78, -83, 16, -15, 13, 0, -9, 66, 12, -65, -3, 68, -82, 13, -12, -4, 16,
            -14, -1, 84, -73, -10, 83, -68, -5, -10, 18, -1, -10, 7, 1, 54, -37, -8, 21, -11, 3, 5, 68, -65, -3, 42, 26,
            12, -67, -9, 3, 6, -8, 10, -1, -10, 7, 69, -72, 3, -4, 2, -1, -12, 58, 26, -1, -17, 51, -79, 1, 42, -33,
            -15, 19, -2, -5, 3, 1, 30, -44, 3, 2, 22, -18, -5, 10, -11, -8, -45, 0, 3, -3, 82, -79, 12, 0, -18, 3, 0,
            13, 1, 68, -87, 15, -1, -3, 7, 69, -76, -3, 14, -3, -5, -5, 7, 71, -66, 1, -13, 0, 9, -13, 82, -65, -3, -45,
            78, -65, -3, 68, -69, -13, 0, 3, -3, 82, -79, 12, 0, -18, 3, 13, 1, 56, 12, -65, -3, 68, -87, 14, -3, 0, 76,
            -66, -3, 69, -82, 13, -1, -12, 13, -14, 11, 3, 1, 68, -65, -20, 1, 5, 2, 12, -19, 11, 6, 2, -11, 0, -13, 75,
            -41, 3, 6, -8, 6, 1, 68, -65, -17, 13, 4, 39, 26, -3, 14, -3, -5, -5, 7, 71, -78, 9, -18, 87, -65, -1, -17,
            -1, 2, 17, -2, -17, 84, -65, -3, 13, 5, -1, -10, 15, -17, -1, 14, 15, -11, -18, -1, 51, -35, -35, 68, -85,
            3, 6, 76, -73, -10, 83, -73, -5, -8, 21, -11, 3, 5, 42, 26, -35, 14, -3, -5, -5, 7, 71, -66, 1, -13, 0, 9,
            -13, 82, -65, -3, -16, -15, 13, 0, -9, 78, -40, -29, -4, 2, -1, -12, 58, 26, 12, -80, 1, 6, -5, -6, 84, -87,
            14, 5, -16, 12, 46, 26, -7, -7, 14, 43, 26, -24, 1, -5, 8, 27, -35, -3, 7, 15, 36, -35, -30, -17, 14, 68, 0,
            -73, -10, 83, -78, -1, -5, 84, -65, -21, 21, -8, -3, 11, -1, -10, 7, 69, -70, -9, -3, 82, -67, 2, -2, -5,
            -1, -5, 7, 71, -86, 13, 5, -1, -10, 65, 14, -51, 15, 36, -35, -30, -17, 14, 68, -83, -1, 5, -3, 17, -6, 2,
            69, -83, -1, 19, -19, 15, 43, 26, -41, 3, 6, -8, 6, 1, 68, -89, 63, 26, -5, -10, 3, 4, 11, -24, 89, -72, 3,
            -4, 2, -1, -12, 58, 26, 12, -67, -9, 64, 12, -29, 8, 68, -54, -19, 5, -1, -10, 79, -33, -35, 68, -68, -1,
            -14, -1, 2, 3, -10, 20, 1, 3, 44, 26, 17, -22, 87, -86, 13, 5, -1, -10, 79, -72, 3, -4, 2, -1, -12, 58, 26,
            13, 5, -1, -10, 64, -62, -3, 60, -35, 68, -76, -3, 14, -3, -1, 1, 68, -83, -2, 18, 0, -2, -14, 0, 13, -15,
            9, 0, -13, -45, 0, 3, -3, 56, 26, -45, 0, 3, -3, 82, -73, -5, 78, -79, 1, 43, -44, 1, 8, -3, 2, -14, 3, 17,
            -19, 11, -6, 1, 43, -37, 7, -13, 7, 2, 1, -2, -6, 7, -6, 15, 1, -3, 14, -3, -5, -5, 7, 71, -78, 9, -18, 87,
            -86, 21, -18, -1, 84, -65, -3, -1, -7, 3, -13, 17, -13, -7, -19, -1, -12, 13, -14, 11, 72, -84, 11, -4, 8,
            69, -67, -5, 7, -13, 7, 2, 1, 54, -16, 30, 12, -80, 1, 6, -5, -6, 84, -72, 3, -4, 2, -1, -12, 58, 26, -11,
            -8, 9, 2, -3, 14, -3, 14, -19, 5, -1, -10, -37, -8, 21, -11, 3, 5, 68, -65, -3, 68, -82, 13, 2, -2, -4, -13,
            17, 1, -35, 14, -3, -5, -5, 7, 71, -65, -3, 68, -67, 2, -13, 11, -2, -7, 0, 7, 1, 56, 12, -86, 13, 4, -18,
            87, -72, 7, -18, 83, -66, -3, 0, -9, 78, -68, -5, -10, 16, 2, -17, 14, -1, 1, 54, -1, -17, 51, -33, -35, 68,
            -68, -1, -14, -1, 2, 3, -10, 20, 1, -1, -17, 51, -54, -19, 5, -1, -10, 79, -33, -35, 68, -68, -1, -14, -1,
            2, 3, -10, 20, 1, -35, 68, -82, 13, -12, -4, 16, -14, -1, 15, 1, 68, -66, -3, -1, -9, -3, 9, -5, 7, 71, -82,
            13, -1, -12, 13, -14, 11, 72, -84, 11, -4, 8, 55, 14, -33, -33, -13, -3, -2, 11, -5, 7, 71, -82, 13, -12,
            -4, 16, -14, -1, 70, 0, 0, 14, -45, 0, 3, -3, 82, -73, -5, 78, -83, -1, 5, -1, 0, 7, -5, 7, 71, -33, -33,
            -17, -1, 2, 17, -2, -17, 84, -33, -35, -35, 68, -82, 13, -12, -4, 16, -14, -1, 84, -73, -10, 83, -68, -5,
            -10, 18, -1, -10, 7, 1, 54, -5, -10, 3, 15, -19, 17, -5, 20, -27, -6, 18, -5, 35, -49, 17, -9, -6, -5, -10,
            3, 4, 11, -24, 89, -87, 14, 5, -16, 12, 46, 26, -33, -7, 3, -13, 17, -13, -7, 89, -84, -5, 9, 11, 69, -83,
            -1, 2, 13, 4, -12, 4, -5, 7, 71, -1, -17, 5, -3, -1, -9, 4, 1, 9, -51, 19, 2, -17, 11, -6, 1, 78, -79, 12,
            0, -18, 3, 13, 1, 68, -87, 15, -1, -3, 7, 69, -80, 15, -17, -1, 10, -5, 7, 71, -34, -31, -13, 0, 9, -13, 82,
            -65, -3, 68, -74, -9, 4, 1, 52, 26, -35, -41, 3, 6, -8, 6, 1, 68, -89, 63, 26, -2, 3, 8, -11, 13, -14, 0,
            10, -13, 17, 15, -7, 43, -73, -10, 83, -68, -5, -10, 18, -1, -10, 7, 1, 56, 12, -80, 4, 7, 4, -18, 14, 69,
            -69, -9, 13, -1, -10, 7, 69, -84, 5, 79, -82, 13, 2, -2, -4, -13, 17, 69, -65, -3, -15, 69, -35, 68, -82,
            13, -12, -4, 16, -14, -1, 84, -70, 5, -8, -3, 7, 1, 54, 14, -41, -37, -6, 15, -13, 4, 9, -15, 84, -67, -12,
            1, 0, 9, 2, -17, 11, -6, 1, 78, -78, -1, -5, 84, -70, -9, -6, 7, 10, 54, -3, 14, -3, 14, -11, -18, -1, 51,
            -35, 68, -69, -13, 0, 3, -3, -45, 0, 3, -3, 82, -73, -5, 78, -82, 13, -1, -12, 13, -14, 11, 72, -84, 11, -4,
            8, -13, -13, -6, 71, -68, 3, -19, 19, 65, -73, -10, 83, -78, -7, 9, 0, -29, 8, 68, -33, -1, -17, 51, -68,
            -1, -14, -1, 2, 3, -10, 20, 1, -1, -10, -45, -1, -5, 12, 3, -13, 82, -65, -3, 68, -82, 13, -12, -4, 16, -14,
            -1, 84, -73, -10, 83, -65, -11, -6, 13, 4, -3, -21, 89, -73, -5, 78, -80, -2, 3, 8, -11, 13, -14, 0, 69, 14,
            -48, -28, 7, 4, -18, 14, 69, -87, 22, -8, -11, 70, 0, 0, -35, 68, -78, -1, -5, 84, -76, -3, 14, -3, -1, 1,
            54, 14, -54, 21, -18, -1, 52, -68, 3, -19, 19, 65, -73, -10, 83, -78, -7, 9, 0, 62, 15, -17, -1, 14, 15,
            -11, -18, -1, 51, -35, 16, -20, -10, 3, -8, 22, -1, -10, 7};

    /**
     * Mixed into many hexToStr arguments; it is static and not final, so changing it changes every
     * string built with it.
     */
    static int keyBase = 3;

    /**
     * Decodes a string from the encoded table.
     */
    static String hexToStr(int value, int index, int length) {
        // Builds length + 1 characters: the first is value + 32, and each one after it is the
        // previous minus data[index + 4 + k] for k = 0, 1 and so on, so length 2 reads data[index
        // + 4] and data[index + 5]. String(byte[], int) with a high byte of 0 turns each byte into
        // one char, and intern makes equal results share one instance.
        length++;
        byte[] data = encodedData;
        value += 32;
        int position = 0;
        index += 4;
        byte[] decoded = new byte[length];
        length--;
        int previous = 0;
        int delta = 0;
        boolean store;
        if (data == null) {
            previous = length;
            delta = value;
            store = false;
        } else {
            store = true;
        }
        // Alternates between storing a character and working out the next one from a single table
        // entry; it ends once the last position is stored.
        while (true) {
            if (store) {
                decoded[position] = (byte) value;
                if (position == length) {
                    return new String(decoded, 0).intern();
                }
                previous = value;
                position++;
                delta = data[index];
                store = false;
                continue;
            }
            index++;
            // The byte cast on storage keeps only the low eight bits, so value may drift outside
            // the byte range without changing the result.
            value = previous + -delta;
            store = true;
        }
    }
}
