package com.ads.mraid;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * Overlay ads. load keeps the answer and opens AdActivity's overlay branch, which creates an
 * OverlayAdLoader: a dialog over the app showing the answer's markup ("content") and a close
 * button. A tap on the ad does the action the answer names ("action"), as the banner types do:
 * AdViewBase.AD_TYPE_BAU opens the "payload" url, AD_TYPE_BACC calls the "payload" number,
 * AD_TYPE_BACM sends the "payload" text with its "subject". The "impression" url is sent when the
 * ad shows, the "click" url on the tap. Closing the dialog finishes the activity, which tells the
 * listener.
 */
final class OverlayAdLoader implements DialogInterface.OnDismissListener {

    private static final String CONTENT = "content";
    private static final String ACTION = "action";
    private static final String PAYLOAD = "payload";
    private static final String SUBJECT = "subject";
    private static final String IMPRESSION_URL = "impression";
    private static final String CLICK_URL = "click";

    /**
     * The ad and listener are static because load hands them to the constructor through
     * AdActivity. A second load before the activity opens replaces the first ad and listener.
     */
    private static JSONObject currentAd;
    private static MainThreadAdListener listener;

    private final AdActivity activity;
    private final JSONObject ad;
    private Dialog dialog;

    /**
     * Keeps the ad and starts AdActivity with the ad's own type as its mode.
     */
    static void load(Context context, JSONObject json, MainThreadAdListener adListener) {
        try {
            currentAd = json;
            listener = adListener;
            // Both are kept before the activity starts, so its overlay branch finds them when it
            // creates the loader.
            AdActivity.start(context, json.getString(Main.adTypeKey()));
        } catch (Exception e) {
            Logger.errorWithThrowable("Could not open the overlay ad", e);
            // Cleared on failure, so a later activity finds no ad and finishes instead of showing
            // this one.
            currentAd = null;
            adListener.onAdError("Could not open the overlay ad: " + e.getMessage());
        }
    }

    /**
     * Shows the kept ad over the activity; without one the activity finishes.
     */
    @SuppressLint("ClickableViewAccessibility")
    OverlayAdLoader(AdActivity activity) {
        this.activity = activity;
        // The ad is taken and cleared at once, so each loaded ad shows at most once. A recreated
        // activity finds null and finishes.
        this.ad = currentAd;
        currentAd = null;
        if (ad == null) {
            Logger.error("No overlay ad to show");
            activity.finish();
            return;
        }

        WebView webView = new WebView(activity);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.loadDataWithBaseURL(null, ad.optString(CONTENT), "text/html", "UTF-8", null);
        webView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    click();
                }
                // Every touch is consumed, so the page never gets taps itself. Each press
                // (ACTION_DOWN) runs click once.
                return true;
            }
        });

        TextView close = new TextView(activity);
        close.setText("\u2715");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(Color.BLACK);
        close.setGravity(Gravity.CENTER);
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dismiss();
            }
        });
        // The close button is 32 dp converted to pixels; at density 2.0 that is 64 px.
        int closeSize = (int) (32 * activity.getResources().getDisplayMetrics().density);

        FrameLayout layout = new FrameLayout(activity);
        layout.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // The close button is added after the web view, so it draws on top of it.
        layout.addView(close, new FrameLayout.LayoutParams(closeSize, closeSize, Gravity.TOP | Gravity.RIGHT));

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(layout);
        // Back cancels the dialog, which dismisses it too.
        dialog.setOnDismissListener(this);
        dialog.show();

        // The impression goes out only after the dialog is showing.
        send(IMPRESSION_URL);
        listener.onAdShowing();
    }

    /**
     * Does the ad's action; an unknown action is only logged.
     */
    private void click() {
        try {
            String action = ad.optString(ACTION);
            if (action.equalsIgnoreCase(AdViewBase.AD_TYPE_BAU)) {
                ActivityLauncher.openUrl(activity, ad.getString(PAYLOAD));
            } else if (action.equalsIgnoreCase(AdViewBase.AD_TYPE_BACC)) {
                ActivityLauncher.dialNumber(activity, ad.getString(PAYLOAD));
            } else if (action.equalsIgnoreCase(AdViewBase.AD_TYPE_BACM)) {
                ActivityLauncher.shareText(activity, ad.optString(SUBJECT), ad.getString(PAYLOAD));
            } else {
                Logger.warn("Unknown overlay action: " + action);
                // An unknown action sends no click url and does not tell the listener.
                return;
            }
            // Reached only when the action started without throwing; a missing "payload" throws
            // and sends nothing.
            send(CLICK_URL);
            listener.onAdClickedListener();
        } catch (Exception e) {
            Logger.warnWithThrowable("Overlay action failed", e);
        }
    }

    /**
     * Requests the ad's url of that key, if it has one, in the background. As for the other ads,
     * test mode sends none.
     */
    private void send(String key) {
        String url = ad.optString(key);
        // optString returns "" for a missing key, so an ad without that url sends no request.
        if (!url.isEmpty() && !AdConfig.isTestMode()) {
            new Thread(new BannerFetchTask(DeviceInfo.getUserId(), new String[] { url }), "overlay_" + key).start();
        }
    }

    /**
     * Closes the ad; the activity finishes with it.
     */
    void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Any dismissal, from the close button or from back, finishes the activity.
     */
    public void onDismiss(DialogInterface dialogInterface) {
        activity.finish();
    }
}
