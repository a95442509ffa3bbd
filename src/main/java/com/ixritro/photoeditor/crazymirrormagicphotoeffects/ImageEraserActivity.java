/*
 * Lets the user erase parts of an image by drawing transparent strokes over it with a finger, then
 * saves the result as a PNG and returns its path to the caller. onCreate decodes the image named
 * in the intent, and loadImage fits it to the screen, copies it into baseBitmap and paints that
 * onto maskBitmap, which is the bitmap the drawing view shows. EraserTouchListener drives each
 * one-finger stroke: startStroke begins the path, extendStroke and paintCurrentPath grow and paint
 * it, and pushStroke files it with its width in the undo list on lift. Undo, redo and reset move
 * paths between parallel lists and rebuild maskBitmap from baseBitmap; strokes pushed past the
 * undo limit are drawn into baseBitmap for good. buildResultBitmap scales the erasure back to the
 * source size when needed and hands the bitmap to EraseResultTask, which saves it and finishes the
 * activity.
 */
package com.ixritro.photoeditor.crazymirrormagicphotoeffects;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.cache.ui.ResetClickListener;
import app.cache.ui.MagnifierCheckListener;
import app.cache.ui.EraseClickListener;
import app.cache.ui.ZoomClickListener;
import app.cache.ui.EraserUndoClickListener;
import app.cache.ui.EraserRedoClickListener;
import app.cache.ui.EraserDoneClickListener;

import com.ixritro.ImageEraser.BrushImageView;
import com.ixritro.ImageEraser.TouchImageEraserView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

public class ImageEraserActivity extends AppCompatActivity {

    public static boolean initialized = true;
    /**
     * Static, so the last offset picked on the seek bar outlives this instance and seeds
     * verticalOffset of the next one created in the same process.
     */
    public static int lastOffset = 250;
    /**
     * Static copies of the brush centre last passed to showBrushAt, in screen pixels.
     */
    public static float brushX;
    public static float brushY;
    /**
     * The stroke being drawn, in bitmap pixel coordinates; pushStroke stores it and puts a fresh
     * Path here.
     */
    public Path currentPath;
    /**
     * Parallel to undoWidths: index i in both lists belongs to the same stroke, and every add or
     * remove below is done on both.
     */
    public ArrayList<Path> undoStrokes;
    public Vector<Integer> undoWidths;
    /**
     * Parallel to redoWidths in the same way; the last entry is the most recently undone stroke.
     */
    public ArrayList<Path> redoStrokes;
    public Vector<Integer> redoWidths;
    public Bitmap sourceBitmap;
    /**
     * The screen-fitted image, or the very same object as sourceBitmap when no scaling was needed.
     */
    public Bitmap fittedBitmap;
    public Bitmap resultBitmap;
    public TouchImageEraserView drawingView;
    public BrushImageView brushView;
    /**
     * The bitmap shown for editing; strokes clear its pixels to transparent.
     */
    public Bitmap maskBitmap;
    /**
     * True only when createFittedBitmap made a smaller copy; buildResultBitmap then stretches the
     * erasure back to the source size.
     */
    public boolean isScaled;
    public LinearLayout topBar;
    public RelativeLayout imageViewContainer;
    public LinearLayout undoButton;
    public LinearLayout redoButton;
    public ImageButton doneButton;
    public LinearLayout resetButton;
    public LinearLayout eraseButton;
    public LinearLayout zoomButton;
    public CheckBox magnifierCheckBox;
    public SeekBar offsetSeekBar;
    public SeekBar widthSeekBar;
    public SeekBar softnessSeekBar;
    public Point screenSize;
    public int screenWidth;
    /**
     * Screen height minus the top bar's layout height; the portrait branch of createFittedBitmap
     * fits to it.
     */
    public int containerHeight;
    /**
     * pointCount counts move events of the current stroke, capped at pointLimit; reaching 20 sets
     * strokeReady.
     */
    public int pointLimit = 20;
    public int pointCount;
    public float touchX;
    public float touchY;
    /**
     * Once set, a second finger no longer cancels the stroke in onTouch.
     */
    public boolean strokeReady;
    /**
     * Becomes true once any point of the stroke lands inside the bitmap; strokes that never do are
     * dropped on lift.
     */
    public boolean pointInside;
    /**
     * 0 idle, 1 drawing with one finger, 2 multi-finger gesture handed to the drawing view.
     */
    public int touchState = 0;
    public Canvas maskCanvas;
    /**
     * The fitted image plus any strokes committed past the undo limit; every redraw starts from
     * it.
     */
    public Bitmap baseBitmap;
    /**
     * Screen pixels subtracted from each touch y, so the stroke lands that far above the finger.
     */
    public int verticalOffset = lastOffset;
    public int maxUndoSteps = 10;
    /**
     * In screen pixels; startStroke divides it by the zoom to get the stroke width in bitmap
     * pixels.
     */
    public float brushWidth = 70;
    public int blurRadius = 15;
    /**
     * Width of the current stroke in bitmap pixels, fixed when the stroke starts.
     */
    public int strokeWidth;


