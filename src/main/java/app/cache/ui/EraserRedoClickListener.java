/*
 * Click handler that calls redo on the ImageEraserActivity it was built with, once for each tap of
 * the button.
 */
package app.cache.ui;

import android.view.View;

import com.ixritro.photoeditor.crazymirrormagicphotoeffects.ImageEraserActivity;

public class EraserRedoClickListener implements View.OnClickListener {

    public final ImageEraserActivity activity;

    public EraserRedoClickListener(ImageEraserActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.redo();
    }
}
