package com.ads.mraid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The SDK's in-app browser: opens the ad's click url (the intent's data) in a WebView. Started
 * with {@link #CALENDAR_EVENT} instead, it adds that event to the device's calendar and closes.
 */
public class BrowserActivity extends Activity {

    /**
     * Intent extra holding a calendar event's JSON, as CalendarEvent reads it.
     */
    static final String CALENDAR_EVENT = "calendar_event";

    /**
     * CalendarEvent starts the calendar with this request code.
     */
    private static final int CALENDAR_REQUEST = 7;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String event = intent.getStringExtra(CALENDAR_EVENT);
        if (event != null) {
            try {
                // A successful add keeps the activity open; onActivityResult closes it once the
                // calendar answers CALENDAR_REQUEST. Only a failure finishes it here.
                CalendarEvent.addEventToCalendar(this, event);
            } catch (Exception e) {
                Logger.warnWithThrowable("Could not add the event", e);
                finish();
            }
            // Returning here keeps the calendar branch from falling through to the url branch.
            return;
        }

        Uri url = intent.getData();
        if (url == null) {
            Logger.error("No url to open");
            finish();
            return;
        }
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            // Web pages stay in the browser; other links (tel:, market: ...) go to the device's
            // apps.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                // Returning false lets the WebView load http and https links itself.
                if (link.startsWith("http://") || link.startsWith("https://")) {
                    return false;
                }
                try {
                    ActivityLauncher.openTarget(BrowserActivity.this, link);
                } catch (Exception e) {
                    Logger.warnWithThrowable("Could not open " + link, e);
                }
                // True even when no app could open the link, so the WebView never tries to load a
                // scheme it cannot show.
                return true;
            }
        });
        setContentView(webView);
        webView.loadUrl(url.toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes leave the browser open.
        if (requestCode == CALENDAR_REQUEST) {
            finish();
        }
    }
}
