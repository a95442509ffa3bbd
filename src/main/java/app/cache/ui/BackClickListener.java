/*
 * Click handler that forwards a tap to the share screen's onBackPressed, so the button acts
 * exactly like the system Back key.
 */
package app.cache.ui;

import android.view.View;

import com.ixritro.photoeditor.crazymirrormagicphotoeffects.ShareDemoActivity;

public class BackClickListener implements View.OnClickListener {

    public final ShareDemoActivity activity;

    public BackClickListener(ShareDemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
