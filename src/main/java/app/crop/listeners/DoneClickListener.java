/*
 * Click handler for the hand-crop done button. It records DONE as the pending action and plays the
 * bounce animation on the button given at construction.
 */
package app.crop.listeners;

import android.view.View;
import android.widget.Button;

import com.ixritro.HandCropWithMagnifier.HandCropActivity;

public class DoneClickListener implements View.OnClickListener {

    public final HandCropActivity activity;
    public final Button button;

    public DoneClickListener(HandCropActivity activity, Button button) {
        this.activity = activity;
        this.button = button;
    }

    /**
     * Bounces the button; the activity's animation listener crops when the bounce ends.
     */
    @Override
    public void onClick(View v) {
        // The action must be set before the animation starts, because the end of the bounce is
        // where it is read.
        activity.action = HandCropActivity.CropAction.DONE;
        button.startAnimation(HandCropActivity.getBounceAnimation(activity));
    }
}
