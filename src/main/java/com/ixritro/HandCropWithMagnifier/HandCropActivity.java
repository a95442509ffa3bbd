/*
 * Loads an image whose URI string arrives in the intent extra "imageforhandcrop" and lets the user
 * cut out part of it along a traced path. It decodes the image twice: a preview of roughly 500
 * pixels on the long side for the ImageView, and a working copy of about 1.2 megapixels kept in
 * the static workingBitmap. Button listeners and CropAnimationListener read and replace shared
 * static state: workingBitmap, resultBitmap, SomeView.touchPoints and SomeView.cropBitmap. On
 * DONE, SaveTask masks workingBitmap with the path, finds the opaque bounds, crops into
 * resultBitmap, sets the activity result and finishes.
 */
package com.ixritro.HandCropWithMagnifier;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.crop.listeners.InfoTouchListener;
import app.crop.listeners.LayoutListener;
import app.crop.listeners.ResetClickListener;
import app.crop.listeners.RotateClickListener;
import app.crop.listeners.UndoClickListener;
import app.crop.listeners.RedoClickListener;
import app.crop.listeners.DoneClickListener;

import com.ixritro.photoeditor.crazymirrormagicphotoeffects.R;

import java.io.IOException;
import java.io.InputStream;

public class HandCropActivity extends AppCompatActivity{
    /**
     * Static working image; rotate replaces it, the touchless trim in makeBlurredCrop replaces it,
     * and cropTo replaces it with the unmasked crop.
     */
    public static Bitmap workingBitmap = null;
    /**
     * Static output of cropTo: the masked, blurred crop. SaveTask reports RESULT_OK only after
     * cropTo returns without throwing.
     */
    public static Bitmap resultBitmap = null;
    public static Button undoButton;
    public static Button redoButton;
    public static Button resetButton;
    public static Button rotateButton;
    public SharedPreferences preferences;
    /**
     * Target canvas size for rotateBitmap. It must be set before a rotate runs, since a zero size
     * makes Bitmap.createBitmap throw.
     */
    public int viewWidth;
    public int viewHeight;
    public ProgressDialog progressDialog;
    /**
     * Read by CropAnimationListener when bounceAnimation ends; if it is still null there, the
     * switch throws NullPointerException.
     */
    public CropAction action;
    public Animation bounceAnimation;
    /**
     * Outputs of computeScale, read right after it by rotateBitmap.
     */
    public float scaledWidth;
    public float scaledHeight;
    public SomeView someView;
    public ImageView infoImage;
    /**
     * {@inheritDoc}
     */
@Override
public void onBackPressed()
{
    {
        // While the info overlay is showing, Back only hides it and stores the seen flag, without
        // leaving the activity.
        if(infoImage.getVisibility()==View.VISIBLE)
        {
            infoImage.setVisibility(View.GONE);
            preferences.edit().putBoolean("InfoCropImage",false).apply();
        }
        else
            super.onBackPressed();
    }

}
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clearing the static copy matters because rotateBitmap only takes a fresh copy of its
        // argument when cropBitmap is null.
        if(SomeView.cropBitmap !=null)
        {
            try {
        SomeView.cropBitmap.recycle();
                SomeView.cropBitmap = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {


        // Order matters: the preview is decoded first, then the working copy, and only then are
        // the buttons looked up and possibly disabled.
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_hand_crop);
        someView = findViewById(R.id.some_view);
        final ImageView imageView = findViewById(R.id.iv);
        // getExtras() must be non-null here, or this line throws NullPointerException before
        // anything else is set up.
        String selectedImagePath =getIntent().getExtras().getString("imageforhandcrop");
         infoImage=findViewById(R.id.CropInfoImage);
        preferences= PreferenceManager.getDefaultSharedPreferences(HandCropActivity.this);
        // Defaults to true, so the overlay shows on the first launch.
        boolean showInfo=preferences.getBoolean("InfoCropImage",true);
        if(showInfo)
            infoImage.setVisibility(View.VISIBLE);
        else
            infoImage.setVisibility(View.GONE);

        // The flag is cleared at once, so the overlay appears only on the first launch even if the
        // user never dismisses it.
        preferences.edit().putBoolean("InfoCropImage",false).apply();
        infoImage.setOnTouchListener(new InfoTouchListener(HandCropActivity.this));


        try {
            // The preview decode failing is only logged; the ImageView then stays empty while the
            // working copy below is still attempted.
            imageView.setImageBitmap(loadBitmap(Uri.parse(selectedImagePath)));
        } catch (IOException e) {
            e.printStackTrace();
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Plese wait...");

        ViewTreeObserver observer = imageView.getViewTreeObserver();

        observer.addOnGlobalLayoutListener(new LayoutListener(HandCropActivity.this,imageView));


        bounceAnimation = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.bounce);

        Uri imageUri = Uri.parse(selectedImagePath);
        {

            {
                Bitmap bitmap;
                {
                    InputStream imageStream = null;
                    try {
                        imageStream = getContentResolver().openInputStream(imageUri);
                        Options option = new Options();
                        // The first pass reads only the dimensions into option.outWidth and
                        // option.outHeight.
                        option.inJustDecodeBounds = true;
                        BitmapFactory.decodeStream(imageStream, null, option);
                        if (imageStream != null) {
                            imageStream.close();
                        }

                        int inSampleSize = 1;
                        // Finds the smallest integer n with outWidth*outHeight/n² ≤ 1,200,000. For
                        // 4000x3000 (12M): n=2 gives 3M, n=3 gives 1.33M and n=4 gives 0.75M, so
                        // the loop stops at 4.
                        while (option.outWidth * option.outHeight * (1 / Math.pow(
                                inSampleSize, 2)) > 1200000) {
                            ++inSampleSize;
                        }
                        // The stream is reopened because the bounds pass has already consumed the
                        // first one.
                        imageStream = getContentResolver().openInputStream(imageUri);
                        if (inSampleSize > 1) {
                            Bitmap sbmp;
                            {
                                Options opts = new Options();
                                // Decodes with n-1 so the result stays at or above the target and
                                // is then scaled down exactly. The decoder may round a
                                // non-power-of-two sample down, so n-1=3 on 4000x3000 can yield
                                // 2000x1500.
                                opts.inSampleSize = --inSampleSize;
                                Bitmap bmp = BitmapFactory.decodeStream(imageStream, null, opts);
                                int bh = bmp.getHeight();
                                int bw = bmp.getWidth();
                                double ratio = bw / (double) bh;
                                // Solves w*h = 1,200,000 with w/h = ratio. For 2000x1500 the ratio
                                // is 1.333, so exactHeight = sqrt(900000) ≈ 948.7, giving h=948
                                // and w=1264 (about 1.198M pixels).
                                double exactHeight = Math.sqrt(1200000 / ratio);
                                int h = (int) exactHeight;
                                int w = (int) (exactHeight / bh * bw);

                                // scale the decoded bitmap down to about 1.2 megapixels
                                sbmp = Bitmap.createScaledBitmap(bmp, w, h, true);
                                bmp.recycle();
                                System.gc();
                            }
                            bitmap = sbmp;
                        } else {
                            // At or below 1.2M pixels (n stayed 1), the image is decoded at full
                            // size.
                            bitmap = BitmapFactory.decodeStream(imageStream);
                        }
                        if (imageStream != null) {
                            imageStream.close();
                        }
                    } catch (IOException e) {
                        // An IOException leaves workingBitmap null, which also skips
                        // disableButtons below.
                        bitmap = null;
                    }
                }
                workingBitmap = bitmap;
                System.gc();
            }

        }


        final Button doneButton = findViewById(R.id.crop_ok);

        undoButton = findViewById(R.id.crop_undo);
        redoButton = findViewById(R.id.crop_redo);
        resetButton = findViewById(R.id.crop_reset);
        rotateButton =findViewById(R.id.crop_rotate);

        try {
            // Undo, redo and reset start disabled; the undo case of CropAnimationListener
            // re-enables redo.
            if (workingBitmap != null) {
                disableButtons();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        resetButton.setOnClickListener(new ResetClickListener(HandCropActivity.this));

        rotateButton.setOnClickListener(new RotateClickListener(HandCropActivity.this));


        undoButton.setOnClickListener(new UndoClickListener(HandCropActivity.this));

        redoButton.setOnClickListener(new RedoClickListener(HandCropActivity.this));

        doneButton.setOnClickListener(new DoneClickListener(HandCropActivity.this,doneButton));

        bounceAnimation.setAnimationListener(new CropAnimationListener());


        if (someView != null) {
            // Resets the tracing view once the working bitmap and buttons exist.
            someView.reset();
        }


    }

    /**
     * Preview decode. The sample is origSize/500 (integer division) rounded down to a power of
     * two. For 4000x3000: 8, giving 500x375. For 3000x2000: 6 rounds to 4, giving 750x500.
     */
    public Bitmap loadBitmap(Uri imageUri) throws IOException {
        InputStream imageStream = null;
        imageStream = getContentResolver().openInputStream(imageUri);

        // Loading just the size of the bitmap
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        o.inDither = true;
        o.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeStream(imageStream, null, o);
        imageStream.close();
        // -1 means the bounds pass could not read the image, so null is returned and the caller's
        // ImageView gets no bitmap.
        if (o.outWidth == -1 || o.outHeight == -1)
            return null;

        // The new size we want to scale to
        int REQUIRED_SIZE = 500;

        // Find the correct scale value. It should be a power of 2.
        int origSize = o.outHeight > o.outWidth ? o.outHeight : o.outWidth;
        double inSampleSize = origSize > REQUIRED_SIZE ? origSize / REQUIRED_SIZE : 1;

        BitmapFactory.Options o2 = new BitmapFactory.Options();
        int pow2 = Integer.highestOneBit((int) Math.floor(inSampleSize));
        o2.inSampleSize = pow2 == 0 ? 1 : pow2;

        o2.inDither = true;
        o2.inPreferredConfig = Bitmap.Config.ARGB_8888;
        imageStream = getContentResolver().openInputStream(imageUri);
        Bitmap b2 = BitmapFactory.decodeStream(imageStream, null, o2);
        imageStream.close();
        return b2;
    }

    /**
     * Returns the working bitmap masked by the traced path, with blurred edges.
     */
    public Bitmap makeBlurredCrop(int radius) {

        int start;
        // With no traced points, the top-left transparent margin is trimmed. x is the first
        // non-transparent pixel in row 0 and y is the first one in column x. Either stays 0 when
        // its scan finds nothing, and the later breaks only stop the scan.
        if (SomeView.touchPoints.size() == 0) {
            int x = 0;
            int y = 0;
            boolean foundX = false;
            for (int i = 0, iw = workingBitmap.getWidth(); i < iw; i++) {
                int pixel = workingBitmap.getPixel(i, 0);
                if (!foundX) {
                    if (Color.alpha(pixel) != 0) {
                        x = i;
                        foundX = true;
                    }
                } else {
                    if (Color.alpha(pixel) == 0 || i == iw - 1) {
                        break;
                    }
                }
            }
            boolean foundY = false;
            for (int i = 0, ih = workingBitmap.getHeight(); i < ih; i++) {
                int pixel = workingBitmap.getPixel(x, i);
                if (!foundY) {
                    if (Color.alpha(pixel) != 0) {
                        y = i;
                        foundY = true;
                    }
                } else {
                    if (Color.alpha(pixel) == 0 || i == ih - 1) {
                        break;
                    }
                }
            }
            // Holds for any x and y the scans can produce, since each is below the bitmap's width
            // or height.
            if (workingBitmap.getWidth() > x && workingBitmap.getHeight() > y) {
                Bitmap tmp = Bitmap.createBitmap(workingBitmap.getWidth() - x, workingBitmap.getHeight() - y, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(tmp);
                Matrix m = new Matrix();
                m.setTranslate(-x, -y);
                canvas.drawBitmap(workingBitmap, m, null);
                // workingBitmap itself is replaced here, so the later cropTo offsets apply to the
                // trimmed image.
                workingBitmap = tmp.copy(Bitmap.Config.ARGB_8888, true);
            }
        }


        Bitmap bmp = Bitmap.createBitmap(workingBitmap.getWidth(), workingBitmap.getHeight(), workingBitmap.getConfig());
        Canvas canvas = new Canvas(bmp);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The blur filter softens the mask edge by radius pixels; SaveTask passes 100.
        paint.setMaskFilter(new BlurMaskFilter(radius, Blur.NORMAL));

        Path path = new Path();

        // Points are joined in list order, in workingBitmap coordinates. With no points the mask
        // is the full canvas rectangle.
        if (SomeView.touchPoints.size() > 0) {
            for (int i = 0, il = SomeView.touchPoints.size(); i < il; i++) {
                start = i;
                if (start == 0) {
                    {
                        path.moveTo(SomeView.touchPoints.get(start).x, SomeView.touchPoints.get(start).y);
                    }
                } else
                    path.lineTo(SomeView.touchPoints.get(start).x, SomeView.touchPoints.get(start).y);
            }
        } else {
            path.moveTo(0, 0);
            path.lineTo(canvas.getWidth(), 0);
            path.lineTo(canvas.getWidth(), canvas.getHeight());
            path.lineTo(0, canvas.getHeight());
        }

        // Closing joins the last point back to the first so the shape can be filled.
        path.close();

        canvas.drawPath(path, paint);

        // SRC_IN keeps bitmap pixels only where the mask has alpha, scaled by that alpha, so
        // outside the path stays transparent and the edge fades out.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(workingBitmap, 0, 0, paint);

        return bmp;
    }

     /**
      * Static accessors take the activity as an argument and return its instance fields.
      */
     public static ProgressDialog getProgressDialog(HandCropActivity handCropActivity)
     {

         return handCropActivity.progressDialog;
     }

     /**
      * applyCrop and findCropBounds forward to the instance methods; SaveTask chains them.
      */
     public static void applyCrop(HandCropActivity handCropActivity, int[] bounds) {
         handCropActivity.cropTo(bounds);
     }

     public static int[] findCropBounds(HandCropActivity handCropActivity, Bitmap bitmap) {
         return handCropActivity.findCropBounds(bitmap);
     }

     public static SomeView getSomeView(HandCropActivity handCropActivity)
     {
         return handCropActivity.someView;
     }

     public static ImageView getInfoImage(HandCropActivity handCropActivity)
     {
         return handCropActivity.infoImage;
     }
    public static SharedPreferences getPreferences(HandCropActivity handCropActivity)
    {
        return handCropActivity.preferences;
    }
    public static Animation getBounceAnimation(HandCropActivity handCropActivity)
    {

        return handCropActivity.bounceAnimation;
    }
    /**
     * On the first call the argument is copied into SomeView.cropBitmap. Later calls rotate that
     * stored copy and ignore the argument, so the angles add up across calls. The rotated image is
     * fitted into viewWidth x viewHeight and centred on a transparent canvas.
     */
    public Bitmap rotateBitmap(Bitmap bitmap, float rotate) {

        if (SomeView.cropBitmap == null)
            SomeView.cropBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Matrix matrix = new Matrix();
        matrix.postRotate(rotate);
        SomeView.cropBitmap = Bitmap.createBitmap(SomeView.cropBitmap, 0, 0, SomeView.cropBitmap.getWidth(), SomeView.cropBitmap.getHeight(), matrix, true);
        // The full-resolution rotated copy is scaled from its own size, so repeated rotations do
        // not rescale an already letterboxed image.
        computeScale(SomeView.cropBitmap.getWidth(), SomeView.cropBitmap.getHeight(), viewWidth, viewHeight);
        Bitmap dest = Bitmap.createScaledBitmap(SomeView.cropBitmap, (int) scaledWidth,
                (int) scaledHeight, true);
        // This local shadows the static resultBitmap, which this method leaves untouched.
        Bitmap resultBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        // Integer division centres the image. For 810x1080 in a 1080x1080 view, the offset is
        // (135, 0).
        canvas.drawBitmap(dest, (canvas.getWidth() - dest.getWidth()) / 2, (canvas.getHeight() - dest.getHeight()) / 2, null);
        System.gc();
        return resultBitmap;
    }
    public void computeScale(float bw, float bh, int vw, int vh) {
        // Landscape fills the view width, portrait fills the view height and square takes the
        // smaller view side; the other side keeps the aspect ratio. Example: 948x1264 in 1080x1080
        // gives 810x1080.
        float ratio = bw / bh;
        if (bw > bh) {
            scaledWidth = vw;
            scaledHeight = scaledWidth / ratio;
        } else if (bw < bh) {
            scaledHeight = vh;
            scaledWidth = scaledHeight * ratio;
        } else {
            scaledWidth = scaledHeight = Math.min(vw, vh);
        }
    }

    /**
     * Crops the working bitmap to the given bounds, masking the result with the traced path.
     */
    public final void cropTo(int[] box) {
        // An empty array comes from findCropBounds when nothing usable is opaque; the activity
        // then finishes without writing resultBitmap.
        if (box.length == 0) {
            finish();
            return;
        }
        int start;
        int x = box[0];
        int y = box[1];
        // box holds left, top, right and bottom pixel coordinates, and right-left excludes the
        // last column. {10,20,110,220} gives 100x200.
        int w = box[2] - x;
        int h = box[3] - y;

        resultBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(resultBitmap);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The mask blur here is fixed at 65, independent of the radius passed to makeBlurredCrop.
        paint.setMaskFilter(new BlurMaskFilter(65, Blur.NORMAL));

        Path path = new Path();

        // The shared touch points are shifted in place into crop coordinates, so each extra call
        // on the same points shifts them again.
        for (int i = 0, il = SomeView.touchPoints.size(); i < il; i++) {
            Point point = SomeView.touchPoints.get(i);
            point.x -= x;
            point.y -= y;
        }

        if (SomeView.touchPoints.size() > 0) {
            for (int i = 0, il = SomeView.touchPoints.size(); i < il; i++) {
                start = i;
                if (start == 0) {
                    {
                        path.moveTo(SomeView.touchPoints.get(start).x, SomeView.touchPoints.get(start).y);
                    }
                } else {
                    path.lineTo(SomeView.touchPoints.get(start).x, SomeView.touchPoints.get(start).y);
                }
            }
        } else {
            path.moveTo(0, 0);
            path.lineTo(canvas.getWidth(), 0);
            path.lineTo(canvas.getWidth(), canvas.getHeight());
            path.lineTo(0, canvas.getHeight());
        }

        path.close();

        canvas.drawPath(path, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Drawing at (-x, -y) aligns the working bitmap's box origin with the canvas origin.
        canvas.drawBitmap(workingBitmap, -x, -y, paint);
        try {
            // workingBitmap becomes the unmasked crop. If memory runs out, the error is logged and
            // the previous workingBitmap stays.
            Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas cnv = new Canvas(bmp);
            cnv.drawBitmap(workingBitmap, -x, -y, null);
            workingBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Computes the bounding box of the non-transparent pixels of the given bitmap.
     */
    public final int[] findCropBounds(Bitmap source) {
        // Reads every pixel with getPixel, so the cost grows with width times height. right and
        // bottom end up as the last opaque column and row.
        int actualHeight = source.getHeight();
        int actualWidth = source.getWidth();

        int left = source.getWidth();
        int top = source.getHeight();
        int bottom = 0;
        int right = 0;

        //Find the smallest dimensions (fuzzy)
        for (int y = 0; y < actualHeight; y++) {
            for (int x = 0; x < actualWidth; x++) {
                int alpha = Color.alpha(source.getPixel(x, y));
                if (alpha != 0) {
                    if (x < left) {
                        left = x;
                    }
                    if (y < top) {
                        top = y;
                    }
                    if (x > right) {
                        right = x;
                    }
                    if (y > bottom) {
                        bottom = y;
                    }
                }
            }
        }

        // The strict comparisons make content that is one column wide or one row high return the
        // empty array, the same as a fully transparent bitmap. A lone pixel at (5,5) leaves left
        // == right == 5.
        if ((right > left) && (bottom > top)) {
            return new int[]{
                    left,
                    top,
                    right,
                    bottom
            };
        }
        return new int[0];
    }

    public final void disableButtons() {
        resetButton.setAlpha(.5f);
        resetButton.setClickable(false);
        undoButton.setAlpha(.2f);
        undoButton.setClickable(false);
        redoButton.setAlpha(.2f);
        redoButton.setClickable(false);
        // This second assignment leaves reset at 0.2 alpha, the same as undo and redo.
        resetButton.setAlpha(.2f);
        resetButton.setClickable(false);
    }

    public static enum CropAction {
        UNDO,
        REDO,
        RESET,
        ROTATE,
        DONE
    }

    /**
     * Runs the action stored in the activity's action field each time bounceAnimation ends.
     */
    class CropAnimationListener implements AnimationListener {
        @Override
        public void onAnimationEnd(Animation animation) {
            switch (action) {
                case UNDO:
                    undoButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.options_selected_bg));
                    // Redo is made clickable before undo runs, since an undo gives redo something
                    // to restore.
                    redoButton.setAlpha(1.0f);
                    redoButton.setClickable(true);
                    if (getSomeView(HandCropActivity.this) != null) {
                        getSomeView(HandCropActivity.this).undo();
                    }
                    undoButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.transparent));
                    break;
                case REDO:
                    redoButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.options_selected_bg));
                    if (getSomeView(HandCropActivity.this) != null) {
                        getSomeView(HandCropActivity.this).redo();
                    }
                    redoButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.transparent));
                    break;
                case RESET:
                    resetButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.options_selected_bg));
                    if (getSomeView(HandCropActivity.this) != null) {
                        getSomeView(HandCropActivity.this).reset();
                    }
                    resetButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.transparent));
                    break;
                case ROTATE:
                    // Rotates by 90 degrees and swaps workingBitmap for the centred, view-sized
                    // result, then invalidate asks someView to redraw.
                    workingBitmap = rotateBitmap(workingBitmap, 90);
                    getSomeView(HandCropActivity.this).invalidate();
                    break;
                case DONE:
                    getSomeView(HandCropActivity.this).invalidate();
                    // Starts the background crop; the progress dialog shows in onPreExecute first.
                    new SaveTask().execute(new String[0]);
                    break;
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
        /**
         * Raw AsyncTask. onPreExecute and onPostExecute handle the dialog, and doInBackground runs
         * the whole crop pipeline.
         */
        class SaveTask extends AsyncTask {
            @Override
            public Object doInBackground(Object... params) {
                try {
                    // The bounds are taken from the blurred mask, so they include the faded halo
                    // around the traced path before cropTo cuts to them.
                    HandCropActivity.applyCrop(HandCropActivity.this,HandCropActivity.findCropBounds( HandCropActivity.this,makeBlurredCrop(100)));
                    HandCropActivity.this. setResult(Activity.RESULT_OK);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The crop threw, so resultBitmap is missing or stale and no result goes on.
                    HandCropActivity.this. setResult(Activity.RESULT_CANCELED);
                }
                // finish runs whether or not the crop succeeded, after the result code is set.
                HandCropActivity.this.finish();
                return  null;

            }
            @Override
            public void onPostExecute(Object result) {
                // doInBackground returns null, so text is always null here.
                String text=(String) result;
                super.onPostExecute(text);
                System.out.println("AAAAAAAAA    "+text);
                HandCropActivity.getProgressDialog(HandCropActivity.this).dismiss();
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                // The dialog is shown before doInBackground starts and dismissed in onPostExecute.
                HandCropActivity.getProgressDialog(HandCropActivity.this).show();
            }
        }
    }
}
