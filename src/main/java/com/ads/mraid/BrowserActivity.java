package com.ads.mraid;

import android.app.Activity;

/** SKELETON */
public class BrowserActivity extends Activity {
}
