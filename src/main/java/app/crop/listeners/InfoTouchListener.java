/*
 * Touch handler on the hand-crop info overlay. It dismisses the overlay on the first touch event
 * of any kind, whether down, move or up.
 */
package app.crop.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.ixritro.HandCropWithMagnifier.HandCropActivity;

public class InfoTouchListener implements View.OnTouchListener {

    public final HandCropActivity activity;

    public InfoTouchListener(HandCropActivity activity) {
        this.activity = activity;
    }

    /**
     * Any touch hides the info overlay and stores InfoCropImage=false, as Back does. The touch is
     * consumed so that it does not start a stroke under the overlay.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        HandCropActivity.getInfoImage(activity).setVisibility(View.GONE);
        // apply() writes in the background, so the overlay hides at once without waiting for the
        // disk.
        HandCropActivity.getPreferences(activity).edit().putBoolean("InfoCropImage", false).apply();
        return true;
    }
}
