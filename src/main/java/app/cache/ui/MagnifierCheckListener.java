/*
 * Check listener that copies the toggle's state into the drawing view's magnifier flag. It then
 * redraws the view at once, so the lens appears or disappears without waiting for a touch.
 */
package app.cache.ui;

import android.widget.CompoundButton;

import com.ixritro.photoeditor.crazymirrormagicphotoeffects.ImageEraserActivity;

public class MagnifierCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final ImageEraserActivity activity;

    public MagnifierCheckListener(ImageEraserActivity activity) {

        this.activity = activity;

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.drawingView.magnifier = isChecked;
        activity.drawingView.invalidate();
    }
}
