/*
 * Keeps a list of stickers that are drawn over the view's children and changed by touch. A touch
 * down picks either an icon of the current sticker or the topmost sticker under the finger, and
 * the mode field then decides what later moves do. A drag shifts the sticker, a second finger
 * scales and rotates it, and an icon receives its own down, move and up calls. Every gesture step
 * rebuilds the sticker's matrix from downMatrix, the snapshot taken when the gesture started, so
 * the changes never add up. The corners array is shared: placeIcons and constrain both refill it
 * from the sticker's bound points before they read it.
 */
package com.ixritro.stickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import app.sticker.ListeningDrawableSticker;
import app.sticker.StickerBase;
import app.sticker.StickerPositionRunnable;

/**
 * Draws its stickers over its content. A touch on a sticker makes it the current one and drags it,
 * a second finger scales and rotates it about its centre. The current sticker shows its border and
 * the icons at the corners they name (0 top-left, 1 top-right, 2 bottom-left, 3
 * bottom-right); a touch on an icon goes to that icon. While locked, touches do nothing.
 */
public class StickerView extends FrameLayout {

    /** The only placement addSticker uses: the centre of the view. */
    public static final int CENTER = 0;
    /**
     * The flip values are bits, so a caller can OR them together: 3 flips the sticker both ways in
     * one call.
     */
    public static final int FLIP_HORIZONTALLY = 1;
    public static final int FLIP_VERTICALLY = 2;

    /**
     * The modes form the touch state: down sets ICON or DRAG, a second finger turns DRAG into
     * ZOOM_WITH_TWO_FINGERS, a lifted finger ends a zoom, and up or cancel sets NONE.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM_WITH_TWO_FINGERS = 2;
    private static final int ICON = 3;

    public interface OnStickerOperationListener {
        void onStickerClicked(StickerBase sticker);
    }

    public OnStickerOperationListener onStickerOperationListener;
    /**
     * List order is drawing order, so later entries are drawn on top, and findSticker searches
     * from the end to match that.
     */
    public final List<StickerBase> stickers = new ArrayList<>();
    /**
     * Icon positions are not stored between frames; placeIcons recomputes them from the current
     * sticker each time it runs.
     */
    public final List<ListeningDrawableSticker> icons = new ArrayList<>();

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Holds the sticker's matrix from the start of the gesture, so each move rebuilds from it and
     * rounding errors cannot build up.
     */
    private final Matrix downMatrix = new Matrix();
    private final PointF midPoint = new PointF();
    /**
     * Scratch arrays are reused on every frame and touch: bounds receives four x,y pairs from
     * getBoundPoints, and corners receives those pairs mapped into view coordinates.
     */
    private final float[] bounds = new float[8];
    private final float[] corners = new float[8];
    private final float[] point = new float[2];
    private final float[] buffer = new float[2];
    private StickerBase currentSticker;
    private ListeningDrawableSticker currentIcon;
    private boolean locked;
    private boolean constrained;
    private boolean showBorders = true;
    private int mode = NONE;
    /**
     * Start point and reference values of the gesture: oldDistance and oldRotation are measured
     * once, when a zoom or an icon gesture begins.
     */
    private float downX, downY, oldDistance, oldRotation;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setColor(Color.WHITE);
        // The border is 2 dp wide: at density 3 the stroke is 6 px.
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * The entries are copied into this view's own list, so later changes to the caller's list do
     * not show here.
     */
    public void setIcons(List<ListeningDrawableSticker> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
        invalidate();
    }

    /**
     * While locked, onInterceptTouchEvent and onTouchEvent both return false, so the view's
     * children get the touches.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * The flag is read only during drags and zooms, so turning it on does not move stickers that
     * are already placed.
     */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void setShowBorders(boolean showBorders) {
        this.showBorders = showBorders;
        invalidate();
    }

    public StickerBase getCurrentSticker() {
        return currentSticker;
    }

    public OnStickerOperationListener getOnStickerOperationListener() {
        return onStickerOperationListener;
    }

    /**
     * Before the first layout the view has no size to centre on, so the placement is posted.
     */
    public void addSticker(StickerBase sticker) {
        if (isLaidOut()) {
            placeSticker(sticker, CENTER);
        } else {
            post(new StickerPositionRunnable(this, sticker, CENTER));
        }
    }

    /**
     * Centres the sticker (position is always CENTER), shrinks it to fit when it is larger than the
     * view, and makes it the current one.
     */
    public void placeSticker(StickerBase sticker, int position) {
        float width = sticker.getWidth();
        float height = sticker.getHeight();
        // The scale never grows a sticker past its size. An 800x400 sticker in a 400x600 view gets
        // min(1, min(0.5, 1.5)) = 0.5.
        float scale = Math.min(1f, Math.min(getWidth() / width, getHeight() / height));
        // The sticker is first moved so that its centre is on the view's centre, then scaled about
        // that centre so that it stays centred. For 800x400 in 400x600, translate(-200, 100) and a
        // scale of 0.5 about (200, 300) map x from -200..600 to 0..400.
        sticker.matrix.setTranslate((getWidth() - width) / 2, (getHeight() - height) / 2);
        sticker.matrix.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        // Added last, the new sticker is drawn on top and is the first one hit by a touch.
        stickers.add(sticker);
        currentSticker = sticker;
        invalidate();
    }

