/*
 * Image view that, after drawing its image, paints a translucent red brush ring raised above a
 * centre point and, while lift is positive, a small red dot at that point. Positions and sizes are
 * public fields given as multiples of the integer display density.
 */
package com.ixritro.ImageEraser;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

public class BrushImageView extends AppCompatImageView {

    public DisplayMetrics metrics = this.getResources().getDisplayMetrics();
    /**
     * The cast truncates the density, e.g. 2.625 becomes 2, so every size below is a whole
     * multiple.
     */
    public int density = (int) metrics.density;             // density

    public int brushAlpha = 200;                    // alpha of the brush circle
    /**
     * With density 3 the ring centre sits 300 px above the dot.
     */
    public float lift = 100*density;                    // distance circle is moved upwards
    public float centerX = 166*density, centerY = 200*density;

    public float ringRadius = 33*density;
    public float dotRadius = 3*density;

    public BrushImageView(Context context) {
        super(context, null, 0);
    }
    public BrushImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.e("SAVE_COUNT", ""+canvas.getSaveCount());
        // If a save is already on the canvas, it is popped before this method saves again.
        if(canvas.getSaveCount() > 1) {
            canvas.restore();
        }
        canvas.save();

        if(lift > 0) {
            // draw centre dot
            Paint paintDot = new Paint();
            paintDot.setColor(Color.RED);
            paintDot.setAntiAlias(true);
            canvas.drawCircle(centerX, centerY, dotRadius, paintDot);
        }

        Paint paint = new Paint();
        paint.setColor(Color.argb(brushAlpha, 255, 0, 0));
        paint.setAntiAlias(true);
        // The ring is drawn at alpha 200 of 255, centred lift pixels above the dot.
        canvas.drawCircle(centerX, centerY - lift, ringRadius, paint);
    }
}
