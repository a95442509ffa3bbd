/*
 * Click handler that calls ShareDemoActivity.shareImage with Hike's package name and display
 * label, for the share screen passed at construction.
 */
package app.cache.ui;

import android.view.View;

import com.ixritro.photoeditor.crazymirrormagicphotoeffects.ShareDemoActivity;

/** Sends the saved image to Hike. */
public class HikeClickListener implements View.OnClickListener {

    public final ShareDemoActivity activity;

    public HikeClickListener(ShareDemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ShareDemoActivity.shareImage(activity, "com.bsb.hike", "Hike");
    }
}
