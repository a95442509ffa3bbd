/*
 * Click handler that calls ShareDemoActivity.shareImage with Facebook's package name and display
 * label, for the share screen passed at construction.
 */
package app.cache.ui;

import android.view.View;

import com.ixritro.photoeditor.crazymirrormagicphotoeffects.ShareDemoActivity;

/** Sends the saved image to Facebook. */
public class FacebookClickListener implements View.OnClickListener {

    public final ShareDemoActivity activity;

    public FacebookClickListener(ShareDemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ShareDemoActivity.shareImage(activity, "com.facebook.katana", "Facebook");
    }
}
