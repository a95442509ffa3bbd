/*
 * Click handler for the hand-crop redo button. It writes the single pending-action field that the
 * done, reset, rotate and undo buttons also write, then bounces the static redoButton.
 */
package app.crop.listeners;

import android.view.View;

import com.ixritro.HandCropWithMagnifier.HandCropActivity;

public class RedoClickListener implements View.OnClickListener {

    public final HandCropActivity activity;

    public RedoClickListener(HandCropActivity activity) {
        this.activity = activity;
    }

    /**
     * Bounces the button; the activity's animation listener acts on REDO when the bounce ends.
     */
    @Override
    public void onClick(View v) {
        activity.action = HandCropActivity.CropAction.REDO;
        HandCropActivity.redoButton.startAnimation(HandCropActivity.getBounceAnimation(activity));
    }
}
