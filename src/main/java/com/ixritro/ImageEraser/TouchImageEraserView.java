/*
 * Image view that moves its bitmap with its own matrix and can paint a magnifier lens over itself.
 * dispatchTouchEvent routes each touch: in pan mode straight to onTouchEvent, which drags and
 * pinch-zooms the matrix, and otherwise through normal dispatch so the activity's erase listener
 * receives it. onDraw reads the brush position from ImageEraserActivity's static fields, so the
 * activity must keep brushX, brushY and lastOffset current for the lens to follow the brush.
 * getCurrentZoom and getTransForm let callers read the matrix's scale and offset.
 */
package com.ixritro.ImageEraser;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.ixritro.photoeditor.crazymirrormagicphotoeffects.ImageEraserActivity;

/**
 * Draws its bitmap through matrix. While pan is on, one finger drags the image and two fingers
 * pinch-zoom it; while pan is off, touches go to the erase listener and the image stays put. With
 * magnifier on, a lens at a top corner shows the image around the erase point magnified.
 */
public class TouchImageEraserView extends AppCompatImageView {

    /**
     * The lens copies this matrix in onDraw, so it always shows the image as it is currently
     * panned and zoomed.
     */
    public Matrix matrix = new Matrix();
    public boolean pan;
    public boolean magnifier;
    /**
     * lastX and lastY hold the previous centre of the fingers. lastDist holds the previous
     * distance between the first two fingers, or 0 when fewer than two were down.
     */
    public float lastX, lastY, lastDist;

    /**
     * The lens is a 2*radius square clipped to a circle, drawn at lensZoom.
     */
    public int radius = (int) (60 * getResources().getDisplayMetrics().density);
    /**
     * At zoom 2 the lens covers radius/2 around the point in each direction; at density 1, radius
     * is 60 px, so the lens shows 30 px each way.
     */
    public float lensZoom = 2;
    public Path lensPath = new Path();
    public Matrix lensMatrix = new Matrix();
    public Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TouchImageEraserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        // The circle is centred at (radius, radius), so the clip fills the square from 0 to
        // 2*radius until onDraw shifts it.
        lensPath.addCircle(radius, radius, radius, Path.Direction.CW);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3);
        ringPaint.setColor(Color.WHITE);
    }

    /**
     * Centres the image once the view has its size; the activity has already fitted it.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Drawable d = getDrawable();
        if (d != null) {
            // setTranslate replaces the whole matrix, so any pan or zoom is lost on a size change.
            // The division is on ints: a 1080x1500 view with a 1000x1000 image gets offsets 40 and
            // 250.
            matrix.setTranslate((w - d.getIntrinsicWidth()) / 2, (h - d.getIntrinsicHeight()) / 2);
            setImageMatrix(matrix);
        }
    }

    public float getCurrentZoom() {
        float[] v = new float[9];
        matrix.getValues(v);
        // Only MSCALE_X is read. This class only scales uniformly, so while no other code changes
        // the matrix it equals the Y scale.
        return v[Matrix.MSCALE_X];
    }

    public PointF getTransForm() {
        float[] v = new float[9];
        matrix.getValues(v);
        return new PointF(v[Matrix.MTRANS_X], v[Matrix.MTRANS_Y]);
    }

    public void setPan(boolean pan) {
        this.pan = pan;
    }

    /**
     * In pan mode the erase listener is skipped, so no stroke starts. The lens follows the brush.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (magnifier) {
            invalidate();
        }
        // The magnifier redraw above runs for every event in both modes, before the event is
        // routed.
        return pan ? onTouchEvent(event) : super.dispatchTouchEvent(event);
    }

    /**
     * Drags by the move of the fingers' centre and scales about it by the change of the distance
     * between the first two fingers. A finger going up is left out, so the image does not jump.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pan) {
            // When pan is off and the erase listener has not consumed the event, it still ends
            // here and is claimed, so the rest of the gesture keeps arriving.
            return true;
        }
        int action = event.getActionMasked();
        // On ACTION_POINTER_UP the lifting finger is still reported, so its index is skipped. For
        // every other action, -1 matches no index.
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float x = 0, y = 0;
        int n = 0;
        float[] first = new float[4];
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == skip) {
                continue;
            }
            // Only the first two remaining fingers set the distance. A third finger moves the
            // centre but not the zoom.
            if (n < 2) {
                first[2 * n] = event.getX(i);
                first[2 * n + 1] = event.getY(i);
            }
            x += event.getX(i);
            y += event.getY(i);
            n++;
        }
        // n is at least 1, because only POINTER_UP skips a finger and it always leaves one down.
        x /= n;
        y /= n;
        // Example: fingers at (100,100) and (400,500) give a distance of 500 and a centre of
        // (250,300).
        float dist = n > 1 ? (float) Math.hypot(first[0] - first[2], first[1] - first[3]) : 0;
        // Only MOVE changes the matrix. DOWN, POINTER_DOWN and POINTER_UP only reset the reference
        // values below, which stops a jump when the finger count changes.
        if (action == MotionEvent.ACTION_MOVE) {
            matrix.postTranslate(x - lastX, y - lastY);
            // A distance is 0 while only one finger is down, so a one-finger drag never scales.
            if (dist > 0 && lastDist > 0) {
                // Example: lastDist 500 and dist 600 scale by 1.2 about the current centre, after
                // the drag has been applied.
                matrix.postScale(dist / lastDist, dist / lastDist, x, y);
            }
            setImageMatrix(matrix);
            invalidate();
        }
        lastX = x;
        lastY = y;
        lastDist = dist;
        return true;
    }

    /**
     * The lens is built like the hand-crop screen's: a circle clip, a dark ground, then the image
     * placed so the erase point (the brush ring's centre) lands at the lens centre. It moves to the
     * right corner when the point is under the left one.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable d = getDrawable();
        if (!magnifier || d == null) {
            return;
        }
        float px = ImageEraserActivity.brushX;
        // The erase point comes from the activity's static fields, with brushY moved up by
        // lastOffset, in this view's coordinates.
        float py = ImageEraserActivity.brushY - ImageEraserActivity.lastOffset;
        // Example: with radius 120, a point where both x and y are under 360 sits under the left
        // lens, so the lens moves to getWidth() - 240; otherwise it stays at x 0.
        float left = px < 3 * radius && py < 3 * radius ? getWidth() - 2 * radius : 0;
        // The order matters: place the image as on screen, shift it so the point is at 0,0, scale
        // about that origin, then move it to the lens centre. With the point at (300,400), zoom 2
        // and radius 120, a screen pixel at (310,400) ends at (140,120).
        lensMatrix.set(matrix);
        lensMatrix.postTranslate(-px, -py);
        lensMatrix.postScale(lensZoom, lensZoom);
        lensMatrix.postTranslate(radius, radius);
        canvas.save();
        // The translate comes before the clip, so the circle path built at 0 to 2*radius moves to
        // the chosen corner; y stays 0, at the top edge.
        canvas.translate(left, 0);
        canvas.clipPath(lensPath);
        // Filled before the image, so parts of the lens beyond the image show dark grey instead of
        // the view behind.
        canvas.drawColor(Color.DKGRAY);
        canvas.concat(lensMatrix);
        d.draw(canvas);
        // restore drops the clip and the lens matrix, so the rings below are drawn in plain view
        // coordinates.
        canvas.restore();
        // The outer ring outlines the lens, and the 3 px circle marks its centre, where the erase
        // point appears.
        canvas.drawCircle(left + radius, radius, radius, ringPaint);
        canvas.drawCircle(left + radius, radius, 3, ringPaint);
    }
}
