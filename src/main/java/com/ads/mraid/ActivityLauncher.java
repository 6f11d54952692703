package com.ads.mraid;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts the activities an ad asks for. Web urls open in the SDK's BrowserActivity, anything else
 * in whatever app the device has for it.
 */
final class ActivityLauncher {

    private ActivityLauncher() {
    }

    static void openUrl(Context context, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            start(context, new Intent(context, BrowserActivity.class).setData(Uri.parse(url)));
        } else {
            openTarget(context, url);
        }
    }

    static void openTarget(Context context, String target) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(target)));
    }

    static void dialNumber(Context context, String number) {
        // The number follows "tel:" as given, unescaped.
        start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    static void shareText(Context context, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        start(context, intent);
    }

    /**
     * Starts the intent action, with the extra as its data uri when there is one.
     */
    static void performAction(Context context, String action, String extra) {
        Intent intent = new Intent(action);
        if (extra != null && !extra.isEmpty()) {
            intent.setData(Uri.parse(extra));
        }
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        // NEW_TASK lets a context that is not an activity, such as the application, start
        // activities.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
