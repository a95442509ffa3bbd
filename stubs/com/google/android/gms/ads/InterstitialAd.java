/*
 * Stand-in for Google's ads SDK, which no registry serves: a full-screen ad that never loads, so
 * isLoaded() answers false and the app goes on as it does with no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    /**
     * This stub draws nothing, whereas the real SDK shows a loaded ad full-screen.
     */
    public void show() {
    }
}
