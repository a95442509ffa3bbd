/*
 * Sticker that shows text over a background drawable, whose intrinsic size sets the sticker's
 * size. Drawing paints the background and then the text layout, each through the sticker matrix,
 * and centers the text vertically. textLayout is not built in this class and must be set before
 * draw, which dereferences it.
 */
package app.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import androidx.core.content.ContextCompat;

import com.ixritro.photoeditor.crazymirrormagicphotoeffects.R;

public class TextSticker extends StickerBase {

    public final Rect drawableRect;
    public final Rect textRect;

    public final TextPaint textPaint;
    public StaticLayout textLayout;

    public float textSize;

    public float minTextSize;
    public float spacingMultiplier = 1.0f;
    public float spacingAdd = 0.0f;
    public String text;
    public Layout.Alignment alignment;
    public Drawable backgroundDrawable;
    public final Context context;

    public TextSticker(Context context) {
        this.context = context;
        // The background is loaded first because getWidth and getHeight read it when the two rects
        // are sized below.
        backgroundDrawable = ContextCompat.getDrawable(context, R.drawable.sticker_transparent_background);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        drawableRect = new Rect(0, 0, getWidth(), getHeight());
        textRect = new Rect(0, 0, getWidth(), getHeight());
        // Sizes are in scaled pixels; with a scaledDensity of 2, the minimum becomes 12 pixels and
        // the default 64 pixels.
        this.minTextSize = toScaledPixels(6);
        this.textSize = toScaledPixels(32);
        this.alignment = Layout.Alignment.ALIGN_CENTER;
        textPaint.setTextSize(this.textSize);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        if (backgroundDrawable != null) {
            backgroundDrawable.setBounds(drawableRect);
            backgroundDrawable.draw(canvas);
        }
        canvas.restore();
        canvas.save();
        canvas.concat(matrix);
        int dx = 0;
        int dy = 0;
        // Center the text layout vertically, inside the text rect when it is narrower than the sticker
        if (textRect.width() == getWidth()) {
            dx = 0;
            // This uses integer halving: a 300-pixel sticker with a 100-pixel layout gets dy = 150
            // − 50 = 100.
            dy = getHeight() / 2 - textLayout.getHeight() / 2;
        } else {
            dx = textRect.left;
            dy = textRect.top + textRect.height() / 2 - textLayout.getHeight() / 2;
        }
        canvas.translate(dx, dy);
        this.textLayout.draw(canvas);
        canvas.restore();
    }

    public final float toScaledPixels(float scaled) {
        return scaled * context.getResources().getDisplayMetrics().scaledDensity;
    }

    public int measureTextHeight(CharSequence text, int width, float size) {
        // This leaves textPaint at the measured size, so later layouts built from it use that size
        // too.
        textPaint.setTextSize(size);
        // The layout is built at the given width with normal alignment and the sticker's line
        // spacing, and only its height is kept.
        StaticLayout layout = new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_NORMAL, spacingMultiplier, spacingAdd, true);
        return layout.getHeight();
    }

    @Override
    public int getWidth() {
        return backgroundDrawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return backgroundDrawable.getIntrinsicHeight();
    }

    @Override
    public Drawable getDrawable() {
        return backgroundDrawable;
    }

}
