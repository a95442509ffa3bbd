/*
 * Click handler for the hand-crop rotate button. It writes the single pending-action field that
 * the done, redo, reset and undo buttons also write, then bounces the static rotateButton.
 */
package app.crop.listeners;

import android.view.View;

import com.ixritro.HandCropWithMagnifier.HandCropActivity;

public class RotateClickListener implements View.OnClickListener {

    public final HandCropActivity activity;

    public RotateClickListener(HandCropActivity activity) {
        this.activity = activity;
    }

    /**
     * Bounces the button; the activity's animation listener acts on ROTATE when the bounce ends.
     */
    @Override
    public void onClick(View v) {
        activity.action = HandCropActivity.CropAction.ROTATE;
        HandCropActivity.rotateButton.startAnimation(HandCropActivity.getBounceAnimation(activity));
    }
}
