package com.ads.mraid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

/**
 * The MRAID ad of an interstitial or smartwall: shows the markup in the answer's
 * {@link #CONTENT} field and gives the ad the bridge {@link Bridge}, named "mraid" in its page.
 * It tells AdActivity through the handler: 0 once the markup has loaded (the ad shows), -3 to
 * close, -4 to close with an error.
 */
@SuppressLint({ "SetJavaScriptEnabled", "ViewConstructor" })
final class MraidView extends WebView {

    private static final String CONTENT = "content";

    private final Activity activity;
    private final Handler handler;
    /**
     * Set by handleClick. A page the ad opens after the user's tap is the ad's click; before it,
     * the ad's own navigation loads in place.
     */
    private boolean userClicked;
    // Keeps message 0 to one send per view.
    private boolean loaded;

    MraidView(Activity activity, JSONObject response, final Handler handler) {
        super(activity);
        this.activity = activity;
        this.handler = handler;
        // The ad's script needs JavaScript to reach the bridge.
        getSettings().setJavaScriptEnabled(true);
        // "mraid" is the name the ad's script uses for Bridge.
        addJavascriptInterface(new Bridge(), "mraid");
        setOnClickListener(new ClickForwarder(this));
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Only the first load shows the ad; pages the ad loads later change nothing.
                if (!loaded) {
                    loaded = true;
                    handler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Logger.error("Error while loading the ad: " + errorCode + ", " + description);
                // Sent for any failed load in this view, not only the first.
                handler.sendEmptyMessage(-4);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (userClicked) {
                    // Cleared on the first navigation, so one tap opens one page; later
                    // navigations load in place until the next tap.
                    userClicked = false;
                    open(url);
                    return true;
                }
                // false lets the WebView load the url itself.
                return false;
            }
        });

        // A null response or one without content gives "" here.
        String markup = response == null ? "" : response.optString(CONTENT);
        if (markup.isEmpty()) {
            Logger.error("No ad markup");
            // Sent before the constructor returns, and the view never loads anything.
            handler.sendEmptyMessage(-4);
            return;
        }
        // A null base url gives the markup an about:blank origin.
        loadDataWithBaseURL(null, markup, "text/html", "UTF-8", null);
    }

    /**
     * A tap on the ad (ClickForwarder forwards the view's clicks here).
     */
    void handleClick() {
        userClicked = true;
    }

    /**
     * A WebView handles its touches itself, so the tap is passed to the click listener here.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every finger lift counts, the end of a scroll included; the flag is set before the
        // WebView handles the event, so a navigation the tap causes sees it.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
        }
        // The page still gets the touch.
        return super.onTouchEvent(event);
    }

    /**
     * The ad's click: opens the url (web pages in BrowserActivity, tel: and sms: urls in the
     * device's apps) and tells the app's listener.
     */
    private void open(String url) {
        try {
            ActivityLauncher.openUrl(activity, url);
            // The click is reported only when openUrl did not throw.
            Main.messageHandler.onAdClickedListener();
        } catch (Exception e) {
            Logger.warnWithThrowable("Could not open " + url, e);
        }
    }

    /**
     * The MRAID calls the ad's page can make. They run on the page's script thread.
     */
    final class Bridge {

        @JavascriptInterface
        public void close() {
            // Runs on the page's script thread; the handler carries the close to its own thread.
            handler.sendEmptyMessage(-3);
        }

        @JavascriptInterface
        public void open(String url) {
            // Opens without a tap and leaves userClicked as it is.
            MraidView.this.open(url);
        }

        /**
         * Whether the device offers a feature, as DeviceInfo.getDeviceCapabilities names it.
         */
        @JavascriptInterface
        public boolean supports(String feature) {
            JSONObject capabilities = DeviceInfo.getDeviceCapabilities(activity);
            // A missing feature counts as false.
            return capabilities != null && capabilities.optBoolean(feature);
        }

        /**
         * Adds the event (JSON, with the fields CalendarEvent reads) through BrowserActivity.
         */
        @JavascriptInterface
        public void createCalendarEvent(String params) {
            try {
                Intent intent = new Intent(activity, BrowserActivity.class);
                intent.putExtra(BrowserActivity.CALENDAR_EVENT, params);
                // BrowserActivity adds the event and closes itself.
                activity.startActivity(intent);
            } catch (Exception e) {
                Logger.warnWithThrowable("Could not add the event", e);
            }
        }

        /**
         * Downloads the image and saves it in the device's pictures.
         */
        @JavascriptInterface
        public void storePicture(final String url) {
            // The loader must start on the main thread.
            handler.post(new Runnable() {
                public void run() {
                    new BitmapLoader(url, new LoadCallback<Bitmap>() {
                        public void start() {
                        }

                        public void onComplete(Bitmap bitmap) {
                            if (bitmap != null) {
                                // The url is the image's title; a failed download (null bitmap)
                                // saves nothing.
                                MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, url, null);
                            }
                        }
                    }).execute();
                }
            });
        }
    }

    static final class ClickForwarder implements View.OnClickListener
    {
        final MraidView outer;

        ClickForwarder(MraidView mraidView)
        {
            outer = mraidView;
        }

        /**
         * Forwards every click on the view to MraidView.handleClick.
         */
        public final void onClick(View view)
        {
            outer.handleClick();
        }
    }
}
