/*
 * Click handler for the hand-crop undo button. It writes the single pending-action field that the
 * done, redo, reset and rotate buttons also write, then bounces the static undoButton.
 */
package app.crop.listeners;

import android.view.View;

import com.ixritro.HandCropWithMagnifier.HandCropActivity;

public class UndoClickListener implements View.OnClickListener {

    public final HandCropActivity activity;

    public UndoClickListener(HandCropActivity activity) {
        this.activity = activity;
    }

    /**
     * Bounces the button; the activity's animation listener acts on UNDO when the bounce ends.
     */
    @Override
    public void onClick(View v) {
        activity.action = HandCropActivity.CropAction.UNDO;
        HandCropActivity.undoButton.startAnimation(HandCropActivity.getBounceAnimation(activity));
    }
}
