/*
 * Touch handler that reports a press as a click on the view's current sticker, drags that sticker
 * while the finger moves, and does nothing on release.
 */
package app.sticker;

import android.view.MotionEvent;

import com.ixritro.stickerview.StickerView;

public class ClickStickerListener implements StickerOperationListener {

    @Override
    public void onDown(StickerView stickerView, MotionEvent event) {
        // With no listener registered on the view, the press is ignored.
        if(stickerView.getOnStickerOperationListener()!=null){
            stickerView.getOnStickerOperationListener().onStickerClicked(stickerView.getCurrentSticker());
        }
    }

    @Override
    public void onMove(StickerView stickerView, MotionEvent event) {
        stickerView.handleCurrentStickerMove(event);
    }

    @Override
    public void onUp(StickerView stickerView, MotionEvent event) {

    }
}
