/*
 * Flips the source bitmap horizontally, then starts a processing task that shows the activity's
 * processing dialog.
 */
package app.cache.ui;

import android.view.View;

import com.ixritro.photoeditor.crazymirrormagicphotoeffects.EffectsActivity;

public class ProcessImageClickListener implements View.OnClickListener {

    public final EffectsActivity activity;

    public ProcessImageClickListener(EffectsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // The flipped result is stored before the task starts, so each click flips whatever the
        // field currently holds.
        activity.sourceBitmap = activity.flipHorizontal(activity.sourceBitmap);

        activity.new ProcessImageTask(EffectsActivity.getProcessingDialog(activity)).execute();
    }
}
