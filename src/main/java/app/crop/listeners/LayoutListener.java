/*
 * Global layout listener that waits until the hand-crop image view has a non-zero size. It then
 * gives that size to the activity and refits the shared static working bitmap.
 */
package app.crop.listeners;

import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.ixritro.HandCropWithMagnifier.HandCropActivity;

public class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final HandCropActivity activity;
    public final ImageView imageView;

    public LayoutListener(HandCropActivity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    /**
     * Once the image view is laid out, records its size and fits the working bitmap to it, so that
     * SomeView's touch points are working bitmap pixels. Listens only once.
     */
    @Override
    public void onGlobalLayout() {
        // Layout passes before measuring report 0. Returning here keeps the listener registered
        // until a real size arrives.
        if (imageView.getWidth() == 0 || imageView.getHeight() == 0) {
            return;
        }
        // The listener is removed before the work, so later layout passes do not refit the bitmap
        // again.
        imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        activity.viewWidth = imageView.getWidth();
        activity.viewHeight = imageView.getHeight();
        if (HandCropActivity.workingBitmap != null) {
            // rotateBitmap is called with 0 degrees here for its fitting step, which uses
            // viewWidth and viewHeight, so those must be set just above.
            HandCropActivity.workingBitmap = activity.rotateBitmap(HandCropActivity.workingBitmap, 0);
        }
    }
}
