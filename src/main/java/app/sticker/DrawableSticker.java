/*
 * Sticker that draws a Drawable at its intrinsic size, placed by the inherited matrix.
 */
package app.sticker;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class DrawableSticker extends StickerBase {
    public Drawable drawable;
    public Rect bound;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
        // The bounds are fixed here from the drawable's intrinsic size, so later size changes of
        // the drawable are not picked up.
        bound = new Rect(0, 0, getWidth(), getHeight());
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }


    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        // Concatenating inside save/restore draws in sticker-local coordinates without leaving the
        // transform on the canvas for later drawing.
        canvas.concat(matrix);
        drawable.setBounds(bound);
        drawable.draw(canvas);
        canvas.restore();
    }
}