    public void removeCurrentSticker() {
        if (currentSticker != null) {
            stickers.remove(currentSticker);
            currentSticker = null;
            invalidate();
        }
    }

    /** direction holds FLIP_HORIZONTALLY and/or FLIP_VERTICALLY; the sticker flips about its centre. */
    public void flipCurrentSticker(int direction) {
        if (currentSticker == null) {
            return;
        }
        PointF center = new PointF();
        currentSticker.getCenter(center);
        if ((direction & FLIP_HORIZONTALLY) != 0) {
            // preScale puts the flip before the existing transform, so the pivot given here is
            // read in the sticker's own coordinates.
            currentSticker.matrix.preScale(-1, 1, center.x, center.y);
            // The flags toggle, so a second flip the same way sets them back.
            currentSticker.flippedHorizontally = !currentSticker.flippedHorizontally;
        }
        if ((direction & FLIP_VERTICALLY) != 0) {
            currentSticker.matrix.preScale(1, -1, center.x, center.y);
            currentSticker.flippedVertically = !currentSticker.flippedVertically;
        }
        invalidate();
    }

    /**
     * Scales and rotates the current sticker about its centre as the touch moves away from, or
     * around, the centre (compared with where the touch went down on the icon).
     */
    public void handleCurrentStickerMove(MotionEvent event) {
        // This relies on the values that ACTION_DOWN on an icon stored through startZoom
        // (midPoint, oldDistance, oldRotation); at any other time those values are stale.
        if (currentSticker != null) {
            zoomAndRotate(distance(event.getX() - midPoint.x, event.getY() - midPoint.y),
                    rotation(event.getX() - midPoint.x, event.getY() - midPoint.y));
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn first, so the stickers always cover them.
        super.dispatchDraw(canvas);
        for (StickerBase sticker : stickers) {
            sticker.draw(canvas);
        }
        if (currentSticker != null && showBorders) {
            // Recomputing the corners on each frame keeps the border and the icons on the sticker
            // after it moves.
            placeIcons();
            float[] c = corners;
            // The slots pair up as the box edges 0-1, 0-2, 1-3 and 2-3; corners 0 and 3, like 1
            // and 2, are never joined.
            canvas.drawLine(c[0], c[1], c[2], c[3], borderPaint);
            canvas.drawLine(c[0], c[1], c[4], c[5], borderPaint);
            canvas.drawLine(c[2], c[3], c[6], c[7], borderPaint);
            canvas.drawLine(c[4], c[5], c[6], c[7], borderPaint);
            for (ListeningDrawableSticker icon : icons) {
                icon.draw(canvas);
            }
        }
    }

    /** Takes the gesture from the content when it starts on a sticker or an icon. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Only the down is taken over. Icons are checked before stickers, and both checks use the
        // sticker's current position.
        return !locked && event.getActionMasked() == MotionEvent.ACTION_DOWN
                && (findIcon(event.getX(), event.getY()) != null || findSticker(event.getX(), event.getY()) != null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            // Returning false also stops the rest of the gesture from coming to this view.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // An icon wins over a sticker under the same point.
                currentIcon = findIcon(downX, downY);
                if (currentIcon != null) {
                    mode = ICON;
                    // startZoom must run first: it sets midPoint, and the distance and angle below
                    // are measured from that point.
                    startZoom();
                    oldDistance = distance(downX - midPoint.x, downY - midPoint.y);
                    oldRotation = rotation(downX - midPoint.x, downY - midPoint.y);
                    currentIcon.onDown(this, event);
                } else {
                    // A touch on empty space sets the current sticker to null, which hides the
                    // border, so a redraw is needed even on a miss.
                    currentSticker = findSticker(downX, downY);
                    invalidate();
                    if (currentSticker == null) {
                        mode = NONE;
                        // Returning false on the down means this gesture sends no more events
                        // here.
                        return false;
                    }
                    mode = DRAG;
                    downMatrix.set(currentSticker.matrix);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only a drag becomes a zoom; during an icon gesture a second finger is ignored.
                if (mode == DRAG && event.getPointerCount() >= 2) {
                    mode = ZOOM_WITH_TWO_FINGERS;
                    startZoom();
                    oldDistance = fingerDistance(event);
                    oldRotation = fingerRotation(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // The offset is always the total since the down: down at (100, 100) and a move
                    // to (130, 120) give the snapshot plus (30, 20), whatever moves came in
                    // between.
                    currentSticker.matrix.set(downMatrix);
                    currentSticker.matrix.postTranslate(event.getX() - downX, event.getY() - downY);
                    constrain(currentSticker);
                    invalidate();
                } else if (mode == ZOOM_WITH_TWO_FINGERS && event.getPointerCount() >= 2) {
                    zoomAndRotate(fingerDistance(event), fingerRotation(event));
                } else if (mode == ICON) {
                    currentIcon.onMove(this, event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // With mode NONE, the finger that is still down does nothing more; a resumed drag
                // would otherwise restore the snapshot taken before the zoom.
                if (mode == ZOOM_WITH_TWO_FINGERS) {
                    mode = NONE;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mode == ICON) {
                    currentIcon.onUp(this, event);
                }
                // The current sticker stays selected after the gesture; only the mode and the icon
                // are cleared.
                mode = NONE;
                currentIcon = null;
                break;
        }
        // Every event of a gesture that got past the down is consumed.
        return true;
    }

    /** Remembers the matrix and the centre (the pivot) that a zoom or rotation starts from. */
    private void startZoom() {
        downMatrix.set(currentSticker.matrix);
        currentSticker.mapPoint(midPoint, buffer, point);
    }

    private void zoomAndRotate(float distance, float rotation) {
        // The ratio is measured against the start of the gesture: fingers 100 px apart that spread
        // to 200 px give a scale of 2.
        float scale = distance / oldDistance;
        currentSticker.matrix.set(downMatrix);
        currentSticker.matrix.postScale(scale, scale, midPoint.x, midPoint.y);
        // The angle delta is in degrees. atan2 wraps at ±180, so a jump of 360 from crossing that
        // line gives the same matrix.
        currentSticker.matrix.postRotate(rotation - oldRotation, midPoint.x, midPoint.y);
        constrain(currentSticker);
        invalidate();
    }

    /** Moves the sticker back so that its bounding box lies inside the view, when constrained. */
    private void constrain(StickerBase sticker) {
        if (!constrained) {
            return;
        }
        mapCorners(sticker);
        float left = Math.min(Math.min(corners[0], corners[2]), Math.min(corners[4], corners[6]));
        float right = Math.max(Math.max(corners[0], corners[2]), Math.max(corners[4], corners[6]));
        float top = Math.min(Math.min(corners[1], corners[3]), Math.min(corners[5], corners[7]));
        float bottom = Math.max(Math.max(corners[1], corners[3]), Math.max(corners[5], corners[7]));
        // Only one side is corrected per axis, and the left edge is checked first. In a 480 px
        // wide view, left -20 gives dx 20 and right 520 gives dx -40.
        float dx = left < 0 ? -left : right > getWidth() ? getWidth() - right : 0;
        float dy = top < 0 ? -top : bottom > getHeight() ? getHeight() - bottom : 0;
        sticker.matrix.postTranslate(dx, dy);
    }

    /** Maps the sticker's corners into corners, in the slot order of getBoundPoints. */
    private void mapCorners(StickerBase sticker) {
        // Both constrain and placeIcons call this, and each call overwrites corners for the
        // sticker passed in.
        sticker.getBoundPoints(bounds);
        sticker.matrix.mapPoints(corners, bounds);
    }

    /** Centres each icon on the current sticker's corner that it names. */
    private void placeIcons() {
        mapCorners(currentSticker);
        for (ListeningDrawableSticker icon : icons) {
            // corner picks an x,y pair: corner 3 reads slots 6 and 7, so only 0 to 3 are valid.
            icon.lastX = corners[icon.corner * 2];
            icon.lastY = corners[icon.corner * 2 + 1];
            // The icon is centred on the corner: a 40x40 icon at (100, 100) has its top-left at
            // (80, 80).
            icon.matrix.setTranslate(icon.lastX - icon.getWidth() / 2f, icon.lastY - icon.getHeight() / 2f);
        }
    }

    private ListeningDrawableSticker findIcon(float x, float y) {
        // When borders are hidden, the icons are not drawn and cannot be touched either.
        if (currentSticker == null || !showBorders) {
            return null;
        }
        // The icons are placed again here because the sticker may have moved since the last frame.
        placeIcons();
        for (ListeningDrawableSticker icon : icons) {
            // A touch hits an icon within touchRadius of its centre, and the first hit in list
            // order is returned.
            if (distance(x - icon.lastX, y - icon.lastY) <= icon.touchRadius) {
                return icon;
            }
        }
        return null;
    }

    /** The topmost sticker under the point, or null. */
    private StickerBase findSticker(float x, float y) {
        float[] touch = {x, y};
        // The search walks backwards, so the sticker drawn last, on top, wins.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).isInsideBounds(touch)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private static float distance(float dx, float dy) {
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private static float rotation(float dx, float dy) {
        // The result is in degrees in (-180, 180]. Screen y grows downwards, so (0, 1) gives 90, a
        // quarter turn clockwise on screen.
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }

    private static float fingerDistance(MotionEvent event) {
        // The pair runs from pointer 1 to pointer 0; both this and fingerRotation need at least
        // two pointers.
        return distance(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float fingerRotation(MotionEvent event) {
        return rotation(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
