/*
 * Draws HandCropActivity.workingBitmap with the user's traced crop outline over it as white dashed
 * strokes, and renders a circular magnifier of the area around the last touch point. onTouch
 * starts a stroke on down, joining it to the previous stroke's end if there is one, extends it on
 * move and records its end on up. undo, redo and reset move strokes between strokes and
 * undoneStrokes and set the alpha and clickability of the activity's undo, redo and reset buttons.
 * onDraw repaints the image and every stroke, and while touching or after undo/redo it renders
 * getStrokedBitmap through lensClipPath into lensBitmap. initDrawing must run before onDraw, which
 * uses lensCanvas, matrix and lensClipPath.
 */
package com.ixritro.HandCropWithMagnifier;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import crop.drawing.model.CropStroke;

import com.ixritro.photoeditor.crazymirrormagicphotoeffects.R;

import java.util.ArrayList;

/**
 * Lets the user trace a crop outline as dashed strokes over HandCropActivity.workingBitmap, and shows a
 * circular magnifier of the area around the last touch point.
 */
public class SomeView extends View implements View.OnTouchListener {
    public static Bitmap cropBitmap;
    /**
     * Static list of every ACTION_MOVE point, shared by all instances; initDrawing replaces it and
     * reset clears it.
     */
    public static ArrayList<Point> touchPoints = new ArrayList<>();
    /**
     * Circle of radius `radius` centred at (radius, radius), built by initDrawing and used to clip
     * lensCanvas.
     */
    public Path lensClipPath;
    /**
     * Square of side 2*radius (360 x 360 px with radius 180) holding the rendered magnifier;
     * onDraw draws it at the view's top-left corner.
     */
    public Bitmap lensBitmap;
    public Canvas lensCanvas;
    /**
     * Translates the stroked image so that the focus point lands at the lens centre.
     */
    public Matrix matrix;
    public Bitmap zoomBitmap;
    /**
     * The stroke being traced; onDraw and getStrokedBitmap also reassign it while looping, so
     * afterwards it refers to the last stroke in strokes.
     */
    public CropStroke path = new CropStroke();
    /**
     * Magnifier focus in view pixels; -1000 gives a translation of 1180 px, which pushes the image
     * out of the 360 px lens so only dark gray shows.
     */
    public float last_pointX;
    public float last_pointY;
    public Paint strokePaint;
    /**
     * True between ACTION_DOWN and ACTION_UP; onDraw rebuilds the lens only then or when
     * needsRedraw is set.
     */
    public boolean isTouched;
    /**
     * strokes holds the drawn strokes in order, and undoneStrokes holds undone strokes waiting for
     * redo. A stroke sits in one list or the other, never both.
     */
    public ArrayList<CropStroke> strokes = new ArrayList<>();
    public ArrayList<CropStroke> undoneStrokes = new ArrayList<>();

    /**
     * Lens radius in px; lensBitmap and zoomBitmap are both 2*radius square.
     */
    public int radius  = 180;

    /**
     * Offsets that place the zoom overlay when lensBitmap is null.
     */
    public int cropSizeW = 450;
    public int cropSizeH = 450;

