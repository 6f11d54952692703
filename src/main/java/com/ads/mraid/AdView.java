package com.ads.mraid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The inline banner an app places in its layout or builds in code. loadAd requests a banner of the
 * set banner type, shows it in an {@link ImageBanner} and refreshes it every REFRESH_AD seconds
 * while the view is attached and its window visible, until stopAd.
 */
public final class AdView extends AdViewBase {

    /**
     * Hands the listener callbacks to the app on the main thread.
     */
    MainThreadAdListener messageHandler;
    /**
     * False while a banner request runs.
     */
    boolean canFetchAd = true;
    /**
     * When the last banner request was sent (SystemClock.elapsedRealtime); 0 lets the next request
     * go at once.
     */
    long lastAdFetchedTime;

    /**
     * The data of the banner shown last.
     */
    AdData adData;
    /**
     * The dp size is what ImageBanner gets. The pixel fields hold the same size, rounded.
     */
    private int widthDp;
    private int heightDp;
    private int adWidth;
    private int adHeight;
    private boolean attached;
    /**
     * The window's visibility as last dispatched; a window that never reports one counts as
     * visible.
     */
    private boolean windowVisible = true;
    /**
     * Set by loadAd, cleared by stopAd: whether the banner refreshes.
     */
    private boolean refreshing;
    /**
     * Banners replaced by a newer one, removed once its animation ends.
     */
    private final List<View> pendingViews = new ArrayList<View>();

    /**
     * Shows or hides this view (codes VISIBLE, INVISIBLE and GONE) and, on 2, removes the replaced
     * banners. ImageBanner sends VISIBLE when its page finished and GONE on an error.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case VISIBLE:
                case INVISIBLE:
                case GONE:
                    setVisibility(msg.what);
                    return;
                // 2 cannot clash with the visibility codes, which are 0, 4 and 8.
                case 2:
                    for (View view : pendingViews) {
                        removeView(view);
                    }
                    pendingViews.clear();
                    return;
                default:
                    return;
            }
        }
    };

    private final AdViewBase.Callback animationListener = new AdViewBase.Callback() {
        public void onComplete() {
            // Goes through the handler, so the views are removed on the main looper whatever
            // thread ends the animation.
            handler.sendEmptyMessage(2);
        }
    };

    private final Runnable refreshTask = new Runnable() {
        public void run() {
            Logger.debug();
            // getAd may turn this tick away, for example while a request runs. The timer is
            // rescheduled anyway, so refreshing goes on.
            getAd();
            updateTimer();
        }
    };

    public AdView(Context context) {
        super(context);
        try {
            init();
        } catch (Exception e) {
            Logger.warnWithThrowable("Error creating the banner view", e);
        }
    }

    /**
     * The constructor a layout inflates; it reads no attributes of its own.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            init();
        } catch (Exception e) {
            Logger.warnWithThrowable("Error creating the banner view", e);
        }
    }

    protected void init() throws Exception {
        messageHandler = new MainThreadAdListener(handler);
        AdSession.init(getContext());
        Url.init(getContext());
    }

    /**
     * @return the width of the banner, in pixels
     */
    protected int getAdWidth() {
        return adWidth;
    }

    /**
     * @return the height of the banner, in pixels
     */
    protected int getAdHeight() {
        return adHeight;
    }

    /**
     * Requests a banner now and restarts the refresh timer.
     */
    public void loadAd() {
        // Set before updateTimer below, so that the call schedules the next refresh.
        refreshing = true;
        getAd();
        updateTimer();
    }

    /**
     * Stops the refresh; loadAd starts it again.
     */
    public void stopAd() {
        // A request already posted still completes and shows its banner.
        refreshing = false;
        updateTimer();
    }

