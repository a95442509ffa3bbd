/*
 * Ties ad lifecycle callbacks to one CreationsActivity, so leaving the ad, either by closing it or
 * by going out of the app through it, also ends that screen.
 */
package app.cache.ui;

import com.google.android.gms.ads.AdListener;

import com.ixritro.photoeditor.crazymirrormagicphotoeffects.CreationsActivity;

/**
 * onAdClosed() and onAdLeftApplication() close the screen by finishing the activity; the other overrides do nothing.
 */
public class CreationsActivityCallback extends AdListener {

    public final CreationsActivity activity;

    public CreationsActivityCallback(CreationsActivity activity){
        this.activity=activity;
    }

    @Override
    public void onAdClosed() {
        activity.finish();
    }

    @Override
    public void onAdOpened() {

    }

    @Override
    public void onAdLeftApplication() {
        activity.finish();
    }

    /**
     * The failure code is ignored, so a failed load leaves the activity open with no message.
     */
    @Override
    public void onAdFailedToLoad(int code) {

    }

    @Override
    public void onAdLoaded() {

    }

    @Override
    public void onAdClicked() {

    }
}
