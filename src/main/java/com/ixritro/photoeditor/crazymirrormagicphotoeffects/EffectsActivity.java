/*
 * Turns the cut-out bitmap left in HandCropActivity.resultBitmap into one of twelve layered
 * compositions of scaled, shifted and partly transparent copies. The result is fitted to the
 * screen and shown in mirrorImage, where drags and pinches move and scale it through its image
 * matrix. sourceBitmap is the shared input: every effect reads it, an eraser result replaces it,
 * and MirrorTask redraws it in the background for the effect number held in effectIndex. Two
 * horizontal lists pick the effect and the background, and the buttons pass the activity to
 * listener objects; sticker, text, eraser and gallery results come back through onActivityResult
 * by request code. Text results become stickers that are shrunk, and ellipsized if needed, to fit
 * their box, and two helpers write bitmaps to the app's pictures folder.
 */
package com.ixritro.photoeditor.crazymirrormagicphotoeffects;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.ui.EffectItemClickListener;
import app.cache.ui.HideInfoTouchListener;
import app.cache.ui.OpenEraserClickListener;
import app.cache.ui.OpenStickersClickListener;
import app.cache.ui.OpenTextClickListener;
import app.cache.ui.PickImageClickListener;
import app.cache.ui.ProcessImageClickListener;
import app.cache.ui.SaveImageClickListener;
import app.cache.ui.ToggleOtherViewClickListener;
import app.cache.ui.ToggleViewClickListener;

import app.sticker.ClickStickerListener;
import app.sticker.DeleteStickerListener;
import app.sticker.DrawableSticker;
import app.sticker.FlipStickerListener;
import app.sticker.ListeningDrawableSticker;
import app.sticker.NoOpStickerListener;
import app.sticker.TextSticker;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ixritro.HandCropWithMagnifier.HandCropActivity;
import com.ixritro.stickerview.StickerView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

/**
 * The activity is its own touch listener, but only for mirrorImage, so onTouch always receives
 * that ImageView.
 */
public class EffectsActivity extends AppCompatActivity implements View.OnTouchListener {
    /**
     * Request codes that onActivityResult matches one by one; each value must stay distinct, or
     * one result would run several branches.
     */
    public static final int STICKERS_ACTIVITY = 123;
    public static final int TEXT_ACTIVITY = 244;
    public static final int GALLERY_PICK = 255;
    public static final int ERASE_ACTIVITY = 2222;

    public AdView adView;
    public LinearLayout saveButton, stickersButton, bgsButton, textButton, mirrorButton, eraserButton, flipButton;
    public RelativeLayout savingLayout;
    public ImageView backgroundImage, zoomInfoImage, mirrorImage;

    public StickerView stickerView;
    public RecyclerView mirrorRecycler, backgroundRecycler;

    /**
     * matrix is the working image matrix during a gesture, and savedMatrix is its snapshot at the
     * gesture's start; every move rebuilds matrix from savedMatrix, so deltas do not pile up from
     * event to event.
     */
    private Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    /**
     * Holds the "InfoZoomImage" flag, which defaults to true and is set to false once the info
     * overlay has been shown or dismissed.
     */
    public SharedPreferences prefs;

    // we can be in one of these 3 states
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    /**
     * ACTION_DOWN sets DRAG, a second finger sets ZOOM only when the fingers are more than 10 px
     * apart, and any finger lifting returns to NONE.
     */
    private int touchMode = NONE;


    // remember the very first down motion x,y position
    private PointF startPoint = new PointF();
    // remember the distance between the first 2 fingers
    private float oldDist = 0.5f;
    // remember the middle point between the first 2 fingers
    private PointF midPoint = new PointF();

    private float startRotation = 0.0f;              // the rotation when the event started
    private float currentRotation = 0.0f;            // current rotation from beginning event
    /**
     * onTouch tests only whether this is null, to allow rotation; it is filled on a second finger
     * down and cleared on down and up.
     */
    private float[] rotationBuffer = null;           // buffer for storing initial touch positions of the first 2 fingers


    /**
     * Set in onCreate before the first scaleToScreen call, which reads it for the display size.
     */
    private DisplayMetrics displayMetrics;

    /**
     * Input of every effect method; it starts as the hand-crop result and is replaced by the
     * decoded eraser output.
     */
    public Bitmap sourceBitmap;
    /**
     * The first entry is a photo icon rather than a bg drawable; onCreate shows entry 1 as the
     * starting background.
     */
    public Integer[] backgroundIds = {R.drawable.ic_baseline_photo_24px, R.drawable.bg1, R.drawable.bg2, R.drawable.bg3,
            R.drawable.bg4, R.drawable.bg5, R.drawable.bg6, R.drawable.bg7, R.drawable.bg8, R.drawable.bg9, R.drawable.bg10,
            R.drawable.bg11, R.drawable.bg12, R.drawable.bg13, R.drawable.bg14, R.drawable.bg15, R.drawable.bg16, R.drawable.bg17,
            R.drawable.bg18, R.drawable.bg19, R.drawable.bg20};
    /**
     * Thumbnails in list order; a thumbnail's position becomes the MirrorTask mode, which does not
     * follow the effectN numbering (see the switch in doInBackground).
     */
    public Integer[] mirrorIds = {R.drawable.me1, R.drawable.me2, R.drawable.me3, R.drawable.me4, R.drawable.me5, R.drawable.me6, R.drawable.me7,
            R.drawable.me8, R.drawable.me9, R.drawable.me10, R.drawable.me11, R.drawable.me12};
    /**
     * List copy of mirrorIds for MirrorAdapter, which keeps this same list as its items.
     */
    private ArrayList<Integer> mirrorList = new ArrayList<>();
    // index of the currently selected mirror effect
    public int effectIndex = 0;

