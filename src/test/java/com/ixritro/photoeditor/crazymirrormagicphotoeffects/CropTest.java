/*
 * Runs the crop screen as a gallery pick reaches it. Each open writes a PNG test photo into a new
 * MediaStore entry, clicks MainActivity's crop button, answers the picker with that entry, and
 * builds CropActivity from the intent that follows. The DecodingMedia shadow makes MediaStore's
 * getBitmap return the real pixels, so size checks and colour probes see the photo. Traces go
 * straight to cv as synthetic touches, and Done is pressed through cropDone.
 */
package com.ixritro.photoeditor.crazymirrormagicphotoeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;

import com.ixritro.HandCropWithMagnifier.HandCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** The crop screen as MainActivity opens it with a gallery photo: 200x150, shown 320x240. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp-mdpi", shadows = CropTest.DecodingMedia.class)
public class CropTest {
    /**
     * Replaced on every open, so after a second open the tests see only the newest screen.
     */
    private CropActivity crop;

    /** Robolectric's getBitmap returns a blank 100x100 bitmap; this decodes like the platform. */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                // decodeStream returns null for data it cannot decode, and the stream is closed
                // either way.
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    @Before
    public void open() throws Exception {
        open(200, 150);
    }

    private void open(int width, int height) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "crop.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // The insert creates an empty entry, and the PNG is then written through its URI.
        Uri picked = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = resolver.openOutputStream(picked)) {
            TestImages.photo(width, height).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.crop_btn).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(picked));
        // Built from the intent that main started after receiving the picker result.
        crop = Robolectric.buildActivity(CropActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private void trace(int... xy) {
        for (int i = 0; i < xy.length; i += 2) {
            // The first point is a down and the rest are moves; no up is sent, so every point is
            // added while the finger is still down.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            crop.cv.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, xy[i], xy[i + 1], 0));
        }
    }

    @Test
    public void doneOpensTheEditorWithTheTracedCutOut() {
        // A triangle with corners (80, 60), (240, 60) and (80, 180), closed by repeating the first
        // point.
        trace(80, 60, 240, 60, 80, 180, 80, 60);
        crop.cropDone.performClick();

        Bitmap cut = CropActivity.croppedBitmap;
        // The crop spans the triangle's 160x120 bounds; its bottom-right corner is 96 px outside.
        assertTrue(Math.abs(cut.getWidth() - 160) < 3 && Math.abs(cut.getHeight() - 120) < 3);
        assertEquals(0, Color.alpha(cut.getPixel(cut.getWidth() - 1, cut.getHeight() - 1)));
        // Inside, at (120, 90) of the screen, is the photo's red centre patch.
        int inside = cut.getPixel(40, 30);
        assertTrue(Color.alpha(inside) > 128 && Color.red(inside) > 240 && Color.blue(inside) < 16);

        Intent next = shadowOf(crop).getNextStartedActivity();
        assertEquals(EffectsActivity.class.getName(), next.getComponent().getClassName());
        EffectsActivity effects = Robolectric.buildActivity(EffectsActivity.class, next).setup().get();
        assertSame(cut, effects.sourceBitmap);
        // The same object is also stored as HandCropActivity.resultBitmap.
        assertSame(cut, HandCropActivity.resultBitmap);
    }

    @Test
    public void squareAndNearlySquarePhotosKeepTheirShapeWithinTheScreen() throws Exception {
        open(200, 200);
        // Both photos are 200 px wide on a 320 px wide screen, so the scale is 1.6: 200x200
        // becomes 320x320.
        assertEquals(320, crop.bitmapMaster.getWidth());
        assertEquals(320, crop.bitmapMaster.getHeight());
        open(200, 220); // fitted to 360 px tall it would be 327 px wide, wider than the screen
        assertEquals(320, crop.bitmapMaster.getWidth());
        // At a scale of 1.6, the 220 px height becomes 352.
        assertEquals(352, crop.bitmapMaster.getHeight());
    }

    @Test
    public void doneWithoutATracingSaysItFailedAndStays() {
        // With nothing traced, Done shows a toast and starts no screen.
        crop.cropDone.performClick();
        assertEquals("Failed to crop", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(crop).getNextStartedActivity());
    }

    @Test
    public void resetClearsTheTracing() {
        trace(80, 60, 240, 60, 80, 180);
        // One point is stored per event: the down and two moves.
        assertEquals(3, crop.cv.getPoints().size());
        crop.findViewById(R.id.resetCrop).performClick();
        assertTrue(crop.cv.getPoints().isEmpty());
    }
}
