/*
 * Loads the image picked on the previous screen, lets the user trace an outline over it and cuts
 * out the traced area for the effects screen. onCreate turns the intent's URI into a file path,
 * decodes the image (through the content resolver, falling back to a sampled decode of that path),
 * turns it upright from its EXIF tag, scales it to fit the screen and shows it in a CropView of
 * exactly that size. cropImage masks the bitmap with the traced outline, trims it to the painted
 * pixels and hands the result over through two static fields before starting EffectsActivity. path
 * and bitmapMaster must both be set before getOrientedBitmap runs.
 */
package com.ixritro.photoeditor.crazymirrormagicphotoeffects;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Region;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.cache.ui.CropActionClickListener;
import app.cache.ui.CropResetClickListener;
import app.cache.ui.CropView;

import com.ixritro.HandCropWithMagnifier.HandCropActivity;

import java.io.IOException;
import java.util.List;

public class CropActivity extends AppCompatActivity {


    /**
     * A file-system path from MediaStore's DATA column; both the fallback decode and the EXIF read
     * use it.
     */
    public String path;

    public CropView cv;
    /**
     * Three quarters of the screen height, e.g. 1920 gives 1440.
     */
    public int maxHeight;
    public int widthScreen;
    public Bitmap bitmapMaster;
    /**
     * Static so the next activity can read it; it holds the last crop, or null after a failed one.
     */
    public static Bitmap croppedBitmap;

