/*
 * Drawable sticker that is also a touch handler. Each callback is forwarded to operationListener,
 * so the reaction can be changed by assigning a different listener, such as the delete, flip or
 * click handlers.
 */
package app.sticker;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.ixritro.stickerview.StickerView;

public class ListeningDrawableSticker extends DrawableSticker implements StickerOperationListener {

    /**
     * While this is null, all three callbacks do nothing.
     */
    public StickerOperationListener operationListener;
    public float touchRadius = 30;
    public float lastX;
    public float lastY;
    public int corner = 0;


    public ListeningDrawableSticker(Drawable drawable, int corner) {
        super(drawable);

        // corner is stored as given; touchRadius, lastX and lastY keep their field defaults.
        this.corner = corner;
    }

    @Override
    public void onDown(StickerView stickerView, MotionEvent event) {
        if (operationListener != null) {
            operationListener.onDown(stickerView, event);
        }
    }


    @Override
    public void onMove(StickerView stickerView, MotionEvent event) {
        if (operationListener != null) {
            operationListener.onMove(stickerView, event);
        }
    }

    @Override
    public void onUp(StickerView stickerView, MotionEvent event) {
        if (operationListener != null) {
            operationListener.onUp(stickerView, event);
        }
    }

}
