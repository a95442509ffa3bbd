/*
 * On any touch, hides the zoom-info image and stores InfoZoomImage as false in the activity's
 * preferences.
 */
package app.cache.ui;

import android.view.MotionEvent;
import android.view.View;

import com.ixritro.photoeditor.crazymirrormagicphotoeffects.EffectsActivity;

public class HideInfoTouchListener implements View.OnTouchListener {

    public final EffectsActivity activity;

    public HideInfoTouchListener(EffectsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.zoomInfoImage.setVisibility(View.GONE);
        activity.prefs.edit().putBoolean("InfoZoomImage", false).apply();
        // Returning false leaves the event unconsumed, so it still reaches the view's other
        // handling.
        return false;
    }
}
