// Stand-in for the IronSource ad SDK (com.ironsource.mediationsdk), which is not served: no ad
// network is reached and no interstitial is ever ready, so every ad flow goes on at once.
package com.ironsource.mediationsdk;

import android.app.Activity;

public final class IronSource {

    public enum AD_UNIT {
        INTERSTITIAL
    }

    private IronSource() {
    }

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
    }

    public static void loadInterstitial() {
    }

    public static boolean isInterstitialReady() {
        return false;
    }

    public static void showInterstitial() {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