    /**
     * Each of the three constructors sets up the same dashed white stroke paint, registers the
     * view as its own touch listener and then calls initDrawing, which needs strokePaint to exist.
     */
    public SomeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Strokes are 10 px dashes with 5 px gaps, in white, 5 px wide.
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        PathEffect effects = new DashPathEffect(new float[]{10.0f, 5.0f}, 0.0f);
        this.strokePaint.setPathEffect(effects);
        this.strokePaint.setStrokeWidth(5.0f);
        this.strokePaint.setColor(Color.WHITE);
        // Registering itself means onTouch receives the events for this view.
        setOnTouchListener(this);
        initDrawing();
    }

    public SomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setFocusableInTouchMode(true);
        this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        PathEffect effects = new DashPathEffect(new float[]{10.0f, 5.0f}, 0.0f);
        this.strokePaint.setPathEffect(effects);
        this.strokePaint.setStrokeWidth(5.0f);
        this.strokePaint.setColor(Color.WHITE);
        setOnTouchListener(this);
        initDrawing();
    }

    public SomeView(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
        this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        PathEffect effects = new DashPathEffect(new float[]{10.0f, 5.0f}, 0.0f);
        this.strokePaint.setPathEffect(effects);
        this.strokePaint.setStrokeWidth(5.0f);
        this.strokePaint.setColor(Color.WHITE);
        setOnTouchListener(this);
        initDrawing();
    }

    /**
     * Moves the most recently undone stroke back onto strokes and puts the magnifier focus at its
     * end point.
     */
    public void redo() {

        // Forces onDraw to rebuild the magnifier even though no touch is active.
        needsRedraw = true;

        int totalSize = undoneStrokes.size();
        if (totalSize > 0) {
            // A stroke with no recorded points leaves the focus where it was.
            if (undoneStrokes.get(totalSize - 1).points.size() > 0) {
                last_pointX = undoneStrokes.get(totalSize - 1).endX;
                last_pointY = undoneStrokes.get(totalSize - 1).endY;
            }
            // remove returns the stroke, so the same object moves between the lists.
            strokes.add(undoneStrokes.remove(totalSize - 1));
        } else {
            // With nothing to redo, the focus moves off the image so the lens shows only gray.
            last_pointX = -1000;
            last_pointY = -1000;
        }

        // The redo button stays enabled only while undoneStrokes still has strokes to restore.
        if(undoneStrokes.size() <= 0)
        {
            HandCropActivity.redoButton.setAlpha(0.2f); HandCropActivity.redoButton.setClickable(false);
        }

        // A restored stroke can be undone again, and the image now has strokes to reset.
        HandCropActivity.undoButton.setAlpha(1.0f); HandCropActivity.undoButton.setClickable(true);
        HandCropActivity.resetButton.setAlpha(1.0f); HandCropActivity.resetButton.setClickable(true);


        invalidate();
    }

    /**
     * Moves the last stroke from strokes to undoneStrokes and puts the magnifier focus at the end of
     * the stroke now last.
     */
    public void undo() {

        needsRedraw = true;

        int totalSize = strokes.size();
        if (totalSize > 0) {
            // Pushing onto undoneStrokes lets redo restore strokes in reverse order of undoing.
            undoneStrokes.add(strokes.remove(totalSize - 1));
            int totalundo = strokes.size();
            if (totalundo > 0) {
                last_pointX = strokes.get(totalundo - 1).endX;
                last_pointY = strokes.get(totalundo - 1).endY;
            } else {
                last_pointX = -1000;
            }
        } else {
            last_pointX = -1000;
            last_pointY = 100;
        }

        // With no strokes left, undo and reset are disabled; otherwise a stroke was just moved to
        // undoneStrokes, so redo is enabled.
        if (strokes.size() <= 0) {

            HandCropActivity.undoButton.setAlpha(0.2f); HandCropActivity.undoButton.setClickable(false);
            HandCropActivity.resetButton.setAlpha(0.2f); HandCropActivity.resetButton.setClickable(false);


        } else {

            HandCropActivity.redoButton.setAlpha(1.0f); HandCropActivity.redoButton.setClickable(true);
            HandCropActivity.resetButton.setAlpha(1.0f); HandCropActivity.resetButton.setClickable(true);

        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Paired with restore on both exit paths below.
        canvas.save();

        // The image is drawn unscaled at (0, 0); the view fills blue when no image is set.
        if (HandCropActivity.workingBitmap != null) {
            canvas.drawBitmap(HandCropActivity.workingBitmap, 0, 0, strokePaint);
        } else {
            canvas.drawColor(Color.BLUE);
        }
        int tempSize = strokes.size();
        if (tempSize > 0) {
            for (int i = 0; i < tempSize; i++) {
                path = strokes.get(i);
                canvas.drawPath(path, strokePaint);
            }
        }

        // Reset is re-enabled on each draw while strokes exist.
        if (strokes.size() > 0) { HandCropActivity.resetButton.setAlpha(1.0f); HandCropActivity.resetButton.setClickable(true); }

        // The magnifier is rebuilt only while touching or after undo/redo, because
        // getStrokedBitmap allocates a full-size bitmap on each call.
        if(isTouched ||needsRedraw )
        {
            lensCanvas.setBitmap(lensBitmap);
            // With radius 180 and a focus at (500, 400) the translation is (-320, -220), so image
            // pixel (500, 400) lands at lens pixel (180, 180), the centre.
            matrix.setTranslate(-(last_pointX - radius), -(last_pointY - radius));

            // Clipping keeps the gray fill and the image inside the circle; lens pixels outside it
            // are not painted.
            lensCanvas.clipPath(lensClipPath);
            lensCanvas.drawColor(Color.DKGRAY);
            Bitmap bitmap_temp=getStrokedBitmap();
            if(bitmap_temp != null)
            {
                lensCanvas.drawBitmap(bitmap_temp, matrix, null);
            }

            else
            {
                lensCanvas.drawColor(Color.DKGRAY);
            }
            // Cleared so that one undo or redo causes a single rebuild.
            needsRedraw = false;
        }


        // The overlay sits at the focus minus the crop size, shifted 600 px right or 300 px down
        // when more than 100 px off-view; focus x 200 gives left -250, which becomes 350.
        int left = (int) (last_pointX - cropSizeW);
        int top = (int) (last_pointY - cropSizeH);
        if (left < -100) {
            left = (int) (last_pointX - cropSizeW) + 600;
        }
        if (top < -100) {
            top = (int) (last_pointY - cropSizeH) + 300;
        }

        // When lensBitmap exists the lens is drawn and the method returns early, so the overlay
        // branch runs only without it.
        if (lensBitmap != null) {
            canvas.drawBitmap(lensBitmap, 0, 0, null );
            canvas.restore();
            return;
        } else {

            canvas.drawBitmap(this.zoomBitmap, radius + left, radius + top, null);
            canvas.drawCircle(last_pointX - cropSizeW, last_pointY, radius, crossPaint);
            canvas.drawCircle(left + 150, top + 150, 3, crossPaint);
        }

        canvas.restore();
    }

    public Paint crossPaint;
    public boolean needsRedraw;

    /**
     * Builds the lens clip path, the zoom overlay bitmap and the mutable magnifier bitmap. The
     * constructors call it after strokePaint exists.
     */
    public void initDrawing() {

        Paint circleStroke = new Paint();
        circleStroke.setColor(Color.WHITE);
        circleStroke.setStyle(Paint.Style.STROKE);
        circleStroke.setStrokeWidth(3);

        // Replaces the static list, so a newly built view starts with an empty shared list.
        touchPoints = new ArrayList<>();

        lensClipPath = new Path();

        PathEffect effects = new DashPathEffect(new float[]{10.0f, 5.0f}, 0.0f);
        strokePaint.setPathEffect(effects);
        try {
            // A failed decode is only logged, leaving zoomBitmap null.
            this.zoomBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.zoom),
                    radius * 2, radius * 2, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        int radiusCircle = radius;// half the side of the square holding the circle
        int centerX =  radiusCircle, centerY = radiusCircle; // Centre of Square
        double startangle = 0, endangle = 360;

        // Argument of arghsin and arghcos needs to be in radian.
        float i = (float) (centerX + ((float) radius * Math.sin(Math.toRadians(startangle))));
        float j = (float) (centerY + ((float) radius * Math.cos(Math.toRadians(startangle))));

        // Traces 361 points, one per degree from 0 to 360 inclusive, starting at (radius,
        // 2*radius), i.e. (180, 360), because sin 0 is 0 and cos 0 is 1.
        lensClipPath.moveTo(i, j);
        for (int k = 0; k <= endangle; k = k + 1) {
            i = (float) (centerX + ((float) radius * Math.sin(Math.toRadians(k))));
            j = (float) (centerY + ((float) radius * Math.cos(Math.toRadians(k))));
            lensClipPath.lineTo(i, j);
        }
        lensClipPath.close();

        matrix = new Matrix();

        lensBitmap = Bitmap.createBitmap(radius * 2, radius * 2, Bitmap.Config.ARGB_8888); // ensure this is a mutable
        lensCanvas = new Canvas(lensBitmap);
        // crossPaint outlines the circles of the zoom overlay.
        crossPaint = new Paint();
        crossPaint.setStyle(Paint.Style.STROKE);
        crossPaint.setStrokeWidth(3);
        crossPaint.setColor(Color.WHITE);
    }

    /**
     * Clears all strokes, redo history and touch points, moves the focus off the image and
     * disables all three buttons, dimming reset to 0.5 and the others to 0.2.
     */
    public void reset() {

        path = new CropStroke();
        last_pointX = -1000;
        last_pointY = 100;
        strokes.clear();
        undoneStrokes.clear();
        touchPoints.clear();

        HandCropActivity.resetButton.setAlpha(0.5f); HandCropActivity.resetButton.setClickable(false);
        HandCropActivity.undoButton.setAlpha(0.2f); HandCropActivity.undoButton.setClickable(false);
        HandCropActivity.resetButton.setAlpha(0.5f); HandCropActivity.resetButton.setClickable(false);
        HandCropActivity.redoButton.setAlpha(0.2f); HandCropActivity.redoButton.setClickable(false);

        invalidate();
    }

    @Override
    public boolean onTouch(View view, MotionEvent mEvent) {

        // Holds the event position truncated to int, for touchPoints.
        Point touchPoint = new Point();
        touchPoint.x = (int) mEvent.getX();
        touchPoint.y = (int) mEvent.getY();

        last_pointX = mEvent.getX();
        last_pointY = mEvent.getY();
        System.out.println(last_pointX + " last_pointX  last_pointY " + last_pointY);
        // The focus is clamped to the display size: an x past the width becomes the width,
        // otherwise a y past the height becomes the height minus 3.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenwidth = metrics.widthPixels;
        int screenheight = metrics.heightPixels;
        if (last_pointX >= screenwidth) {
            last_pointX = screenwidth;
        } else if (last_pointY >= screenheight) {
            last_pointY = screenheight - 3;
        }

        switch (mEvent.getAction()) {
            // A new stroke discards the redo history in undoneStrokes.
            case MotionEvent.ACTION_DOWN:
                HandCropActivity.undoButton.setAlpha(1.0f);
                HandCropActivity.undoButton.setClickable(true);

                isTouched=true;

                path = new CropStroke();

                undoneStrokes.clear();
                // Starting at the previous stroke's end makes consecutive strokes one connected
                // outline.
                if (strokes.size() > 0) {
                    CropStroke lastStroke = strokes.get(strokes.size() - 1);
                    this.path.moveTo(lastStroke.endX, lastStroke.endY);
                    this.path.addPoint(lastStroke.endX, lastStroke.endY);
                    this.path.lineTo(mEvent.getX(), mEvent.getY());
                } else {
                    this.path.moveTo(mEvent.getX(), mEvent.getY());
                    this.path.lineTo(mEvent.getX(), mEvent.getY());
                    this.path.addPoint((int) mEvent.getX(), (int) mEvent.getY());
                }
                // The stroke is added at once, so it is drawn while still being traced.
                strokes.add(this.path);
                // strokes is non-empty after the add, so this always enables undo and reset.
                if (strokes.size() > 0) {
                    HandCropActivity.undoButton.setAlpha(1.0f);
                    HandCropActivity.undoButton.setClickable(true);
                    HandCropActivity.resetButton.setAlpha(1.0f);
                    HandCropActivity.resetButton.setClickable(true);
                } else {
                    HandCropActivity.undoButton.setAlpha(0.2f);
                    HandCropActivity.undoButton.setClickable(false);
                    HandCropActivity.resetButton.setAlpha(0.2f);
                    HandCropActivity.resetButton.setClickable(false);
                }
                // undoneStrokes was just cleared, so this always disables redo.
                if (undoneStrokes.size() <= 0) {
                    HandCropActivity.redoButton.setAlpha(0.2f);
                    HandCropActivity.redoButton.setClickable(false);
                } else {
                    HandCropActivity.redoButton.setAlpha(1.0f);
                    HandCropActivity.redoButton.setClickable(true);

                }
                break;
            // The end point recorded here starts the next stroke and sets the focus after
            // undo/redo.
            case MotionEvent.ACTION_UP:

                isTouched=false;

                CropStroke cropStroke = this.path;
                int x = (int) mEvent.getX();
                int y = (int) mEvent.getY();
                // The end point is stored as int, truncating the event coordinates.
                cropStroke.endX = x;
                cropStroke.endY = y;

                invalidate();

                break;
            // A move extends the current stroke and records every move point.
            case MotionEvent.ACTION_MOVE:
                this.path.lineTo(mEvent.getX(), mEvent.getY());
                touchPoints.add(touchPoint);
                break;
        }
        System.gc();
        invalidate();
        // Returning true consumes ACTION_DOWN, so the move and up events of the gesture keep
        // arriving here.
        return true;
    }

    /**
     * Returns a new bitmap the size of HandCropActivity.workingBitmap, which must be non-null, with all
     * drawn strokes over it.
     */
    public Bitmap getStrokedBitmap() {
        // ARGB_8888 uses 4 bytes per pixel, so a 1080 x 1920 image allocates about 8.3 MB on each
        // call.
        Bitmap drawableBitmap = Bitmap.createBitmap(HandCropActivity.workingBitmap.getWidth(), HandCropActivity.workingBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(drawableBitmap);
        canvas.save();

        // Drawn without a paint, while the strokes below use the dashed strokePaint.
        canvas.drawBitmap(HandCropActivity.workingBitmap, 0, 0, null);

        int tempSize = strokes.size();
        if (tempSize > 0) {
            for (int i = 0; i < tempSize; i++) {
                // Reuses path as the loop variable, as onDraw does.
                path = strokes.get(i);
                canvas.drawPath(path, strokePaint);
            }
        }

        canvas.restore();

        return drawableBitmap;
    }
}
