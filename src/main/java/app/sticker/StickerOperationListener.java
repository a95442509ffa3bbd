/*
 * Callbacks for the press, move and release stages of a touch, each given the sticker view and the
 * event.
 */
package app.sticker;

import android.view.MotionEvent;

import com.ixritro.stickerview.StickerView;

public interface StickerOperationListener {
    void onDown(StickerView stickerView, MotionEvent event);
    void onMove(StickerView stickerView, MotionEvent event);
    void onUp(StickerView stickerView, MotionEvent event);
}
