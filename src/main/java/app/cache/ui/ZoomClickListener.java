/*
 * Click handler that puts the eraser screen in pan mode. The drawing view then drags and
 * pinch-zooms the image instead of erasing, and the zoom button shows as selected.
 */
package app.cache.ui;

import android.view.View;

import com.ixritro.photoeditor.crazymirrormagicphotoeffects.ImageEraserActivity;

public class ZoomClickListener implements View.OnClickListener {

    public final ImageEraserActivity activity;

    public ZoomClickListener(ImageEraserActivity activity) {

        this.activity = activity;

    }

    @Override
    public void onClick(View view) {
        activity.drawingView.setPan(true);
        activity.zoomButton.setSelected(true);
        activity.eraseButton.setSelected(false);
    }
}
