package com.ads.mraid;

/** SKELETON */
final class VpaidLayout$EndcardWebView$9 {
    final VpaidLayout.EndcardWebView outer;

    VpaidLayout$EndcardWebView$9(VpaidLayout.EndcardWebView outer) {
        this.outer = outer;
    }
}