    /**
     * Builds the fullscreen editor: looks up views, shows the zoom hint on first launch only, sets
     * up sticker icons and both pickers, and renders effect1 of the crop result. Any exception in
     * these steps, such as a null crop bitmap failing at getWidth, ends in the catch below.
     */
    @SuppressLint({"ClickableViewAccessibility", "ResourceType"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.activity_effects);

            mirrorImage = findViewById(R.id.imageForMorrorImage);
            savingLayout = findViewById(R.id.layoutForSaving);

            saveButton = findViewById(R.id.save);
            stickersButton = findViewById(R.id.stickers);
            bgsButton = findViewById(R.id.bgs);
            textButton = findViewById(R.id.text);
            mirrorButton = findViewById(R.id.mirror);
            eraserButton = findViewById(R.id.eraser);
            flipButton = findViewById(R.id.flip);

            stickerView = findViewById(R.id.stickerview);

            backgroundImage = findViewById(R.id.backgroundImgv);
            // Starts on bg1 (index 1) instead of the icon at index 0.
            backgroundImage.setImageResource(backgroundIds[1]);

            zoomInfoImage = findViewById(R.id.zoomInfoImage);
            prefs = PreferenceManager.getDefaultSharedPreferences(EffectsActivity.this);
            // First launch: the default true shows the overlay, and false is written right away,
            // so the overlay is not shown again even if the user never taps it.
            if (prefs.getBoolean("InfoZoomImage", true)) {
                this.zoomInfoImage.setVisibility(View.VISIBLE);
                prefs.edit().putBoolean("InfoZoomImage", false).apply();
            } else {
                this.zoomInfoImage.setVisibility(View.GONE);
            }
            this.zoomInfoImage.setOnTouchListener(new HideInfoTouchListener(this));

            setupStickers();

            mirrorImage.setOnTouchListener(this);

            // The list must be filled before the adapter is built, since the adapter reads its
            // size from it.
            Collections.addAll(mirrorList, mirrorIds);
            mirrorRecycler = findViewById(R.id.mirrorEffectsRecyclerview);
            mirrorRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            MirrorAdapter mirrorAdapter = new MirrorAdapter(EffectsActivity.this, mirrorList);
            mirrorRecycler.setAdapter(mirrorAdapter);

            backgroundRecycler = findViewById(R.id.backgroundsRecyclerview);
            backgroundRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            BackgroundAdapter backgroundAdapter = new BackgroundAdapter(EffectsActivity.this, backgroundIds);
            backgroundRecycler.setAdapter(backgroundAdapter);

            // sourceBitmap and the bitmap passed to effect1 below are the same object, so the
            // first render and later MirrorTask runs start from one input.
            sourceBitmap = HandCropActivity.resultBitmap;
            // Needed before scaleToScreen runs two lines below.
            displayMetrics = getResources().getDisplayMetrics();

            // Shrinks the view's matrix to 90% about the centre of a rect one sixth of the display
            // wide and half as high; on a 1080x1920 display that rect is 180x960 and the pivot is
            // (90, 480).
            Matrix matrix1 = mirrorImage.getImageMatrix();
            RectF mirrorImageRectf = new RectF(0, 0, displayMetrics.widthPixels / 6, displayMetrics.heightPixels / 2);
            matrix1.postScale(0.9f, 0.9f, mirrorImageRectf.centerX(), mirrorImageRectf.centerY());
            // Effect 0 is drawn here directly, which matches the initial effectIndex of 0, since
            // mode 0 runs effect1.
            mirrorImage.setImageBitmap(scaleToScreen(effect1(HandCropActivity.resultBitmap)));
            // Set after the bitmap so that the new image is drawn with the shrunken matrix.
            mirrorImage.setImageMatrix(matrix1);
            mirrorImage.invalidate();

            saveButton.setOnClickListener(new SaveImageClickListener(EffectsActivity.this));
            stickersButton.setOnClickListener(new OpenStickersClickListener(EffectsActivity.this));
            bgsButton.setOnClickListener(new ToggleViewClickListener(EffectsActivity.this));
            textButton.setOnClickListener(new OpenTextClickListener(EffectsActivity.this));
            mirrorButton.setOnClickListener(new ToggleOtherViewClickListener(EffectsActivity.this));
            eraserButton.setOnClickListener(new OpenEraserClickListener(EffectsActivity.this));
            flipButton.setOnClickListener(new ProcessImageClickListener(EffectsActivity.this));

            adView = findViewById(R.id.adView);
            // The ad is requested only after every earlier step succeeded; a failure jumps to the
            // catch first.
            final AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } catch (Exception e) {
            // Without the cut-out (or any other setup step) the editor cannot work: say so and close.
            e.printStackTrace();
            Toast.makeText(this, "Failed to load image", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Feeds the mirror thumbnails to the horizontal effect list; each item's click listener gets
     * this adapter and its position.
     */
    public class MirrorAdapter extends RecyclerView.Adapter {
        public Context context;
        public ArrayList<Integer> items;

        public MirrorAdapter(Context context, ArrayList<Integer> items) {
            this.context = context;
            this.items = items;
        }

        public class MirrorHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;

            public MirrorHolder(View itemView) {
                super(itemView);
                this.imageView = itemView.findViewById(R.id.mirrorEffectsBtn);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(this.context).inflate(R.layout.mirror_effects_adapter_item, parent, false);
            return new MirrorHolder(inflate);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final MirrorHolder mirrorHolder = (MirrorHolder) holder;
            mirrorHolder.imageView.setImageResource(this.items.get(position).intValue());
            // The position passed here is the effect number; it is 0 to 11 because the list holds
            // the 12 mirrorIds.
            mirrorHolder.imageView.setOnClickListener(new EffectItemClickListener(this, position));
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }
    }

    /**
     * Feeds background thumbnails to the horizontal list; each button gets a
     * PickImageClickListener with its array position.
     */
    public class BackgroundAdapter extends RecyclerView.Adapter {
        public Context context;
        public Integer[] ids;

        public BackgroundAdapter(Context context, Integer[] ids) {
            this.context = context;
            this.ids = ids;
        }

        public class BackgroundHolder extends RecyclerView.ViewHolder {
            public ImageButton button;

            public BackgroundHolder(View itemView) {
                super(itemView);
                this.button = itemView.findViewById(R.id.bgImgv);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(this.context).inflate(R.layout.bgs_adapter_item, parent, false);
            return new BackgroundHolder(inflate);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            BackgroundHolder backgroundHolder = (BackgroundHolder) holder;
            // Glide loads the resource id into the button off the main thread, so a thumbnail may
            // appear after the bind returns.
            Glide.with(this.context).load(this.ids[position]).into(backgroundHolder.button);
            backgroundHolder.button.setOnClickListener(new PickImageClickListener(this, position));
        }

        @Override
        public int getItemCount() {
            return this.ids.length;
        }
    }

    /**
     * Makes the control icons that StickerView draws on a selected sticker, each paired with the
     * listener for its operation; each icon gets a different int in its constructor.
     */
    private void setupStickers() {
        ListeningDrawableSticker close = new ListeningDrawableSticker(ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp), 0);
        close.operationListener = new DeleteStickerListener();
        ListeningDrawableSticker zoom = new ListeningDrawableSticker(ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale_white_18dp), 3);
        zoom.operationListener = new ClickStickerListener();
        ListeningDrawableSticker flip = new ListeningDrawableSticker(ContextCompat.getDrawable(this, R.drawable.sticker_ic_flip_white_18dp), 1);
        flip.operationListener = new FlipStickerListener();
        // built but not added to the icons below
        ListeningDrawableSticker rotate = new ListeningDrawableSticker(new BitmapDrawable(Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888)), 2);
        rotate.operationListener = new NoOpStickerListener();

        // Only these three icons are handed to the view.
        this.stickerView.setIcons(Arrays.asList(close, zoom, flip));
        this.stickerView.setLocked(false);
        this.stickerView.setConstrained(true);
    }