    public RelativeLayout relativeLayout;
    public LinearLayout resetCrop, cropDone;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_crop);

        relativeLayout = findViewById(R.id.layoutForSomeview);
        cropDone = findViewById(R.id.cropDone);
        resetCrop = findViewById(R.id.resetCrop);
        //Getting Dimens
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        widthScreen = displayMetrics.widthPixels;
        maxHeight = (int) (displayMetrics.heightPixels * 0.75f);
        System.out.println(maxHeight + "   MMMMMMMMMMM   " + widthScreen);



        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {

            String imageSourcePath = bundle.getString("SELECTED_IMAGE_PATH", null);

            // Resolved before decoding because both the fallback decode and getOrientedBitmap read
            // from the file path rather than the URI.
            path = getRealPathFromUri(this, Uri.parse(imageSourcePath));
            Uri imageSelectedUri = Uri.parse(imageSourcePath);
            try {
                bitmapMaster = MediaStore.Images.Media.getBitmap(getContentResolver(), imageSelectedUri);
            }
            catch (Exception e) {
                // The first pass reads only the size; the sample size then doubles while both
                // halves stay at least 1000, e.g. 4000x3000 has halves 2000x1500: at 1 both pass,
                // at 2 the half-width 750 fails, so it decodes at 2 as 2000x1500.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                int height=options.outHeight, width=options.outWidth;
                int inSampleSize = 1, reqWidth = 1000, reqHeight = 1000;
                if (height > reqHeight || width > reqWidth) {
                    final int halfHeight = height / 2;
                    final int halfWidth = width / 2;
                    while ((halfHeight / inSampleSize) >= reqHeight
                            && (halfWidth / inSampleSize) >= reqWidth) {
                        inSampleSize *= 2;
                    }
                }
                options.inSampleSize = inSampleSize;
                options.inJustDecodeBounds = false;
                // RGB_565 uses two bytes per pixel instead of four and carries no alpha channel.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inDither = true;
                bitmapMaster = BitmapFactory.decodeFile(path, options);
            }
            if (bitmapMaster != null) {
                System.out.println("PPPPPPPPPP    " + path);

                // Rotation comes before scaling so the width/height comparison below uses the
                // upright orientation.
                bitmapMaster=getOrientedBitmap();




                int bmpWidth = bitmapMaster.getWidth();
                int bmpHeight = bitmapMaster.getHeight();
                Log.v("Pictures", "Width and height are " + bmpWidth + "--" + bmpHeight);
                // Landscape fits the screen width, e.g. 2000x1500 at 1080 wide gives about
                // 1080x810. Portrait and square images fit maxHeight, then the screen width if
                // they are still wider than it; the aspect ratio is kept.
                if (bmpWidth > bmpHeight) {
                    bmpHeight = (int) ((bmpHeight / ((float) bmpWidth / widthScreen)));
                    bmpWidth = widthScreen;
                } else if (bmpHeight > bmpWidth) {
                    bmpWidth = (int) ((bmpWidth / ((float) bmpHeight / maxHeight)));
                    bmpHeight = maxHeight;
                } else {
                    // Square images take maxHeight on both sides, e.g. 1440x1440, and the check
                    // below then shrinks that to 1080x1080 on a 1080-wide screen.
                    bmpHeight = maxHeight;
                    bmpWidth = maxHeight;
                }
                // Portrait results can still be too wide, e.g. 3000x4000 at maxHeight 1440 gives
                // 1080x1440, which fits a 1080-wide screen; a wider one is shrunk again with the
                // ratio kept.
                if (bmpWidth > widthScreen) {
                    bmpHeight = bmpHeight * widthScreen / bmpWidth;
                    bmpWidth = widthScreen;
                }
                Log.v("Pictures", "after scaling Width and height are " + bmpWidth + "--" + bmpHeight);
                bitmapMaster = Bitmap.createScaledBitmap(bitmapMaster, bmpWidth, bmpHeight, true);

                System.out.println(bitmapMaster.getWidth() + "     SSSSSSSSSSSSSS    "+ bitmapMaster.getHeight());
                //setting crop View
                cv = new CropView(this, bitmapMaster);
                // The view is exactly the bitmap's size, so traced points are in the bitmap's own
                // pixel coordinates, which cropImage relies on when drawing bitmapMaster at 0,0.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(bitmapMaster.getWidth(), bitmapMaster.getHeight());
                lp.gravity = Gravity.CENTER;
                relativeLayout.addView(cv, lp);
            }
        }

        resetCrop.setOnClickListener(new CropResetClickListener(this));

        cropDone.setOnClickListener(new CropActionClickListener(this));

    }

    // Accessor used by the click listeners
    public static CropView getCropView(CropActivity activity) {
        return activity.cv;
    }


    /**
     * Uses the outline traced on cv, so it needs a loaded image; each call replaces croppedBitmap
     * and, on success, opens EffectsActivity.
     */
    public void cropImage() {
        Bitmap resultBitmap = Bitmap.createBitmap(cv.getWidth(), cv.getHeight(), bitmapMaster.getConfig());
        Canvas mCanvas = new Canvas(resultBitmap);

        Path path = new Path();
        List<Point> mPoints = cv.getPoints();
        // The path starts at the first point and passes through every point, the first one again;
        // filling it closes the shape back to the start.
        if (!mPoints.isEmpty()) path.moveTo(mPoints.get(0).x, mPoints.get(0).y);
        for (int j = 0; j < mPoints.size(); j++) {
            path.lineTo(mPoints.get(j).x, mPoints.get(j).y);
        }

        Paint paint = new Paint();
        // The blur feathers the mask so the cut-out's edge fades out instead of ending sharply.
        paint.setMaskFilter(new BlurMaskFilter(35, BlurMaskFilter.Blur.NORMAL));
        mCanvas.drawPath(path, paint);
        // With SRC_IN the bitmap lands only where the mask was painted, weighted by the mask's
        // alpha, and everything else stays transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        mCanvas.drawBitmap(bitmapMaster, 0, 0, paint);
        paint.setColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(10);
        Region r = new Region();
        Region clip = new Region(0, 0, resultBitmap.getWidth(), resultBitmap.getHeight());
        // The region takes the unblurred outline clipped to the bitmap, so its bounds can leave
        // out part of the blurred fringe.
        r.setPath(path, clip);
        Rect boundsToCrop = r.getBounds();
        // Nothing traced (or no area): there is nothing to crop.
        if (boundsToCrop.isEmpty()) {
            Toast.makeText(CropActivity.this, "Failed to crop", Toast.LENGTH_SHORT).show();
            return;
        }
        // The first cut keeps only the outline's bounding box; the scan below then trims what is
        // still fully transparent inside it.
        Bitmap finalBitmap = Bitmap.createBitmap(resultBitmap, boundsToCrop.left, boundsToCrop.top,
                boundsToCrop.width(), boundsToCrop.height());


        // left and top end as the first non-transparent column and row; right and bottom as
        // oriWidth - 1 - w and oriHeight - 1 - h of the last ones, the margins past them. Any pixel
        // not exactly Color.TRANSPARENT counts, including the blurred fringe.
        int w = 0;
        int h = 0;
        int oriHeight = finalBitmap.getHeight();
        int oriWidth = finalBitmap.getWidth();

        // These start at the full size as "nothing found" values, and any painted pixel pulls them
        // lower.
        int top = oriHeight;
        int left = oriWidth;

        int right = oriWidth;
        int bottom = oriHeight;

        // One getPixel call per pixel; e.g. on a 3x3 bitmap with only the centre painted, left,
        // top, right and bottom all end at 1, leaving a 1x1 crop.
        for (w = 0; w < oriWidth; w++) {
            for (h = 0; h < oriHeight; h++) {
                if (finalBitmap.getPixel(w, h) != Color.TRANSPARENT) {
                    if (w < left)
                        left = w;
                    if (oriWidth - 1 - w < right)
                        right = oriWidth - 1 - w;
                    if (h < top)
                        top = h;
                    if (oriHeight - 1 - h < bottom)
                        bottom = oriHeight - 1 - h;
                }
            }
        }
        Log.d("TTTT", "left:" + left + " right:" + right + " top:" + top + " bottom:" + bottom);

        // A fully transparent crop leaves left at oriWidth: there is nothing to show.
        HandCropActivity.resultBitmap = croppedBitmap = left == oriWidth ? null : Bitmap.createBitmap(finalBitmap, left, top, finalBitmap.getWidth() - left - right, finalBitmap.getHeight() - top - bottom);
        // Both static fields now point at the same bitmap; the effects screen opens only when
        // there is one.
        if (croppedBitmap != null) {
            startActivity(new Intent(this, EffectsActivity.class));
        }
        else {
            Toast.makeText(CropActivity.this, "Failed to crop", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Rotates about the origin; createBitmap fits the output to the rotated bounds, so 90 and 270
     * swap width and height, and true smooths the resampling.
     */
    public final Bitmap rotateBitmap (Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Reads the DATA column of the first row; the cursor is closed in the finally block whether
     * the lookup succeeds or throws.
     */
    public String getRealPathFromUri(Context context, Uri contentUri) {

        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * An unreadable file, a missing tag, or any mirrored or transposed orientation falls through
     * and returns bitmapMaster unchanged; only the three plain rotations are applied.
     */
    public Bitmap getOrientedBitmap(){

        ExifInterface exif = null;
        try {
            exif = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        int r = exif != null
                ? exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
                : ExifInterface.ORIENTATION_UNDEFINED;
        switch(r) {
            case ExifInterface.ORIENTATION_NORMAL:
                return bitmapMaster;
            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotateBitmap(bitmapMaster, 90);
            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotateBitmap(bitmapMaster, 180);
            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotateBitmap(bitmapMaster, 270);
        }

        return bitmapMaster;
    }}
