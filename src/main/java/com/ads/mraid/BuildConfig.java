package com.ads.mraid;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