    /**
     * Computes one effect on sourceBitmap in doInBackground and, back on the UI thread in
     * onPostExecute, scales it to the screen and shows it in mirrorImage. A mode outside 0 to 11
     * leaves result null.
     */
    public class MirrorTask extends AsyncTask<Void, Void, Void> {
        public Bitmap result;
        public int mode;

        public MirrorTask(int mode) {
            this.mode = mode;
        }

        @Override
        public Void doInBackground(Void... params) {
            // Mode to method: 0 runs effect1, 1 effect5, 2 effect6, 3 to 8 run effect7 to
            // effect12, and 9 to 11 run effect2 to effect4. So thumbnail position 9 gives effect2,
            // for example.
            switch (this.mode) {
                case 0:
                    this.result = EffectsActivity.this.effect1(EffectsActivity.this.sourceBitmap);
                    if (this.result == null) {
                        Toast.makeText(EffectsActivity.this, "MB0 is null", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    break;
                case 1:
                    this.result = EffectsActivity.this.effect5(EffectsActivity.this.sourceBitmap);
                    if (this.result == null) {
                        Toast.makeText(EffectsActivity.this, "MB1 is null", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    break;
                case 2:
                    this.result = EffectsActivity.this.effect6(EffectsActivity.this.sourceBitmap);
                    if (this.result == null) {
                        Toast.makeText(EffectsActivity.this, "MB2 is null", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    break;
                case 3:
                    this.result = EffectsActivity.this.effect7(EffectsActivity.this.sourceBitmap);
                    break;
                case 4:
                    this.result = EffectsActivity.this.effect8(EffectsActivity.this.sourceBitmap);
                    break;
                case 5:
                    this.result = EffectsActivity.this.effect9(EffectsActivity.this.sourceBitmap);
                    break;
                case 6:
                    this.result = EffectsActivity.this.effect10(EffectsActivity.this.sourceBitmap);
                    break;
                case 7:
                    this.result = EffectsActivity.this.effect11(EffectsActivity.this.sourceBitmap);
                    break;
                case 8:
                    this.result = EffectsActivity.this.effect12(EffectsActivity.this.sourceBitmap);
                    break;
                case 9:
                    this.result = EffectsActivity.this.effect2(EffectsActivity.this.sourceBitmap);
                    break;
                case 10:
                    this.result = EffectsActivity.this.effect3(EffectsActivity.this.sourceBitmap);
                    break;
                case 11:
                    this.result = EffectsActivity.this.effect4(EffectsActivity.this.sourceBitmap);
                    break;
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Scaling runs here on the UI thread, after the background work, and uses
            // displayMetrics from onCreate.
            Bitmap sb = EffectsActivity.this.scaleToScreen(this.result);
            if (sb == null) {
                Toast.makeText(EffectsActivity.this, "sb is null", Toast.LENGTH_SHORT).show();
            }
            EffectsActivity.this.mirrorImage.setImageBitmap(sb);
        }
    }

    /** Re-runs the chosen effect on the (flipped) source while the dialog shows. */
    public class ProcessImageTask extends MirrorTask {
        public ProgressDialog dialog;

        /**
         * effectIndex is read once here, so changing the selection while the task runs does not
         * change the effect it draws.
         */
        public ProcessImageTask(ProgressDialog dialog) {
            super(EffectsActivity.this.effectIndex);
            this.dialog = dialog;
        }

        @Override
        public void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the dialog covers the whole
            // computation.
            this.dialog.show();
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The dialog is dismissed only after the parent has set the new image.
            this.dialog.dismiss();
        }
    }

    /**
     * Builds an indeterminate dialog without showing it; ProcessImageTask shows and dismisses it.
     */
    public static ProgressDialog getProcessingDialog(EffectsActivity activity) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setIndeterminate(true);
        dialog.setMessage("Please wait...");
        return dialog;
    }

    /**
     * Fits the longer side to the matching display side and keeps the aspect ratio; the shorter
     * side is not capped. Square bitmaps are stretched to the full display size, so their aspect
     * is not kept.
     */
    private Bitmap scaleToScreen(Bitmap b) {
        Bitmap resizedBitmap;
        int w = b.getWidth();
        int h = b.getHeight();
        int dw = displayMetrics.widthPixels;       // display Width
        int dh = displayMetrics.heightPixels;      // display Height

        // Example on a 1080x1920 display: a 3000x1000 effect gives ratio about 2.778 and height
        // 360, so 1080x360; a 1000x3000 bitmap gives ratio 1.5625 and becomes 640x1920.
        if (w > h) { // landscape image

            w = dw;                                // resize  image width to dw
            float ratio = (float) b.getWidth() / dw;    // calculate scale ratio
            h = (int) (b.getHeight() / ratio);          // resize image height

            resizedBitmap = Bitmap.createScaledBitmap(b, w, h, true);

        } else if (h > w) {  // portrait image

            h = dh;
            float ratio = (float) b.getHeight() / dh;
            w = (int) (b.getWidth() / ratio);

            resizedBitmap = Bitmap.createScaledBitmap(b, w, h, true);

        } else {

            // Square case: both sides come from the display, e.g. 500x500 becomes 1080x1920.
            resizedBitmap = Bitmap.createScaledBitmap(b, dw, dh, true);
        }
        return resizedBitmap;
    }

    /**
     * Each request code is checked in its own if, and results other than RESULT_OK are ignored.
     * Stickers and text become new stickers, the eraser output replaces sourceBitmap, and a
     * gallery image becomes the background.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == STICKERS_ACTIVITY) {
            // The extra holds a drawable resource id; sticker1 is used when the extra is missing.
            Drawable drawable = ContextCompat.getDrawable(this, data.getIntExtra("STICKER_DRAWABLE_ID", R.drawable.sticker1));
            this.stickerView.addSticker(new DrawableSticker(drawable));
        }

        if (resultCode == RESULT_OK && requestCode == ERASE_ACTIVITY) {
            // The erased image is read from the file path it was saved to and becomes the input
            // for all later effects; the current effect is then redrawn from it in the background.
            this.sourceBitmap = BitmapFactory.decodeFile(data.getStringExtra("ERASED_BITMAP_PATH"));
            new MirrorTask(this.effectIndex).execute();
        }

        if (resultCode == RESULT_OK && requestCode == TEXT_ACTIVITY) {
            Bundle bundle = data.getExtras();
            // Trimmed first, so text of spaces alone is treated as empty and adds no sticker.
            String text = bundle.getString("TEXT").trim();
            String typefaceName = bundle.getString("TYPEFACE_NAME");
            // A missing colour gives 0, which as an ARGB int is fully transparent.
            int fontColor = bundle.getInt("COLOR_CODE", 0);
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/" + typefaceName);
            // The typeface is loaded before this check, so the font asset is read even when no
            // sticker is made.
            if (text.length() >= 1) {
                TextSticker sticker = new TextSticker(this);
                sticker.text = text;
                sticker.textPaint.setColor(fontColor);
                sticker.alignment = Layout.Alignment.ALIGN_CENTER;
                sticker.textPaint.setTypeface(typeface);

                // fit the text into the sticker bounds, shrinking it and ellipsizing if it still overflows
                int availableHeight = sticker.textRect.height();
                int availableWidth = sticker.textRect.width();
                CharSequence stickerText = sticker.text;
                // Fitting is skipped when the text or the box is empty; the sticker is then added
                // with its default size and layout.
                if (stickerText != null && stickerText.length() > 0 && availableHeight > 0 && availableWidth > 0) {
                    float targetTextSize = sticker.textSize;
                    if (!(targetTextSize <= 0.0f)) {
                        int textHeight = sticker.measureTextHeight(stickerText, availableWidth, targetTextSize);
                        // Shrinks 2 px at a time and clamps at minTextSize; with size 25 and
                        // minimum 20 the steps are 23, 21, then 20 instead of 19.
                        while (textHeight > availableHeight && targetTextSize > sticker.minTextSize) {
                            targetTextSize = Math.max(targetTextSize - 2.0f, sticker.minTextSize);
                            textHeight = sticker.measureTextHeight(stickerText, availableWidth, targetTextSize);
                        }
                        // Only text that still overflows at the minimum size is cut.
                        if (targetTextSize == sticker.minTextSize && textHeight > availableHeight) {
                            TextPaint paint = new TextPaint(sticker.textPaint);
                            paint.setTextSize(targetTextSize);
                            StaticLayout layout = new StaticLayout(stickerText, paint, availableWidth, Layout.Alignment.ALIGN_NORMAL,
                                    sticker.spacingMultiplier, sticker.spacingAdd, false);
                            if (layout.getLineCount() > 0) {
                                // getLineForVertical returns the line holding y = availableHeight,
                                // the first one not fully shown, so one less is the last line that
                                // fits; with 30 px lines and 100 px of room it returns 3 and
                                // lastLine is 2. A negative value means not even one line fits,
                                // and nothing is cut.
                                int lastLine = layout.getLineForVertical(availableHeight) - 1;
                                if (lastLine >= 0) {
                                    int lineStart = layout.getLineStart(lastLine);
                                    int lineEnd = layout.getLineEnd(lastLine);
                                    float lineWidth = layout.getLineWidth(lastLine);
                                    float ellipsisWidth = paint.measureText("\u2026");
                                    // Drops one character at a time from the last visible line and
                                    // measures again, until the line plus the ellipsis fits the
                                    // width.
                                    while (availableWidth < lineWidth + ellipsisWidth) {
                                        lineEnd--;
                                        lineWidth = paint.measureText(stickerText.subSequence(lineStart, lineEnd + 1).toString());
                                    }
                                    // Everything after the kept part of the last visible line is
                                    // dropped, and an ellipsis is appended.
                                    sticker.text = stickerText.subSequence(0, lineEnd) + "\u2026";
                                }
                            }
                        }
                        // Applied only after the search, so the paint holds the final size that
                        // the rebuilt layout uses.
                        sticker.textPaint.setTextSize(targetTextSize);
                        // The layout is rebuilt with the final size and text, because the sticker
                        // draws from textLayout rather than from textPaint alone.
                        sticker.textLayout = new StaticLayout(sticker.text, sticker.textPaint, sticker.textRect.width(),
                                sticker.alignment, sticker.spacingMultiplier, sticker.spacingAdd, true);
                    }
                }
                this.stickerView.addSticker(sticker);
            }
        }

        if (resultCode == RESULT_OK && requestCode == GALLERY_PICK) {
            // A cancelled pick can return no data; then the background stays as it was, as it does
            // when loadBitmap returns null.
            if (data != null && data.getData() != null) {
                try {
                    Bitmap bitmap = loadBitmap(data.getData());
                    if (bitmap != null) {
                        this.backgroundImage.setImageBitmap(bitmap);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Decodes an image in two passes: first only the bounds, to pick a power-of-two sample size
     * that brings the longer side near 500 px, then the sampled pixels. The stream is opened twice
     * because the first decode uses it up. Returns null for unreadable images and for ones that
     * are not wider than tall.
     */
    public Bitmap loadBitmap(Uri selectedImage) throws IOException {
        InputStream is = this.getContentResolver().openInputStream(selectedImage);
        BitmapFactory.Options dbo = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeStream fills only outWidth and outHeight and gives no
        // pixels.
        dbo.inJustDecodeBounds = true;
        dbo.inDither = true;
        dbo.inPreferredConfig = Bitmap.Config.ARGB_8888;//optional
        BitmapFactory.decodeStream(is, null, dbo);
        is.close();

        int width = dbo.outWidth;
        int height = dbo.outHeight;
        // BitmapFactory reports -1 for the size when it could not read the header.
        if (width == -1 || height == -1) {
            return null;
        }

        // Integer division runs before the double conversion: 4000x3000 gives 8, so inSampleSize 8
        // and 500x375; 1800x1200 gives 3, rounded down to the power of two 2, so 900x600; anything
        // under 1000 px ends up at 1.
        double sampleSize = height > width ? (height
                / 500) : (width / 500);
        sampleSize = (sampleSize <= 1) ? 1 : sampleSize;
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inSampleSize = Integer.highestOneBit((int) Math
                .floor(sampleSize));
        bitmapOptions.inDither = true;
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;//optional
        bitmapOptions.inSampleSize = bitmapOptions.inSampleSize == 0 ? 1
                : bitmapOptions.inSampleSize;

        is = this.getContentResolver().openInputStream(selectedImage);
        Bitmap bmp = BitmapFactory.decodeStream(is, null, bitmapOptions);
        is.close();
        // Only landscape images are kept; portrait and square ones show the bg_alert toast and
        // give null.
        if (bmp.getHeight() < bmp.getWidth()) {
            return bmp;
        }
        Toast toast = Toast.makeText(EffectsActivity.this, getString(R.string.bg_alert), Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        return null;
    }

    /**
     * A scale of -1 on x mirrors left to right; createBitmap returns a new bitmap of the same size
     * with the mirrored pixels.
     */
    public Bitmap flipHorizontal(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.preScale(-1.0f, 1.0f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Six copies from scale 1.8 down to 0.8 in 0.2 steps, spread right and down on a canvas 6w
     * wide and 1.85h high, with the smallest drawn first so the largest ends on top. For w=100,
     * h=200 the copies sit at about (0,0), (80,21), (150,42), (210,63), (260,84) and (300,105).
     */
    Bitmap effect1(Bitmap source) {
        Bitmap result;
        Canvas canvas;
        Matrix matrix;
        int sx, sy = sx = 0;

        int w = source.getWidth();
        int h = source.getHeight();
        float scale = 1.8f;
        int count = 6;
        int transAmount = 5;
        int[] xpos = new int[count];
        int[] ypos = new int[count];
        float[] scales = new float[count];


        result = Bitmap.createBitmap(w * count, (int) (h * 1.85f), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(result);
        matrix = new Matrix();


        // Each x step is half the width of the next, smaller copy, and each y step is h/9.5, cut
        // to int by the compound assignment.
        for (int i = 0; i < count; ++i) {
            scales[i] = scale;
            xpos[i] = sx;
            ypos[i] = sy;

            scale -= 0.2f;
            sx += (w) * scale / 2;
            sy += h / 9.5;
        }

        int a = 165;
        // Index transAmount - i walks the arrays backwards, from scale 0.8 to 1.8, and alpha rises
        // 165, 180 and so on to 240, so the largest copy is the most opaque.
        for (int i = 0; i < count; ++i) {

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setAlpha(a);

            matrix.reset();
            matrix.setScale(scales[transAmount - i], scales[transAmount - i]);
            matrix.postTranslate(xpos[transAmount - i], ypos[transAmount - i]);

            canvas.drawBitmap(source, matrix, paint);
            a += 15;
        }

        return result;
    }

    /**
     * Two mirrored fans of four copies on a 5.4w by 1.7h canvas: the left fan grows toward the
     * left edge and the right fan toward the right edge, with the largest copy of each drawn last.
     * For w=100, h=200 the left copies sit at (75,20), (0,0) and so on, and the right copies at
     * (275,40), (325,20) and (375,0).
     */
    Bitmap effect2(Bitmap source) {
        Bitmap result;
        Canvas canvas;
        Matrix matrix;
        int sx, sy = sx = 0;
        int[] xpos, ypos;
        float[] scales;
        int w = source.getWidth();
        int h = source.getHeight();
        float scale = 1.6f;
        int count = 4;
        int transAmount = 3;

        result = Bitmap.createBitmap((int) (w * 5.4f), (int) (h * 1.7f), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(result);
        xpos = new int[count];
        ypos = new int[count];
        scales = new float[count];
        matrix = new Matrix();

        // The last step is skipped, so after this loop scale, sx and sy still hold the smallest
        // copy's values, 1.0 at (225,60) for w=100, h=200; the second loop starts from there.
        for (int i = 0; i < count; ++i) {
            scales[i] = scale;
            xpos[i] = sx;
            ypos[i] = sy;
            if (i < (count - 1)) {
                scale -= 0.2f;
                sx += w * 3 / 4;
                sy += h / 10;
            }
        }


        // i=0 would draw the scale 1.0 copy, which the second loop also skips, so that middle spot
        // stays empty and each side draws three copies.
        for (int i = 0; i < count; ++i) {

            matrix.reset();
            matrix.setScale(scales[transAmount - i], scales[transAmount - i]);
            matrix.postTranslate(xpos[transAmount - i], ypos[transAmount - i]);

            if (i != 0) {
                canvas.drawBitmap(source, matrix, null);
            }
        }

        //reverse effect
        for (int i = 0; i < count; ++i) {

            // Walks back up from the middle: scale rises 0.2, x moves right by w/2 and y up by
            // h/10 each step, which mirrors the left fan's sizes.
            matrix.reset();
            matrix.setScale(scale, scale);
            matrix.postTranslate(sx, sy);

            if (i != 0) {
                canvas.drawBitmap(source, matrix, null);
            }

            //gradually increase animation
            scale += 0.2f;
            sx += w / 2;
            sy -= h / 10;
        }

        matrix.reset();
        matrix.setScale(1.7f, 1.7f);
        matrix.postTranslate(sx / 2 - w / 3.8f, 0);

        return result;
    }

    /**
     * Nine copies placed left to right on a 7.5w by 2h canvas, starting a full height down and
     * rising h/6 for the first five steps, then level. Scale holds 0.9 for two copies and then
     * grows 0.05 per copy up to 1.25, and later copies are drawn on top. For w=100, h=200, x runs
     * 0 to 600 in steps of 75 and y runs 200, 167, 134, 101, 68, then stays at 35.
     */
    Bitmap effect3(Bitmap source) {
        Bitmap result;
        Canvas canvas;
        Matrix matrix;
        int sx, sy;
        sx = 0;
        sy = source.getHeight();

        int w = source.getWidth();
        int h = source.getHeight();
        float scale = 0.9f;
        int count = 9;

        result = Bitmap.createBitmap((int) (w * 7.5f), (int) (h * 2), Bitmap.Config.ARGB_8888);

        canvas = new Canvas(result);
        matrix = new Matrix();

        for (int i = 0; i < count; ++i) {

            matrix.reset();
            matrix.setScale(scale, scale);
            matrix.postTranslate(sx, sy);

            canvas.drawBitmap(source, matrix, null);

            //gradually increase animation
            if (i > 0)
                scale += 0.05f;
            sx += w * 3 / 4;
            //move upwards for first 5 iterations
            if (i < 5)
                sy -= h / 6;

        }

        return result;
    }

    /**
     * Mirror of effect3 moving right to left: nine copies start at x = 6.5w and y = h and grow
     * from 0.8 to 1.6 in 0.1 steps. Each step moves 3w/4 left, and the first five also rise h/5.
     * For w=100, h=200, x goes 650, 575 and so on to 50, and y goes 200, 160, 120, 80, 40, then
     * stays at 0.
     */
    Bitmap effect4(Bitmap source) {
        Bitmap result;
        Canvas canvas;
        Matrix matrix;
        int sx, sy;
        sx = (int) (source.getWidth() * 6.5f);
        sy = source.getHeight();

        int w = source.getWidth();
        int h = source.getHeight();
        float scale = 0.8f;
        int count = 9;

        result = Bitmap.createBitmap((int) (w * 7.5f), (int) (h * 2.5f), Bitmap.Config.ARGB_8888);

        canvas = new Canvas(result);
        matrix = new Matrix();

        for (int i = 0; i < count; ++i) {

            matrix.reset();
            matrix.setScale(scale, scale);
            matrix.postTranslate(sx, sy);

            canvas.drawBitmap(source, matrix, null);

            //gradually increase animation
            scale += 0.1f;
            sx -= w * 3 / 4;
            //move upwards for first 5 iterations
            if (i < 5)
                sy -= h / 5;
        }

        return result;
    }

    /**
     * Six copies grow from 0.8 in 0.2 steps, each drawn over the last with alpha rising from 135
     * by 20. Each x step is half the width of the next, larger copy, and y rises by h/9.5 from
     * h/2. For w=100, h=200 the first three sit at about (0,100), (50,78) and (110,56).
     */
    Bitmap effect5(Bitmap source) {
        Bitmap result;
        Canvas canvas;
        Matrix matrix;
        int sx, sy;
        sx = 0;
        sy = source.getHeight() / 2;

        int w = source.getWidth();
        int h = source.getHeight();
        float scale = 0.8f;
        int count = 6;


        result = Bitmap.createBitmap((int) (w * 5.2f), (int) (h * 1.7f), Bitmap.Config.ARGB_8888);

        canvas = new Canvas(result);
        matrix = new Matrix();

        int a = 135;
        for (int i = 0; i < count; ++i) {

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setAlpha(a);

            matrix.reset();
            matrix.setScale(scale, scale);
            matrix.postTranslate(sx, sy);

            canvas.drawBitmap(source, matrix, paint);

            //gradually increase animation
            scale += 0.2f;
            sx += w * scale / 2;
            sy -= h / 9.5;

            a += 20;
        }

        return result;
    }

    /**
     * Same sizes, order and x spacing as effect1, except x steps are three quarters of the next
     * copy's width and alpha runs 135 to 235. For w=100 the x positions are about 0, 120, 225,
     * 315, 390 and 450.
     */
    Bitmap effect6(Bitmap source) {
        Bitmap result;
        Canvas canvas;
        Matrix matrix;
        int sx, sy = sx = 0;
        int[] xpos = null, ypos = null;
        float[] scales = null;
        int w = source.getWidth();
        int h = source.getHeight();
        float scale = 1.8f;
        int count = 6;
        int transAmount = 5;

        result = Bitmap.createBitmap(w * count, (int) (h * 1.85f), Bitmap.Config.ARGB_8888);

        canvas = new Canvas(result);
        matrix = new Matrix();

        xpos = new int[count];
        ypos = new int[count];
        scales = new float[count];


        for (int i = 0; i < count; ++i) {
            scales[i] = scale;
            xpos[i] = sx;
            ypos[i] = sy;

            scale -= 0.2f;
            sx += (w * scale * 3) / 4;
            sy += h / 9.5;
        }

        int a = 135;
        for (int i = 0; i < count; ++i) {

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setAlpha(a);
            matrix.reset();
            matrix.setScale(scales[transAmount - i], scales[transAmount - i]);
            // The y translation is 0 for every copy, so all copies are aligned at the top edge.
            matrix.postTranslate(xpos[transAmount - i], 0);
            canvas.drawBitmap(source, matrix, paint);
            a += 20;

        }

        return result;
    }

    /**
     * Six copies step right by w/2 and grow from 0.8 to 1.3 in 0.1 steps, with alpha rising from
     * 135 by 20, all aligned at the top. The canvas is 1.3h high, so the last and largest copy
     * fills the full height.
     */
    Bitmap effect7(Bitmap source) {
        Bitmap result;
        Canvas canvas;
        Matrix matrix;
        int sx, sy;
        sx = sy = 0;

        int w = source.getWidth();
        int h = source.getHeight();
        matrix = new Matrix();
        float scale = 0.8f;
        int count = 6;

        result = Bitmap.createBitmap((int) (4.0f * w), (int) (h * 1.3f), Bitmap.Config.ARGB_8888);

        canvas = new Canvas(result);
        int a = 135;
        for (int i = count; i > 0; --i) {

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setAlpha(a);

            matrix.reset();
            matrix.setScale(scale, scale);
            matrix.postTranslate(sx, 0);

            canvas.drawBitmap(source, matrix, paint);

            sx += w / 2;
            scale += 0.1;
            a += 20;

        }

        return result;
    }

    /**
     * Like effect2, but with transparency, and the smallest left copy is drawn too. The left fan
     * goes from scale 1.0 to 1.6 with alpha 155, 180, 205, 230, and the right fan restarts alpha
     * at 155. For w=100, h=200 the left copies sit at (225,60), (150,40), (75,20), (0,0), and the
     * right at (275,40), (325,20), (375,0) on a 555x320 canvas.
     */
    Bitmap effect8(Bitmap source) {
        Bitmap result;
        Canvas canvas;
        Matrix matrix;
        int sx, sy = sx = 0;
        int[] xpos = null, ypos = null;
        float[] scales = null;
        int w = source.getWidth();
        int h = source.getHeight();
        float scale = 1.6f;
        int count = 4;
        int transAmount = 3;

        result = Bitmap.createBitmap((int) (w * 5.55f), (int) (h * 1.6f), Bitmap.Config.ARGB_8888);

        canvas = new Canvas(result);
        xpos = new int[count];
        ypos = new int[count];
        scales = new float[count];
        matrix = new Matrix();


        for (int i = 0; i < count; ++i) {
            scales[i] = scale;
            xpos[i] = sx;
            ypos[i] = sy;

            if (i < (count - 1)) {
                scale -= 0.2f;
                sx += (w * 3) / 4;
                sy += h / 10;
            }
        }

        int a = 155;
        for (int i = 0; i < count; ++i) {

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setAlpha(a);

            matrix.reset();
            matrix.setScale(scales[transAmount - i], scales[transAmount - i]);
            matrix.postTranslate(xpos[transAmount - i], ypos[transAmount - i]);

            canvas.drawBitmap(source, matrix, paint);

            a += 25;
        }

        //reverse effect
        a = 155;
        // i=0 falls on the smallest left copy's spot, so it is skipped; the right fan's three
        // drawn copies use alpha 180, 205 and 230.
        for (int i = 0; i < count; ++i) {

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setAlpha(a);

            matrix.reset();
            matrix.setScale(scale, scale);
            matrix.postTranslate(sx, sy);

            if (i != 0) {

                canvas.drawBitmap(source, matrix, paint);
            }

            scale += 0.2f;
            sx += w / 2;
            sy -= h / 10;

            a += 25;
        }

        return result;
    }

    /**
     * Three opaque copies shrink from 1.3 in 0.2 steps, stepping down h/7 each, with wide gaps
     * because x moves by 2.2 times the next copy's width. For w=100, h=200 they span x 0 to 130,
     * 242 to 352 and 440 to 530, at y 0, 28 and 56; the canvas is 1.3h high, as tall as the first
     * copy.
     */
    Bitmap effect9(Bitmap source) {
        Bitmap result;
        Canvas canvas;
        Matrix matrix;
        int sx, sy = sx = 0;

        int w = source.getWidth();
        int h = source.getHeight();
        float scale = 1.3f;
        int count = 3;

        result = Bitmap.createBitmap((int) (w * 6.4f), (int) (h * 1.3f), Bitmap.Config.ARGB_8888);

        canvas = new Canvas(result);
        matrix = new Matrix();

        for (int i = 0; i < count; ++i) {
            matrix.reset();
            matrix.setScale(scale, scale);
            matrix.postTranslate(sx, sy);

            canvas.drawBitmap(source, matrix, null);

            scale -= 0.2f;
            sx += w * scale * 2.2f;
            sy += h / 7;

        }
        return result;
    }

    /**
     * Three opaque copies grow from 1.0 in 0.2 steps, starting h/3.2 down and rising h/7 per step,
     * with x moving by 1.5 times the next copy's width. For w=100, h=200 they sit at (0,62),
     * (180,34) and (390,6).
     */
    Bitmap effect10(Bitmap source) {
        Bitmap result;
        Canvas canvas;
        Matrix matrix;
        int sx, sy = sx = 0;
        int w = source.getWidth();
        int h = source.getHeight();
        float scale = 1.0f;
        int count = 3;

        result = Bitmap.createBitmap((int) (w * 6.7f), (int) (h * 1.7f), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(result);
        matrix = new Matrix();


        sy = (int) (h / 3.2f);

        for (int i = 0; i < count; ++i) {
            matrix.reset();
            matrix.setScale(scale, scale);
            matrix.postTranslate(sx, sy);

            canvas.drawBitmap(source, matrix, null);

            scale += 0.2f;
            sx += w * scale * 1.5f;
            sy -= h / 7;
        }


        return result;
    }

    /**
     * Unscaled copies in a V shape: five go down and right, and five go up and right from the
     * lowest point. For w=90, h=140 the first pass draws at (0,0), (30,20), (60,40), (90,60),
     * (120,80) with alpha 155 to 235.
     */
    Bitmap effect11(Bitmap source) {
        Bitmap result;
        Canvas canvas;
        int sx, sy = sx = 0;

        int w = source.getWidth();
        int h = source.getHeight();
        int count = 5;

        result = Bitmap.createBitmap((int) (w * 3.8f), (int) (h * 1.9f), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(result);

        int a = 155;
        for (int i = 0; i < count; ++i) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setAlpha(a);

            canvas.drawBitmap(source, sx, sy, paint);

            if (i < (count - 1)) {
                sx += w / 3;
                sy += h / 7;
            }
            a += 20;
        }

        int[] xpos = new int[count];
        int[] ypos = new int[count];

        // Starts at the V's low point, because the first pass skipped its last step, and records
        // (120,80), (150,60), (180,40), (210,20), (240,0) for w=90, h=140.
        for (int i = 0; i < count; ++i) {

            xpos[i] = sx;
            ypos[i] = sy;

            sx += w / 3;
            sy -= h / 7;
        }

        for (int i = 0; i < count; ++i) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setAlpha(230);

            // Drawn from the far end back to the low point at alpha 230, so the copy at the bottom
            // of the V, already drawn in the first pass, is drawn again on top.
            canvas.drawBitmap(source, xpos[count - 1 - i], ypos[count - 1 - i], paint);
        }

        return result;
    }

    /**
     * A left group growing 0.8, 1.0, 1.2 and a right group shrinking 1.2, 1.0, 0.8, on a 6.8w by
     * 1.6h canvas. For w=100, h=200 the left copies sit at about (0,100), (50,78), (110,56) and
     * the right at about (455,54), (530,75), (590,96).
     */
    Bitmap effect12(Bitmap source) {
        Bitmap result;
        Canvas canvas;
        Matrix matrix;
        int sx, sy = sx = 0;

        int w = source.getWidth();
        int h = source.getHeight();
        float scale = 0.8f;
        int count = 4;

        result = Bitmap.createBitmap((int) (w * 6.8f), (int) (h * 1.6f), Bitmap.Config.ARGB_8888);

        canvas = new Canvas(result);
        matrix = new Matrix();

        sy = h / 2;
        for (int i = 0; i < count; ++i) {
            matrix.reset();
            matrix.setScale(scale, scale);
            matrix.postTranslate(sx, sy);

            // The fourth pass draws nothing; it only moves scale to 1.6 and the position to about
            // (260,12), where the right group's list starts.
            if (i < (count - 1)) {
                canvas.drawBitmap(source, matrix, null);
            }

            scale += 0.2f;
            sx += w * scale / 2;
            sy -= h / 9.5;
        }


        //for reverse effect
        count = 5;
        int[] xpos = new int[count];
        int[] ypos = new int[count];
        float[] scales = new float[count];

        // Records five slots shrinking from 1.6; the first two, 1.6 and 1.4, only push the later
        // slots to the right.
        for (int i = 0; i < count; ++i) {
            scales[i] = scale;
            xpos[i] = sx;
            ypos[i] = sy;

            scale -= 0.2f;
            sx += (w * scale * 3) / 4;
            sy += h / 9.5;
        }

        for (int i = 0; i < count; ++i) {

            matrix.reset();
            matrix.setScale(scales[count - 1 - i], scales[count - 1 - i]);
            matrix.postTranslate(xpos[count - 1 - i], ypos[count - 1 - i]);

            // Index count-1-i gives slots 4, 3 and 2 for i under 3, so the smallest right copy is
            // drawn first and the 1.2 copy on top.
            if (i < 3) {
                canvas.drawBitmap(source, matrix, null);
            }
        }

        return result;
    }

    @Override
    public void onBackPressed() {
        // The first back press only hides the overlay and records that it was seen.
        if (this.zoomInfoImage.getVisibility() == View.VISIBLE) {
            this.zoomInfoImage.setVisibility(View.GONE);
            prefs.edit().putBoolean("InfoZoomImage", false).apply();
            return;
        }
        // Once the overlay is gone, back leaves the activity as usual.
        super.onBackPressed();
    }

    /**
     * Drives mirrorImage's matrix: one finger drags, two fingers scale about their midpoint, and a
     * third finger also rotates. The result is always consumed, so no other handler sees these
     * events.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        // ACTION_MASK strips the pointer index bits, so POINTER_DOWN and POINTER_UP match for any
        // finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Starts from the view's current matrix, so a new gesture continues from where the
                // last one left the image.
                matrix.set(view.getImageMatrix());
                savedMatrix.set(matrix);
                startPoint.set(event.getX(), event.getY());
                touchMode = DRAG;
                rotationBuffer = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == DRAG) {
                    // The drag offset is measured from the finger's down point and applied to the
                    // snapshot; a 40 px move right always gives 40 px from the start, however many
                    // events came between.
                    matrix.set(savedMatrix);
                    float dx = event.getX() - startPoint.x;
                    float dy = event.getY() - startPoint.y;
                    matrix.postTranslate(dx, dy);
                } else if (touchMode == ZOOM) {
                    float newDist = getDistance(event);
                    // The scale is the finger distance now over the distance at the second finger
                    // down; 100 px growing to 150 px gives 1.5x about the saved midpoint, and
                    // distances of 10 px or less are ignored.
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
                        float scale = (newDist / oldDist);
                        matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    }
                    // Rotation needs exactly three fingers down; the angle is the change in
                    // direction from pointer 0 to pointer 1 since the last pointer down.
                    if (rotationBuffer != null && event.getPointerCount() == 3) {           // rotation detected. rotate with photo
                        currentRotation = getRotation(event);
                        float r = currentRotation - startRotation;
                        float[] values = new float[9];
                        matrix.getValues(values);
                        float tx = values[2];
                        float ty = values[5];
                        float sx = values[0];
                        // The pivot is the view's half size times the x scale, offset by the
                        // matrix translation; width/2 is integer division before the multiply, and
                        // the x scale is used for both axes.
                        float xc = (view.getWidth() / 2 * sx);    // rotation center x and y
                        float yc = (view.getHeight() / 2 * sx);
                        matrix.postRotate(r, tx + xc, ty + yc);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Lifting any finger ends the gesture; the fingers still down do nothing until a
                // new ACTION_DOWN or ACTION_POINTER_DOWN.
                touchMode = NONE;
                rotationBuffer = null;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                touchMode = NONE;
                rotationBuffer = null;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Each extra finger resets the snapshot, midpoint and start angle from pointers 0
                // and 1, so a third finger restarts the scale from the current state. With fingers
                // 10 px apart or less, the mode stays as it was.
                oldDist = getDistance(event);
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    float x = event.getX(0) + event.getX(1);
                    float y = event.getY(0) + event.getY(1);
                    midPoint.set(x / 2, y / 2);
                    touchMode = ZOOM;
                }
                // Set even when zoom was not entered; onTouch checks only that it is not null.
                rotationBuffer = new float[4];
                rotationBuffer[0] = event.getX(0);
                rotationBuffer[1] = event.getX(1);
                rotationBuffer[2] = event.getY(0);
                startRotation = getRotation(event);
                break;
        }
        // Applied after every event, including up and cancel, where the matrix is unchanged.
        view.setImageMatrix(matrix);
        return true;
    }

    /**
     * Straight-line distance between pointers 0 and 1, such as 50 for offsets 30 and 40; the event
     * must have at least two pointers.
     */
    private float getDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Angle in degrees of the line from pointer 1 to pointer 0, from -180 to 180; equal x and y
     * offsets give 45.
     */
    private float getRotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Writes the bitmap as a JPEG at quality 90 into the app's external pictures folder and
     * returns the absolute path, or null on any exception.
     */
    public String saveImage(Bitmap bmp) {
        try {
            // The name is the time to the second, so two saves in the same second write the same
            // file.
            File f = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg");
            if (!f.exists()) {
                f.createNewFile();
            }
            // try-with-resources closes the stream even when compress or flush throws.
            try (FileOutputStream fos = new FileOutputStream(f)) {
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();
                return f.getAbsolutePath();
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Writes a copy of the bitmap as a PNG to a hidden temp folder under the app's pictures
     * folder, creating the folder first; PNG is lossless, so the quality value has no effect.
     */
    public String saveTempImage(Bitmap bitmap) {
        // Only the copy is compressed and then recycled below, so the caller's bitmap stays
        // usable.
        Bitmap finalBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        File myDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "rk/.temp");
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        // The file name is fixed, so each call overwrites the previous temp image. The path is
        // returned, or null when the file could not be written.
        String fname = "dummyImage.png";
        File file = new File(myDir, fname);
        try {
            FileOutputStream out = new FileOutputStream(file);
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            file = null;
        } catch (IOException e2) {
            e2.printStackTrace();
            file = null;
        }
        if (finalBitmap != null && !finalBitmap.isRecycled()) {
            finalBitmap.recycle();
        }
        return file != null ? file.getAbsolutePath() : null;
    }
}
