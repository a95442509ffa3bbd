/*
 * Ad listener for the share screen. Only the closed event is handled, so the other callbacks keep
 * AdListener's default empty behaviour.
 */
package app.cache.ui;

import com.google.android.gms.ads.AdListener;

import com.ixritro.photoeditor.crazymirrormagicphotoeffects.ShareDemoActivity;

/**
 * onAdClosed() closes the share screen by finishing the activity.
 */
public class InterstitialAdListener extends AdListener {

    public final ShareDemoActivity activity;

    public InterstitialAdListener(ShareDemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        activity.finish();
    }
}