    /**
     * Posts the banner request for the banner and placement type, unless one runs, the last was
     * sent less than REFRESH_AD seconds ago or the SDK is disabled.
     */
    protected synchronized void getAd() {
        if (!canFetchAd) {
            Logger.debug();
            return;
        }
        // The refresh timer waits REFRESH_AD s of uptime, which this clock never counts as less,
        // so its tick is not turned away here.
        final long now = SystemClock.elapsedRealtime();
        // If REFRESH_AD were 30, a loadAd 10 s after the last request would be skipped. The
        // refresh timer still fires later.
        if (lastAdFetchedTime > 0 && now - lastAdFetchedTime < REFRESH_AD * 1000L) {
            Logger.debug();
            return;
        }
        if (!AdCache.isSDKEnabled(getContext())) {
            messageHandler.onIntegrationError("SDK is disabled, no banner requested");
            return;
        }
        // Captured now, so a bannerType changed while the request runs does not change how its
        // answer is sized.
        final String requestedType = bannerType;
        // The banner request; its answer is shown, or reported as no ad or an error.
        LoadCallback<String> callback = new LoadCallback<String>() {
            public void start() {
                ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair(BannerRequest.bannerTypeKey(), requestedType));
                params.add(new BasicNameValuePair("placement_type", placementType));
                params.add(new BasicNameValuePair("placement_id", AdConfig.getPlacementId() + ""));
                params.add(new BasicNameValuePair("supports", DeviceInfo.getDeviceCapabilities(getContext()) + ""));
                if (isTestMode) {
                    params.add(new BasicNameValuePair("sdk_test", "1"));
                }
                String url = Url.build(Url.UrlKey.banner, null);
                // Set only once the request is about to go. If building the url throws,
                // lastAdFetchedTime is unchanged and a retry is not delayed.
                canFetchAd = false;
                lastAdFetchedTime = now;
                new Thread(new FormPostTask(getContext(), this, params, url, 0L, true), "banner").start();
            }

            public void onComplete(String json) {
                Logger.info("Banner json: " + json);
                try {
                    if (json == null || json.equals("")) {
                        messageHandler.noAdListener();
                        return;
                    }
                    parseAd(new JSONObject(json), requestedType);
                } catch (Exception e) {
                    Logger.warnWithThrowable("Error parsing the banner", e);
                    messageHandler.onAdError("Invalid banner: " + e.getMessage());
                } finally {
                    // Cleared after every answer, errors included, so the next tick can request
                    // again.
                    canFetchAd = true;
                }
            }
        };
        try {
            FormPostTask.isNetworkAvailable(getContext());
            callback.start();
        } catch (Exception e) {
            // start may throw after clearing canFetchAd. It is set again here, or no later request
            // could go.
            canFetchAd = true;
            Logger.warnWithThrowable("Error requesting the banner", e);
            messageHandler.onAdError("Error requesting the banner");
        }
    }

    /**
     * Reads the answer into the banner data; rich media (ad type above 0) goes through
     * loadRichMediaAd, image and text banners straight to loadBannerAd.
     *
     * @param json          the answer
     * @param requestedType the banner type it was requested for, which sizes it
     */
    protected void parseAd(JSONObject json, String requestedType) {
        adData = new AdData(json);
        // The medium rectangle has one size on every device. The other types get the tablet or the
        // phone size.
        if (BANNER_TYPE_MEDIUM_RECTANGLE.equals(requestedType)) {
            resizeBanner(requestedType, BANNER_MEDIUM_RECTANGLE_WIDTH, BANNER_MEDIUM_RECTANGLE_HEIGHT);
        } else if (DeviceInfo.isTablet(getContext())) {
            resizeBanner(requestedType, BANNER_WIDTH_TABLET, BANNER_HEIGHT_TABLET);
        } else {
            resizeBanner(requestedType, BANNER_WIDTH_MOBILE, BANNER_HEIGHT_MOBILE);
        }
        if (adData.getAdType() > 0) {
            loadRichMediaAd();
        } else {
            loadBannerAd();
        }
    }

    /**
     * Sets the size the next banner is shown at.
     *
     * @param adType the banner type sized
     * @param width  width in dp
     * @param height height in dp
     */
    protected void resizeBanner(String adType, int width, int height) {
        float density = getResources().getDisplayMetrics().density;
        widthDp = width;
        heightDp = height;
        // Rounds to the nearest pixel: 50 dp at density 1.75 is 87.5, and adding 0.5 gives 88.
        adWidth = (int) (width * density + 0.5f);
        adHeight = (int) (height * density + 0.5f);
        Logger.info("Banner size for " + adType + ": " + adWidth + "x" + adHeight);
    }

    /**
     * Rich media shows in the rich media banner type, and in the others only when the app allowed
     * it with showMRinInApp.
     */
    protected void loadRichMediaAd() {
        if (!canShowMR && !BANNER_TYPE_RICH_MEDIA.equals(bannerType)) {
            Logger.info("Rich media banner not shown: showMRinInApp is off");
            messageHandler.noAdListener();
            return;
        }
        loadBannerAd();
    }

    /**
     * Shows the banner data in a new ImageBanner on the main thread, with the set animation; the
     * banner it replaces goes when the animation ends.
     */
    protected void loadBannerAd() {
        // Captured before posting, so an answer that arrives before the post runs cannot change
        // what this banner shows.
        final AdData data = adData;
        handler.post(new Runnable() {
            public void run() {
                try {
                    ImageBanner banner = new ImageBanner(getContext(), widthDp, heightDp, handler, data,
                            animationListener, isTestMode, AdView.this);
                    Animation in = createAnimation(false);
                    // Every current child is queued for removal, including banners still animating
                    // out. The new banner is added after the loop, so it is never queued itself.
                    for (int i = 0; i < getChildCount(); i++) {
                        View old = getChildAt(i);
                        pendingViews.add(old);
                        Animation out = createAnimation(true);
                        // createAnimation may return null. The old banner then stays until message
                        // 2 arrives.
                        if (out != null) {
                            old.startAnimation(out);
                        }
                    }
                    if (in != null) {
                        banner.startAnimation(in);
                    } else {
                        // With no animation in, the replaced banners are removed at once instead
                        // of waiting for an animation to end.
                        handler.sendEmptyMessage(2);
                    }
                    addView(banner);
                    messageHandler.onAdLoadingListener();
                } catch (Exception e) {
                    Logger.warnWithThrowable("Error showing the banner", e);
                    messageHandler.onAdError("Error showing the banner");
                }
            }
        });
    }

    /**
     * Schedules the next refresh REFRESH_AD seconds from now while the view is attached, its
     * window visible and loadAd was called after any stopAd; otherwise cancels it.
     */
    protected void updateTimer() {
        // Removing first keeps at most one refresh pending, however often this is called.
        handler.removeCallbacks(refreshTask);
        if (attached && refreshing && windowVisible) {
            handler.postDelayed(refreshTask, REFRESH_AD * 1000L);
        }
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        updateTimer();
    }

    protected void onDetachedFromWindow() {
        // Cleared before updateTimer, so the pending refresh is cancelled rather than rescheduled.
        attached = false;
        updateTimer();
        super.onDetachedFromWindow();
    }

    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Only VISIBLE counts. INVISIBLE and GONE both stop the timer until the window shows
        // again.
        windowVisible = visibility == VISIBLE;
        updateTimer();
    }
}
