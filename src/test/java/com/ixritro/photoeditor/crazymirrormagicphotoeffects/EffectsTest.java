/*
 * Runs EffectsActivity the way the crop screens leave it, by setting HandCropActivity.resultBitmap
 * before the screen is built. AsyncTask work runs inline, and the main looper is advanced 100 ms
 * after each step so that posted results are delivered. Pictures are read from the bitmaps behind
 * the image views, and near-colour pixel counts show whether the red and blue parts of the test
 * photo are present. The tests cover effect choice, eraser return, built-in and gallery
 * backgrounds, flip, touch gestures, panel toggles and saving.
 */
package com.ixritro.photoeditor.crazymirrormagicphotoeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixritro.HandCropWithMagnifier.HandCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** EffectsActivity as opened after a crop: effects, backgrounds, flip, gestures, panels, save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectsTest {

    @Before
    public void runTasksInline() {
        // overrideExecutor with Runnable::run makes each task's background part run on the calling
        // thread, so only the posted result waits for idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Sets the crop result as the crop screen does and starts the effects screen. */
    private static EffectsActivity open(Bitmap cutOut) {
        // Written before the build so that the screen finds it as it starts; null is passed
        // through for the failure case.
        HandCropActivity.resultBitmap = cutOut;
        EffectsActivity activity = Robolectric.buildActivity(EffectsActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void clickItem(RecyclerView list, int position) {
        // Scrolling first gets the row bound, because findViewHolderForAdapterPosition returns
        // null for rows that are not laid out.
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private static Bitmap shown(View imageView) {
        // Assumes the view is an ImageView holding a BitmapDrawable; any other drawable throws
        // ClassCastException here.
        return ((BitmapDrawable) ((android.widget.ImageView) imageView).getDrawable()).getBitmap();
    }

    /** Counts pixels whose colour is within 40 of rgb in each channel. */
    private static int count(Bitmap b, int rgb) {
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        int n = 0;
        for (int p : px) {
            // Alpha over 100 skips transparent pixels, and each channel must be within 39: (230,
            // 20, 10) counts as red.
            if (Color.alpha(p) > 100 && Math.abs(Color.red(p) - Color.red(rgb)) < 40
                    && Math.abs(Color.green(p) - Color.green(rgb)) < 40 && Math.abs(Color.blue(p) - Color.blue(rgb)) < 40) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void eachEffectRedrawsTheMirrorImageFromTheCutOut() {
        EffectsActivity activity = open(TestImages.photo(80, 60));
        Bitmap previous = shown(activity.mirrorImage);
        // Each effect's picture is compared with the one shown just before it, so an effect that
        // leaves the picture unchanged fails.
        for (int i = 11; i >= 0; i--) {
            clickItem(activity.mirrorRecycler, i);
            Bitmap now = shown(activity.mirrorImage);
            assertEquals(i, activity.effectIndex);
            assertFalse("effect " + i + " did not redraw", now.sameAs(previous));
            // Both the red and the blue part of the photo must appear.
            assertTrue("effect " + i + " lacks the cut-out", count(now, Color.RED) > 0 && count(now, Color.BLUE) > 0);
            previous = now;
        }
    }

    @Test
    public void withoutACutOutItSaysSoAndCloses() {
        EffectsActivity activity = open(null);
        assertEquals("Failed to load image", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eraserReturnRerunsTheChosenEffectOnTheErasedImage() throws Exception {
        EffectsActivity activity = open(TestImages.photo(80, 60));
        clickItem(activity.mirrorRecycler, 4);
        activity.eraserButton.performClick();
        // The eraser button starts ImageEraserActivity for a result and passes the path of a file
        // it wrote.
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ImageEraserActivity.class.getName(), sent.intent.getComponent().getClassName());
        assertTrue(new File(sent.intent.getStringExtra("IMAGE_FOR_ERASER")).isFile());

        // The returned file is 60x80, portrait unlike the 80x60 cut-out, so its width shows
        // whether it became the source.
        File erased = new File(TestImages.photoUri(activity, "erased.png", 60, 80).getPath());
        shadowOf(activity).receiveResult(sent.intent, Activity.RESULT_OK,
                new Intent().putExtra("ERASED_BITMAP_PATH", erased.getPath()));
        idle();
        Bitmap afterErase = shown(activity.mirrorImage);
        clickItem(activity.mirrorRecycler, 4);
        // Choosing effect 4 again gives the same picture, so the return had already redrawn with
        // effect 4.
        assertTrue(afterErase.sameAs(shown(activity.mirrorImage)));
        assertEquals(60, activity.sourceBitmap.getWidth());
    }

    @Test
    public void builtInBackgroundReplacesTheBackground() {
        EffectsActivity activity = open(TestImages.photo(80, 60));
        activity.bgsButton.performClick();
        idle();
        clickItem(activity.backgroundRecycler, 3);
        // Built-in item 3 fills the background with 0xFF6A1B9A.
        assertEquals(0xFF6A1B9A, shown(activity.backgroundImage).getPixel(0, 0));
    }

    @Test
    public void galleryLandscapeReplacesTheBackgroundAndPortraitIsRefused() throws Exception {
        EffectsActivity activity = open(TestImages.photo(80, 60));
        activity.bgsButton.performClick();
        idle();

        // Item 0 opens the gallery picker instead of a built-in background.
        clickItem(activity.backgroundRecycler, 0);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData()); // the user's photos
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(TestImages.photoUri(activity, "land.png", 200, 150)));
        Drawable landscape = activity.backgroundImage.getDrawable();
        // A 200x150 landscape pick is shown at its full 200 px width.
        assertEquals(200, shown(activity.backgroundImage).getWidth());

        clickItem(activity.backgroundRecycler, 0);
        pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(TestImages.photoUri(activity, "port.png", 150, 200)));
        assertEquals(activity.getString(R.string.bg_alert), ShadowToast.getTextOfLatestToast());
        // A 150x200 portrait pick shows the alert and leaves the same drawable in place.
        assertSame(landscape, activity.backgroundImage.getDrawable());
    }

    @Test
    public void flipRedrawsTheMirrorImageFromTheFlippedCutOutWhileAWaitDialogShows() {
        Bitmap cut = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        cut.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        // The cut-out is red in its left half and blue in its right half.
        new Canvas(cut).drawRect(0, 0, 40, 60, red);
        EffectsActivity activity = open(cut);
        Bitmap before = shown(activity.mirrorImage);
        // the largest copy of effect 1 lies on top at the left: its left half shows at x = W/10
        int x = before.getWidth() / 10, y = before.getHeight() / 2;
        assertTrue(Color.red(before.getPixel(x, y)) > Color.blue(before.getPixel(x, y)));

        activity.flipButton.performClick();
        // The wait dialog is open after the click and closes once idle() delivers the task's
        // result.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        idle();
        assertFalse(wait.isShowing());
        Bitmap after = shown(activity.mirrorImage);
        assertTrue(Color.blue(after.getPixel(x, y)) > Color.red(after.getPixel(x, y)));
        // The left column was red before; blue there shows that sourceBitmap itself was flipped.
        assertEquals(Color.BLUE, activity.sourceBitmap.getPixel(0, 30));
    }

    private static MotionEvent touch(int action, float... xy) {
        return TestTouches.event(action, xy);
    }

    @Test
    public void mirrorImageDragsAndPinchZooms() {
        EffectsActivity activity = open(TestImages.photo(80, 60));
        View mirror = activity.mirrorImage;
        float[] start = new float[9], v = new float[9];
        activity.mirrorImage.getImageMatrix().getValues(start);

        mirror.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        // A one-finger move of (30, 20) must shift the image matrix by the same amount.
        mirror.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 130, 120));
        mirror.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 130, 120));
        activity.mirrorImage.getImageMatrix().getValues(v);
        assertEquals(start[Matrix.MTRANS_X] + 30, v[Matrix.MTRANS_X], 0.01f);
        assertEquals(start[Matrix.MTRANS_Y] + 20, v[Matrix.MTRANS_Y], 0.01f);

        mirror.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        // The second finger comes down with index 1 encoded in the action, 100 px from the first.
        mirror.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
        // The fingers end 200 px apart, so the scale doubles.
        mirror.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 100, 250, 100));
        activity.mirrorImage.getImageMatrix().getValues(v);
        assertEquals(start[Matrix.MSCALE_X] * 2, v[Matrix.MSCALE_X], 0.01f);
        assertEquals(start[Matrix.MSCALE_Y] * 2, v[Matrix.MSCALE_Y], 0.01f);
    }

    @Test
    public void bgsAndMirrorButtonsToggleTheirListsAndTheZoomHintHidesOnTouch() {
        EffectsActivity activity = open(TestImages.photo(80, 60));
        assertEquals(View.VISIBLE, activity.zoomInfoImage.getVisibility());
        activity.zoomInfoImage.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        assertEquals(View.GONE, activity.zoomInfoImage.getVisibility());

        assertEquals(View.VISIBLE, activity.mirrorRecycler.getVisibility());
        activity.bgsButton.performClick();
        // The backgrounds button shows its list and hides the effects list; a second press hides
        // it again.
        assertEquals(View.VISIBLE, activity.backgroundRecycler.getVisibility());
        assertEquals(View.GONE, activity.mirrorRecycler.getVisibility());
        activity.bgsButton.performClick();
        assertEquals(View.GONE, activity.backgroundRecycler.getVisibility());
        activity.mirrorButton.performClick();
        assertEquals(View.VISIBLE, activity.mirrorRecycler.getVisibility());
        activity.bgsButton.performClick();
        // The mirror button brings back the effects list and hides the background list.
        activity.mirrorButton.performClick();
        assertEquals(View.GONE, activity.backgroundRecycler.getVisibility());
        assertEquals(View.VISIBLE, activity.mirrorRecycler.getVisibility());
    }

    @Test
    public void saveWritesAJpegOfBackgroundAndMirrorImageAndOpensTheShareScreen() {
        EffectsActivity activity = open(TestImages.photo(80, 60));
        activity.saveButton.performClick();

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareDemoActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("SAVED_IMAGE_PATH"));
        // The file goes into the app's own external pictures folder.
        assertEquals(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), saved.getParentFile());
        assertTrue(saved.getName().endsWith(".jpg"));
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        assertNotNull(jpeg);
        // The image is as wide as savingLayout, so that layout is what gets captured.
        assertEquals(activity.savingLayout.getWidth(), jpeg.getWidth());
        // The counts use tolerances because JPEG changes colours slightly.
        assertTrue("background", count(jpeg, 0xFF2E7D32) > 100);
        assertTrue("mirror image", count(jpeg, Color.RED) > 20 && count(jpeg, Color.BLUE) > 20);
        // The effects screen finishes after saving.
        assertTrue(activity.isFinishing());
    }
}
