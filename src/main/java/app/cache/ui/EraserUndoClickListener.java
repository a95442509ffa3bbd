/*
 * Click handler that calls undo on the ImageEraserActivity it was built with, once for each tap of
 * the button.
 */
package app.cache.ui;

import android.view.View;

import com.ixritro.photoeditor.crazymirrormagicphotoeffects.ImageEraserActivity;

public class EraserUndoClickListener implements View.OnClickListener {

    public final ImageEraserActivity activity;

    public EraserUndoClickListener(ImageEraserActivity activity) {

        this.activity = activity;

    }

    @Override
    public void onClick(View view) {
        activity.undo();
    }
}
