/*
 * Touch handler whose three callbacks all do nothing, so it can stand wherever a listener is
 * required but no reaction is wanted.
 */
package app.sticker;

import android.view.MotionEvent;

import com.ixritro.stickerview.StickerView;

public class NoOpStickerListener implements StickerOperationListener {

    @Override
    public void onDown(StickerView stickerView, MotionEvent event) {

    }

    @Override
    public void onMove(StickerView stickerView, MotionEvent event) {

    }

    @Override
    public void onUp(StickerView stickerView, MotionEvent event) {

    }
}