    /**
     * Saves the bitmap it is given off the UI thread, then always finishes the activity. The result
     * is OK with the file path, or CANCELED with a toast when no path came back.
     */
    private class EraseResultTask extends AsyncTask {
        public EraseResultTask() {
        }

        @Override
        public void onPreExecute() {
            // Blocks touches while the file is written; it is not cleared because onPostExecute
            // always finishes the activity.
            ImageEraserActivity.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        @Override
        public Object doInBackground(Object... args) {
            String bitmapPath = null;

            try {
                // args[0] is the bitmap from buildResultBitmap; any exception leaves the path
                // null, which onPostExecute turns into a cancel.
                bitmapPath = saveTempBitmap((Bitmap) args[0]);
            } catch (Exception e) {

            }
            return bitmapPath;
        }

        @Override
        public void onPostExecute(Object result) {

            String bitmapPath = (String) result;
            if (bitmapPath != null) {
                Intent res = new Intent();
                res.putExtra("ERASED_BITMAP_PATH", bitmapPath);
                ImageEraserActivity.this.setResult(Activity.RESULT_OK, res);
            } else {
                Toast.makeText(ImageEraserActivity.this, "Failed to get eraser image.", Toast
                        .LENGTH_SHORT).show();
                ImageEraserActivity.this.setResult(Activity.RESULT_CANCELED);
            }

            ImageEraserActivity.this.finish();
        }
    }

    /**
     * Stores the finished currentPath with its width as the newest undo entry.
     */
    public static void pushStroke(ImageEraserActivity act) {
        // With the list full (10 strokes), the oldest is drawn into baseBitmap before removal, so
        // its erasure survives later redraws but can no longer be undone; the 11th stroke thus
        // bakes stroke 0, the list drops to 9 and grows back to 10.
        if (act.undoStrokes.size() >= act.maxUndoSteps) {
            act.commitOldestStroke();
            act.undoStrokes.remove(0);
            act.undoWidths.remove(0);
        }
        // Storing the first stroke into an empty list makes undo possible again.
        if(act.undoStrokes.size() == 0){
            act.undoButton.setEnabled(true);
            act.redoButton.setEnabled(false);
        }
        act.undoWidths.add(act.strokeWidth);
        act.undoStrokes.add(act.currentPath);
        // A fresh Path keeps the next stroke's moveTo and lineTo calls from changing the one just
        // stored.
        act.currentPath = new Path();
    }

