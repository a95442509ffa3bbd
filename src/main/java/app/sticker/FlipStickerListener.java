/*
 * Touch handler that flips the view's current sticker, passing 1 to flipCurrentSticker, when
 * pressed; movement and release do nothing.
 */
package app.sticker;

import android.view.MotionEvent;

import com.ixritro.stickerview.StickerView;

public class FlipStickerListener implements StickerOperationListener {

    @Override
    public void onDown(StickerView stickerView, MotionEvent event) {
        stickerView.flipCurrentSticker(1);
    }
    @Override
    public void onMove(StickerView stickerView, MotionEvent event) {

    }
    @Override
    public void onUp(StickerView stickerView, MotionEvent event) {

    }
}
