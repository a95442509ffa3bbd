/*
 * Click handler that puts the eraser screen in erase mode. The drawing view stops panning so
 * touches erase, and the erase button shows as selected instead of zoom.
 */
package app.cache.ui;

import android.view.View;

import com.ixritro.photoeditor.crazymirrormagicphotoeffects.ImageEraserActivity;

public class EraseClickListener implements View.OnClickListener {

    public final ImageEraserActivity activity;

    public EraseClickListener(ImageEraserActivity activity) {

        this.activity = activity;

    }

    @Override
    public void onClick(View view) {
        activity.drawingView.setPan(false);
        activity.eraseButton.setSelected(true);
        activity.zoomButton.setSelected(false);
    }
}