    private class WidthSeekListener implements SeekBar.OnSeekBarChangeListener {
        public WidthSeekListener() {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress 0 to 150 maps to a width of 20 to 170 screen pixels; the default progress
            // 50 gives the default 70.
            ImageEraserActivity.setBrushWidth(ImageEraserActivity.this, progress + 20);
            // Only the ring changes here; a stroke already in progress keeps the strokeWidth fixed
            // when it started.
            updateBrushRadius();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    private class OffsetSeekListener implements SeekBar.OnSeekBarChangeListener {
        public OffsetSeekListener() {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            ImageEraserActivity.setVerticalOffset(ImageEraserActivity.this, progress);
            // Also stored statically so the next instance starts with this offset.
            ImageEraserActivity.lastOffset = progress;
            updateBrushOffset();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    private class BlurSeekListener implements SeekBar.OnSeekBarChangeListener {
        public BlurSeekListener() {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The radius is read whenever strokes are painted, so the next redraw softens every
            // stored stroke with the new value, not just new ones.
            ImageEraserActivity.setBlurRadius(ImageEraserActivity.this, progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Builds the finished bitmap at the source image's size and starts the save task with it.
     */
    public static void buildResultBitmap(ImageEraserActivity act) {
        Bitmap maskOnlyBitmap;
        // When scaled, maskBitmap is smaller than the source, so only the erased shape is carried
        // back, not the scaled pixels.
        if(act.isScaled) {
            maskOnlyBitmap = Bitmap.createBitmap(act.sourceBitmap.getWidth(), act.sourceBitmap
                    .getHeight(), act.sourceBitmap.getConfig());

            Canvas maskOnlyCanvas = new Canvas(maskOnlyBitmap);
            Paint fillPaint = new Paint();
            fillPaint.setColor(Color.WHITE);
            Rect maskRect = new Rect(0, 0, act.maskBitmap.getWidth(), act.maskBitmap.getHeight());
            Rect fullRect = new Rect(0, 0, act.sourceBitmap.getWidth(), act.sourceBitmap.getHeight());
            // White everywhere, then DST_OUT with the stretched mask removes white wherever the
            // mask is opaque; what remains is white exactly where the user erased, partly so along
            // blurred edges.
            maskOnlyCanvas.drawRect(fullRect, fillPaint);
            fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            maskOnlyCanvas.drawBitmap(act.maskBitmap, maskRect, fullRect, fillPaint);
            act.resultBitmap = Bitmap.createBitmap(act.sourceBitmap.getWidth(), act.sourceBitmap
                    .getHeight(), act.sourceBitmap.getConfig());
            Canvas resultCanv = new Canvas(act.resultBitmap);
            resultCanv.drawBitmap(act.sourceBitmap, 0, 0, null);
            Paint eraser = new Paint();
            eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            // DST_OUT with that white shape cuts the same areas out of the full-resolution source,
            // giving the source with erased areas transparent.
            resultCanv.drawBitmap(maskOnlyBitmap, 0, 0, eraser);
            if (maskOnlyBitmap != null && !maskOnlyBitmap.isRecycled()) {
                maskOnlyBitmap.recycle();
            }
        } else{
            // Unscaled, maskBitmap already has the source size; a copy is saved because the task
            // recycles what it saves, while maskBitmap is still displayed.
            act.resultBitmap = act.maskBitmap.copy(act.maskBitmap.getConfig(), true);
        }

        // The task now owns the bitmap and recycles it after saving; clearing the field keeps
        // onDestroy from recycling it as well.
        act.new EraseResultTask().execute(act.resultBitmap);
        act.resultBitmap = null;
    }

    /**
     * Always recycles the bitmap passed in, so callers must hand over one they no longer need. The
     * fixed file name means each save overwrites the previous one. Returns null when the file
     * could not be written.
     */
    public String saveTempBitmap(Bitmap selectableBitmap) {
        // A subfolder of the app's external pictures directory, created on demand.
        File tempDir = new File(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "rk/" +
                ".temp");
        tempDir.mkdirs();
        File tempFile = new File(tempDir, "dummyImageTemp.png");

        try {
            FileOutputStream fOut = new FileOutputStream(tempFile);
            // PNG is lossless and keeps the transparent erased areas; the quality argument does
            // not change the output for this format.
            selectableBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A null file is how failure reaches the caller as a null path.
            tempFile = null;
        } catch (IOException e) {
            e.printStackTrace();
            tempFile = null;
        }

        // Runs on success and failure alike, so the bitmap is gone once this method returns.
        if (selectableBitmap != null && !selectableBitmap.isRecycled()) {
            selectableBitmap.recycle();
        }

        return tempFile != null ? tempFile.getAbsolutePath() : null;
    }

    /**
     * Adds one touch point to currentPath, converting screen coordinates to bitmap pixels.
     */
    public static void extendStroke(ImageEraserActivity act, Bitmap selectableBitmap, float x, float y) {
        if (act.pointCount < act.pointLimit) {
            ++act.pointCount;
            if (act.pointCount == act.pointLimit) {
                act.strokeReady = true;
            }
        }

        float zoom = act.getZoom();
        // The offset is in screen pixels, so it comes off before the zoom is divided out; touch
        // (300, 700) with offset 250, translation (-100, 50) and zoom 2 gives bitmap point (200,
        // 200).
        y -= act.verticalOffset;
        PointF pxy = act.getTranslation();
        // screen coordinates mapped to whole bitmap pixels
        x = (int) ((x - pxy.x) / zoom);
        y = (int) ((y - pxy.y) / zoom);
        // The test is strict, so points on row or column 0 do not count; once true the flag stays
        // true for the rest of the stroke.
        if (!act.pointInside && x > 0 && x < selectableBitmap.getWidth() && y > 0 && y < selectableBitmap.getHeight()) {
            act.pointInside = true;
        }

        // Points outside the bitmap are still added; drawing there falls outside the mask canvas.
        act.currentPath.lineTo(x, y);
    }

    /**
     * Begins a new path at the touch point, mapped to bitmap pixels the same way as extendStroke.
     */
    public static void startStroke(ImageEraserActivity act, float x, float y) {
        float zoom = act.getZoom();
        y -= act.verticalOffset;
        // Starting a new stroke discards anything that could have been redone.
        if (act.redoStrokes.size() > 0) {
            act.clearRedoHistory();
        }

        PointF pxy = act.getTranslation();
        x = (x - pxy.x) / zoom;
        y = (y - pxy.y) / zoom;
        act.currentPath.moveTo((int)x, (int)y);
        // For example, a 70-pixel brush at zoom 2 erases 35 bitmap pixels wide, and at zoom 0.5
        // erases 140, so the width on screen matches the ring.
        act.strokeWidth = (int) (act.brushWidth / zoom);
    }

    public void clearRedoHistory() {
        redoButton.setEnabled(false);
        this.redoStrokes.clear();
        this.redoWidths.clear();
    }

    /**
     * Static accessors used by the inner listeners; each setter returns the value it stored.
     */
    public static float setTouchX(ImageEraserActivity act, float value) {
        act.touchX = value;
        return act.touchX;
    }

    public static int setBlurRadius(ImageEraserActivity act, int value) {
        act.blurRadius = value;
        return act.blurRadius;
    }

    public static boolean setStrokeReady(ImageEraserActivity act, boolean value) {
        act.strokeReady = value;
        return act.strokeReady;
    }

    public static float setTouchY(ImageEraserActivity act, float value) {
        act.touchY = value;
        return act.touchY;
    }

    public static int setVerticalOffset(ImageEraserActivity act, int value) {
        act.verticalOffset = value;
        return act.verticalOffset;
    }

    public static RelativeLayout getImageContainer(ImageEraserActivity act) {
        return act.imageViewContainer;
    }

    public static boolean setPointInside(ImageEraserActivity act, boolean value) {
        act.pointInside = value;
        return act.pointInside;
    }

    public static float getTouchX(ImageEraserActivity act) {
        return act.touchX;
    }

    public static float setBrushWidth(ImageEraserActivity act, float value) {
        act.brushWidth = value;
        return act.brushWidth;
    }

    public static int setPointCount(ImageEraserActivity act, int value) {
        act.pointCount = value;
        return act.pointCount;
    }

    public static float getTouchY(ImageEraserActivity act) {
        return act.touchY;
    }

    public static int setTouchState(ImageEraserActivity act, int value) {
        act.touchState = value;
        return act.touchState;
    }

    public static Bitmap getMaskBitmap(ImageEraserActivity act) {
        return act.maskBitmap;
    }

    public static void drawCurrentStroke(ImageEraserActivity act) {
        act.paintCurrentPath();
    }

    public static TouchImageEraserView getDrawingView(ImageEraserActivity act) {
        return act.drawingView;
    }

    public static Bitmap getResultBitmap(ImageEraserActivity act) {
        return act.resultBitmap;
    }

    public static BrushImageView getBrushView(ImageEraserActivity act) {
        return act.brushView;
    }

    public static boolean isStrokeReady(ImageEraserActivity act) {
        return act.strokeReady;
    }

    public static int getPointCount(ImageEraserActivity act) {
        return act.pointCount;
    }

    public static Path getCurrentPath(ImageEraserActivity act) {
        return act.currentPath;
    }

    public static int getTouchState(ImageEraserActivity act) {
        return act.touchState;
    }

    public static boolean isPointInside(ImageEraserActivity act) {
        return act.pointInside;
    }

    public ImageEraserActivity() {
        this.undoStrokes = new ArrayList();
        this.redoStrokes = new ArrayList();
        this.undoWidths = new Vector();
        this.redoWidths = new Vector();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.activity_image_eraser);
        this.currentPath = new Path();
        Display display = this.getWindowManager().getDefaultDisplay();
        this.screenSize = new Point();
        display.getSize(this.screenSize);
        this.initViews();
        // If the file cannot be decoded, BitmapFactory returns null and loadImage fails on it,
        // which cancels and finishes the activity.
        String imgPath = this.getIntent().getStringExtra("IMAGE_FOR_ERASER");
        System.out.println("PPPPPPPPPPPP   "+imgPath);
        this.sourceBitmap = BitmapFactory.decodeFile(imgPath);
        this.loadImage();
        // Centres the brush ring on screen before any touch.
        showBrushAt(screenSize.x / 2, screenSize.y / 2);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (maskCanvas != null) {
            // Must come before the recycling below, because it draws baseBitmap onto maskBitmap.
            redrawAllStrokes();
        }
        if (baseBitmap != null) {
            baseBitmap.recycle();
            baseBitmap = null;
        }

        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }

        // When no scaling took place this is the same object as sourceBitmap, already recycled
        // just above.
        if (fittedBitmap != null) {
            fittedBitmap.recycle();
            fittedBitmap = null;
        }

        if (maskBitmap != null) {
            maskBitmap.recycle();
            maskBitmap = null;
        }

        if (resultBitmap != null) {
            resultBitmap.recycle();
            resultBitmap = null;
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Draws the whole in-progress path again on every move. Colour 0 with SRC writes fully
     * transparent pixels, and the blur mask softens the edge by blurRadius (none at 0, which
     * BlurMaskFilter rejects).
     */
    public final void paintCurrentPath() {
        Paint p = new Paint();
        p.setStrokeWidth(this.strokeWidth);
        p.setColor(Color.TRANSPARENT);
        p.setStyle(Paint.Style.STROKE);
        p.setAntiAlias(true);
        if (this.blurRadius > 0) {
            p.setMaskFilter(new BlurMaskFilter(this.blurRadius, BlurMaskFilter.Blur.NORMAL));
        }
        p.setStrokeJoin(Paint.Join.ROUND);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        // The whole path is drawn again on each move because extendStroke only appends to it.
        maskCanvas.drawPath(this.currentPath, p);
        // The view must redraw to show the newly cleared pixels.
        drawingView.invalidate();
    }

    public void showBrushAt(float x, float y) {
        // lift records the offset the centre was placed with, so updateBrushOffset can shift by
        // the difference.
        brushView.lift = verticalOffset;
        brushView.centerX = x;
        brushView.centerY = y;
        brushX = brushView.centerX;
        brushY = brushView.centerY;
        // The ring radius is half the brush width in screen pixels.
        brushView.ringRadius = brushWidth / 2;
        brushView.invalidate();
    }

    public void updateBrushRadius() {
        brushView.ringRadius = brushWidth / 2;
        brushView.invalidate();
    }

    public void updateBrushOffset() {
        int offset = this.verticalOffset;
        // Moving the offset from 250 to 300 moves the ring down by 50 pixels.
        float dy = offset - brushView.lift;
        brushView.centerY += dy;
        brushView.lift = offset;
        brushView.invalidate();
    }

    public void initViews() {
        this.drawingView = this.findViewById(R.id.drawingImageView);
        this.brushView = this.findViewById(R.id.brushContainingView);
        this.topBar = this.findViewById(R.id.ll_top_bar);
        this.imageViewContainer = this.findViewById(R.id.rl_image_view_container);
        this.undoButton = this.findViewById(R.id.iv_undo);
        this.redoButton = this.findViewById(R.id.iv_redo);
        this.doneButton = this.findViewById(R.id.iv_done);
        this.resetButton = this.findViewById(R.id.iv_reset);
        this.eraseButton = this.findViewById(R.id.iv_erase);
        this.zoomButton = this.findViewById(R.id.iv_zoom);
        this.offsetSeekBar = this.findViewById(R.id.sb_offset);
        this.widthSeekBar = this.findViewById(R.id.sb_width);
        this.softnessSeekBar = this.findViewById(R.id.sb_softage);
        this.magnifierCheckBox = this.findViewById(R.id.checkbox_mag);
        // The top bar's layout height must be a fixed pixel size here; a MATCH_PARENT or
        // WRAP_CONTENT constant would be subtracted as -1 or -2.
        this.imageViewContainer.getLayoutParams().height = this.screenSize.y -
                this.topBar.getLayoutParams().height;
        this.screenWidth = this.screenSize.x;
        this.containerHeight = imageViewContainer.getLayoutParams().height;
        this.undoButton.setOnClickListener(new EraserUndoClickListener(this));
        this.redoButton.setOnClickListener(new EraserRedoClickListener(this));
        this.doneButton.setOnClickListener(new EraserDoneClickListener(this));
        this.resetButton.setOnClickListener(new ResetClickListener(this));
        this.magnifierCheckBox.setOnCheckedChangeListener(new MagnifierCheckListener(this));
        this.eraseButton.setOnClickListener(new EraseClickListener(this));
        this.zoomButton.setOnClickListener(new ZoomClickListener(this));
        this.drawingView.setOnTouchListener(this.new EraserTouchListener());
        // Each bar gets its range and starting value before its listener is attached, so setting
        // the initial progress does not fire a callback.
        this.softnessSeekBar.setMax(50);
        this.softnessSeekBar.setProgress(this.blurRadius);
        this.softnessSeekBar.setOnSeekBarChangeListener(this.new BlurSeekListener());
        // Width progress 0 to 150 plus 20 gives 20 to 170 pixels.
        this.widthSeekBar.setMax(150);
        this.widthSeekBar.setProgress((int) (this.brushWidth - 20));
        this.widthSeekBar.setOnSeekBarChangeListener(this.new WidthSeekListener());
        // Offset range is 0 to 350 screen pixels.
        this.offsetSeekBar.setMax(350);
        this.offsetSeekBar.setProgress(this.verticalOffset);
        this.offsetSeekBar.setOnSeekBarChangeListener(this.new OffsetSeekListener());
    }

    /**
     * Clears all history and redraws from baseBitmap; strokes already committed past the undo
     * limit stay erased.
     */
    public void resetAll() {
        this.undoStrokes.clear();
        this.redoStrokes.clear();
        this.undoWidths.clear();
        this.redoWidths.clear();
        this.redrawAllStrokes();
    }

    public void undo() {
        int size = this.undoStrokes.size();
        if (size == 0) {
            return;
        } else {
            // Undoing the last stroke leaves nothing to undo.
            if (size == 1) {
                this.undoButton.setEnabled(false);
            }

            --size;
            // Moves the newest stroke and its width to the end of the redo lists, so redo restores
            // the most recently undone first.
            this.redoStrokes.add(this.undoStrokes.remove(size));
            this.redoWidths.add(this.undoWidths.remove(size));
            if (!this.redoButton.isEnabled()) {
                this.redoButton.setEnabled(true);
            }

            // Erased pixels cannot be put back directly, so the mask is rebuilt from baseBitmap
            // with the remaining strokes.
            this.redrawAllStrokes();
        }
    }

    public void redrawAllStrokes() {
        // Clears the mask, lays baseBitmap down again, then replays each undo stroke with its
        // stored width and the current blur radius.
        this.maskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        this.maskCanvas.drawBitmap(this.baseBitmap, 0, 0, null);

        for (int i = 0; i < this.undoStrokes.size(); ++i) {
            int sw = this.undoWidths.get(i);
            Paint p = new Paint();
            p.setColor(Color.TRANSPARENT);
            p.setStyle(Paint.Style.STROKE);
            p.setAntiAlias(true);
            if (this.blurRadius > 0) {
                p.setMaskFilter(new BlurMaskFilter(this.blurRadius, BlurMaskFilter.Blur.NORMAL));
            }
            p.setStrokeJoin(Paint.Join.ROUND);
            p.setStrokeCap(Paint.Cap.ROUND);
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            p.setStrokeWidth(sw);
                this.maskCanvas.drawPath(this.undoStrokes.get(i), p);

        }
        this.drawingView.invalidate();
    }

    // bakes the oldest undo stroke permanently into the base bitmap
    public void commitOldestStroke() {
        Canvas c = new Canvas(this.baseBitmap);
        for (int i = 0; i < 1; ++i) {
            Paint p = new Paint();
            p.setColor(Color.TRANSPARENT);
            p.setStyle(Paint.Style.STROKE);
            p.setAntiAlias(true);
            if (this.blurRadius > 0) {
                p.setMaskFilter(new BlurMaskFilter(this.blurRadius, BlurMaskFilter.Blur.NORMAL));
            }
            p.setStrokeJoin(Paint.Join.ROUND);
            p.setStrokeCap(Paint.Cap.ROUND);
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            p.setStrokeWidth((this.undoWidths.get(i)).intValue());
                c.drawPath(this.undoStrokes.get(i), p);
        }

    }

    /**
     * Mirror of undo: moves the newest redo stroke back to the end of the undo lists and rebuilds
     * the mask.
     */
    public void redo() {
        int size = this.redoStrokes.size();
        if (size == 0) {
            return;
        } else {
            if (size == 1) {
                this.redoButton.setEnabled(false);
            }

            --size;
            this.undoStrokes.add(this.redoStrokes.remove(size));
            this.undoWidths.add(this.redoWidths.remove(size));
            if (!this.undoButton.isEnabled()) {
                this.undoButton.setEnabled(true);
            }

            this.redrawAllStrokes();
        }
    }

    /**
     * Called when an image is loaded, so both buttons start disabled.
     */
    public void clearHistory() {
        this.undoButton.setEnabled(false);
        this.redoButton.setEnabled(false);
        this.undoStrokes.clear();
        this.undoWidths.clear();
        this.redoStrokes.clear();
        this.redoWidths.clear();
    }

    /**
     * Fits the source to the screen width when landscape or to the container height otherwise; a
     * square image takes the height branch.
     */
    public Bitmap createFittedBitmap() {
        float imageWidth = this.sourceBitmap.getWidth();
        float imageHeight = this.sourceBitmap.getHeight();
        float drawnWidth;
        float drawnHeight;
        if (imageWidth > imageHeight) {
            // landscape
            drawnWidth = this.screenWidth;
            drawnHeight = drawnWidth * imageHeight / imageWidth;
        } else {
            // portrait
            drawnHeight = containerHeight;
            drawnWidth = drawnHeight * imageWidth / imageHeight;
        }
        // Only shrinks: 4000x3000 on a 1080-wide screen gives 1080x810 at ratio 0.27, but an
        // 800x600 image would need 1080 wide, so the source is returned as is and isScaled stays
        // false.
        if (!(drawnWidth > imageWidth) && !(drawnHeight > imageHeight)) {
            Bitmap scaledBMP = Bitmap.createBitmap((int) drawnWidth, (int) drawnHeight, Bitmap
                    .Config.ARGB_8888);
            Canvas canvas = new Canvas(scaledBMP);
            float ratio = drawnWidth / imageWidth;
            Matrix m = new Matrix();
            // Both branches keep drawnHeight equal to ratio times imageHeight, so this shift comes
            // to about zero.
            m.postTranslate(0, (drawnHeight - ratio * imageHeight) / 2);
            // preScale makes scaling apply before the translation.
            m.preScale(ratio, ratio);
            Paint paint = new Paint();
            paint.setFilterBitmap(true);
            canvas.drawBitmap(this.sourceBitmap, m, paint);
            isScaled = true;
            return scaledBMP;
        } else {
            return this.sourceBitmap;
        }
    }

    public void loadImage() {
        try {
            // Reset here because createFittedBitmap only sets it when it scales.
            this.isScaled = false;
            if (this.fittedBitmap != null) {
                this.fittedBitmap.recycle();
                this.fittedBitmap = null;
            }

            if (this.maskBitmap != null) {
                this.maskBitmap.recycle();
                this.maskBitmap = null;
            }

            this.maskCanvas = null;
            this.fittedBitmap = this.createFittedBitmap();
            // A mutable copy, since commitOldestStroke draws into it through a Canvas.
            this.baseBitmap = this.fittedBitmap.copy(Bitmap.Config.ARGB_8888, true);
            this.maskBitmap = Bitmap.createBitmap(this.baseBitmap.getWidth(), this.baseBitmap
                    .getHeight(), Bitmap.Config.ARGB_8888);
            this.maskCanvas = new Canvas(this.maskBitmap);
            // The mask starts as an exact copy of baseBitmap.
            this.maskCanvas.drawBitmap(this.baseBitmap, 0, 0, null);
            this.drawingView.setImageBitmap(this.maskBitmap);
            this.clearHistory();
            this.drawingView.setPan(false);
            this.brushView.invalidate();
        } catch (Exception e) {
            Log.e("error", "" + e.getLocalizedMessage());
            Toast.makeText(this, "Failed to get eraser image.", Toast.LENGTH_SHORT).show();
            this.setResult(Activity.RESULT_CANCELED);
            this.finish();
        }

    }

    /**
     * getZoom and getTranslation give the drawing view's current transform; startStroke and
     * extendStroke map a screen point to bitmap pixels as (screen - translation) / zoom.
     */
    public float getZoom() {
        return this.drawingView.getCurrentZoom();
    }

    public PointF getTranslation() {
        return this.drawingView.getTransForm();
    }

    public class EraserTouchListener implements View.OnTouchListener {
        public EraserTouchListener() {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            // A second finger before 20 move events cancels the stroke: the redraw removes what it
            // had already painted, and the event goes to the view for its own handling.
            if (event.getPointerCount() != 1 && !ImageEraserActivity.isStrokeReady(ImageEraserActivity.this)) {
                if (ImageEraserActivity.getPointCount(ImageEraserActivity.this) > 0) {
                    ImageEraserActivity.this.redrawAllStrokes();
                    ImageEraserActivity.getCurrentPath(ImageEraserActivity.this).reset();
                    ImageEraserActivity.setPointCount(ImageEraserActivity.this, 0);
                }

                ImageEraserActivity.getDrawingView(ImageEraserActivity.this).onTouchEvent(event);
                ImageEraserActivity.setTouchState(ImageEraserActivity.this, 2);
            } else if (action == MotionEvent.ACTION_DOWN) {
                ImageEraserActivity.setPointInside(ImageEraserActivity.this, false);
                ImageEraserActivity.getDrawingView(ImageEraserActivity.this).onTouchEvent(event);
                ImageEraserActivity.setTouchState(ImageEraserActivity.this, 1);
                ImageEraserActivity.setPointCount(ImageEraserActivity.this, 0);
                ImageEraserActivity.setStrokeReady(ImageEraserActivity.this, false);
                ImageEraserActivity.startStroke(ImageEraserActivity.this, event.getX(), event.getY());
                showBrushAt(event.getX(), event.getY());
            } else if (action == MotionEvent.ACTION_MOVE) {
                // Moves only draw in state 1, so after a multi-finger gesture nothing is drawn
                // until the next fresh touch.
                if (ImageEraserActivity.getTouchState(ImageEraserActivity.this) == 1) {

                    ImageEraserActivity.setTouchX(ImageEraserActivity.this, event.getX());
                    ImageEraserActivity.setTouchY(ImageEraserActivity.this, event.getY());
                    showBrushAt((ImageEraserActivity.getTouchX(ImageEraserActivity.this)), (ImageEraserActivity.getTouchY(ImageEraserActivity.this)));
                    ImageEraserActivity.extendStroke(ImageEraserActivity.this, ImageEraserActivity.getMaskBitmap(ImageEraserActivity.this), ImageEraserActivity.getTouchX(ImageEraserActivity.this), ImageEraserActivity.getTouchY(ImageEraserActivity.this));
                    ImageEraserActivity.drawCurrentStroke(ImageEraserActivity.this);
                }
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
                // Only a one-finger stroke that reached the bitmap is kept; otherwise the path is
                // emptied so the next stroke starts clean.
                if (ImageEraserActivity.getTouchState(ImageEraserActivity.this) == 1 && ImageEraserActivity.isPointInside(ImageEraserActivity.this)) {
                    ImageEraserActivity.pushStroke(ImageEraserActivity.this);
                } else {
                    ImageEraserActivity.getCurrentPath(ImageEraserActivity.this).reset();
                }

                ImageEraserActivity.setStrokeReady(ImageEraserActivity.this, false);
                ImageEraserActivity.setPointCount(ImageEraserActivity.this, 0);
                ImageEraserActivity.setTouchState(ImageEraserActivity.this, 0);
            }

            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
                ImageEraserActivity.setTouchState(ImageEraserActivity.this, 0);
            }

            // Every event is consumed, so the view receives events only through the explicit calls
            // above.
            return true;
        }
    }

}
