/*
 * Custom view that keeps a list of touch points and, on every redraw, paints the bitmap and then a
 * dashed white line through the points in order. Touches append points and trigger a redraw, and
 * clearPoints empties the list and redraws. getPoints hands out the live list itself, so changes
 * made through it show on the next draw.
 */
package app.cache.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows CropActivity's bitmap at 0,0 and the dashed outline a finger traces over it. The traced
 * points are in view pixels, which are the bitmap's pixels.
 */
public class CropView extends View {

    public final Bitmap bitmap;
    /**
     * Points in touch order. The outline stays open and is never joined back to the first point.
     */
    public final List<Point> points = new ArrayList<>();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);
        paint.setColor(Color.WHITE);
        // Dashes are 10 px drawn and 5 px gap, starting at phase 0.
        paint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 0));
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
        Path outline = new Path();
        for (int i = 0; i < points.size(); i++) {
            // The first point starts the path. With an empty list the path stays empty and only
            // the bitmap shows.
            if (i == 0) {
                outline.moveTo(points.get(i).x, points.get(i).y);
            } else {
                outline.lineTo(points.get(i).x, points.get(i).y);
            }
        }
        canvas.drawPath(outline, paint);
    }

    /**
     * Every touch event adds its point to the outline.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down, move and up all add a point, truncated to whole pixels. A lift followed by a new
        // touch therefore joins the new point to the last one with a straight line.
        points.add(new Point((int) event.getX(), (int) event.getY()));
        invalidate();
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    public List<Point> getPoints() {
        return points;
    }

    /**
     * Clears the traced outline.
     */
    public void clearPoints() {
        points.clear();
        invalidate();
    }
}
