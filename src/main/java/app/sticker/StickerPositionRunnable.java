/*
 * Bundles a view, a sticker and a position so that running it later calls placeSticker on that
 * view with that sticker and position.
 */
package app.sticker;

import com.ixritro.stickerview.StickerView;

public class StickerPositionRunnable implements Runnable {

    public final StickerView view;
    public final StickerBase sticker;
    public final int position;

    public StickerPositionRunnable(StickerView view, StickerBase sticker, int position) {
        this.view = view;
        this.sticker = sticker;
        this.position = position;
    }

    @Override
    public void run() {
        this.view.placeSticker(this.sticker, this.position);
    }

}
