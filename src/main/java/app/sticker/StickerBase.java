/*
 * Base for stickers that are drawn and hit-tested through one matrix mapping sticker-local
 * coordinates to view coordinates. Subclasses supply size, drawable and drawing. This class
 * derives corner points, the center and containment from that size, the matrix and the flip flags.
 * The float arrays are scratch buffers that each call overwrites, so a result must be read before
 * the next call.
 */
package app.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public abstract class StickerBase {
    public final Matrix matrix = new Matrix();
    public final float[] matrixValues = new float[9];
    public final float[] mappedPoints = new float[8];
    public final float[] pointBuffer = new float[2];
    public final float[] boundPoints = new float[8];
    public final float[] mappedBoundPoints = new float[8];
    public final RectF boundingRect = new RectF();
    public boolean flippedHorizontally;
    public boolean flippedVertically;

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract Drawable getDrawable();

    public abstract void draw(Canvas canvas);

    public boolean isInsideBounds(float[] points) {
        // Undo the sticker's rotation so the hit test can use an axis-aligned rectangle
        Matrix unRotateMatrix = new Matrix();
        // For a matrix rotated by θ, MSCALE_X is s·cosθ and MSKEW_X is −s·sinθ, so atan2 yields −θ
        // and the two negations leave setRotate(−θ); at 30° this rotates by −30°.
        unRotateMatrix.setRotate(-(float)Math.toDegrees( -Math.atan2(getMatrixValue(this.matrix, Matrix.MSKEW_X), getMatrixValue(this.matrix, Matrix.MSCALE_X))));
        getBoundPoints(this.boundPoints);
        this.matrix.mapPoints(this.mappedBoundPoints, this.boundPoints);
        unRotateMatrix.mapPoints(this.mappedPoints, this.mappedBoundPoints);
        // points must hold exactly one x,y pair, because the mapped result lands in the two-slot
        // pointBuffer.
        unRotateMatrix.mapPoints(this.pointBuffer, points);
        boundingRect.set(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);
        for (int i = 1; i < mappedPoints.length; i += 2) {
            float x = mappedPoints[i - 1];
            float y = mappedPoints[i];
            // Round to one decimal place
            x = (float) Math.round(x * 10.0F) / 10.0F;
            y = (float) Math.round(y * 10.0F) / 10.0F;
            boundingRect.left = Math.min(x, boundingRect.left);
            boundingRect.top = Math.min(y, boundingRect.top);
            boundingRect.right = Math.max(x, boundingRect.right);
            boundingRect.bottom = Math.max(y, boundingRect.bottom);
        }
        boundingRect.sort();
        // RectF.contains is half-open, so a point on the right or bottom edge counts as outside.
        return (boundingRect.contains(pointBuffer[0], pointBuffer[1]));
    }


    /**
     * Writes the sticker's center in view coordinates into p. Both buffers need at least two
     * slots. A 200 by 100 sticker translated by (10, 20) gives (110, 70).
     */
    public void mapPoint(PointF p, float[] boundBuffer, float[] pointBuffer) {
        getCenter(p);
        pointBuffer[0] = p.x;
        pointBuffer[1] = p.y;
        matrix.mapPoints(boundBuffer, pointBuffer);
        p.set(boundBuffer[0], boundBuffer[1]);
    }

    public float getMatrixValue(Matrix matrix, int valueIndex) {
        matrix.getValues(matrixValues);
        return matrixValues[valueIndex];
    }


    public void getCenter(PointF p) {
        // Multiplying by 1.0F keeps the halving in float, so a width of 101 gives 50.5 rather than
        // 50.
        p.set(1.0F * getWidth() / 2, 1.0F * getHeight() / 2);
    }

    /**
     * Fills eight slots of dst with the corners as x,y pairs: top-left, top-right, bottom-left,
     * bottom-right. Each flip swaps the x or the y values, so a 200 by 100 sticker flipped
     * horizontally gives (200,0), (0,0), (200,100), (0,100).
     */
    public void getBoundPoints(float[] dst) {
        if (!this.flippedHorizontally) {
            if (!this.flippedVertically) {
                dst[0] = 0.0F;
                dst[1] = 0.0F;
                dst[2] = this.getWidth();
                dst[3] = 0.0F;
                dst[4] = 0.0F;
                dst[5] = this.getHeight();
                dst[6] = this.getWidth();
                dst[7] = this.getHeight();
            } else {
                dst[0] = 0.0F;
                dst[1] = this.getHeight();
                dst[2] = this.getWidth();
                dst[3] = this.getHeight();
                dst[4] = 0.0F;
                dst[5] = 0.0F;
                dst[6] = this.getWidth();
                dst[7] = 0.0F;
            }
        } else if (!this.flippedVertically) {
            dst[0] = this.getWidth();
            dst[1] = 0.0F;
            dst[2] = 0.0F;
            dst[3] = 0.0F;
            dst[4] = this.getWidth();
            dst[5] = this.getHeight();
            dst[6] = 0.0F;
            dst[7] = this.getHeight();
        } else {
            dst[0] = this.getWidth();
            dst[1] = this.getHeight();
            dst[2] = 0.0F;
            dst[3] = this.getHeight();
            dst[4] = this.getWidth();
            dst[5] = 0.0F;
            dst[6] = 0.0F;
            dst[7] = 0.0F;
        }

    }
}
