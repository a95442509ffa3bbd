/*
 * Click handler for the hand-crop reset button. It writes the single pending-action field that the
 * done, redo, rotate and undo buttons also write, then bounces the static resetButton.
 */
package app.crop.listeners;

import android.view.View;

import com.ixritro.HandCropWithMagnifier.HandCropActivity;

public class ResetClickListener implements View.OnClickListener {

    public final HandCropActivity activity;

    public ResetClickListener(HandCropActivity activity) {
        this.activity = activity;
    }

    /**
     * Bounces the button; the activity's animation listener acts on RESET when the bounce ends.
     */
    @Override
    public void onClick(View v) {
        activity.action = HandCropActivity.CropAction.RESET;
        HandCropActivity.resetButton.startAnimation(HandCropActivity.getBounceAnimation(activity));
    }
}
