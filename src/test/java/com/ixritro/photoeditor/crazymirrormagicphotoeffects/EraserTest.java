/*
 * Drives the eraser screen through its real intent, touch events and buttons, then checks its mask
 * bitmap, drawn view and saved result pixel by pixel. Each test calls open first, which records t,
 * the photo's top-left corner on screen, and zeroes the three seek bars; the stroke helpers place
 * fingers relative to t, so photo coordinates map directly to screen points until zoom changes the
 * transform. Background saves run on the calling thread and the main looper is idled after clicks,
 * so results can be read back immediately.
 */
package com.ixritro.photoeditor.crazymirrormagicphotoeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;

import com.ixritro.HandCropWithMagnifier.HandCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The eraser screen, opened with the editor's intent on a 200x150 photo (blue frame, red centre). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraserTest {

    /**
     * Controller of the screen under test, kept so a test can drive later lifecycle steps such as
     * destroy.
     */
    ActivityController<ImageEraserActivity> ctl;
    ImageEraserActivity act;
    /**
     * Screen position of the photo's top-left pixel at zoom 1, read once after opening; photo (x,
     * y) is touched at (t.x + x, t.y + y).
     */
    PointF t;

    /** Writes the photo where the editor's saveTempImage does and opens the screen as it does. */
    void open() throws Exception {
        // The folder and file name match where the editor writes its temporary image, so the
        // screen reads a file laid out as in normal use.
        Context c = RuntimeEnvironment.getApplication();
        File dir = new File(c.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "rk/.temp");
        dir.mkdirs();
        File f = new File(dir, "dummyImage.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            TestImages.photo(200, 150).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        open(f.getAbsolutePath());
    }

    /** Opens the screen directly on the image file at path. */
    void open(String path) {
        // The path travels in the IMAGE_FOR_ERASER extra, the same key the editor's intent
        // carries.
        open(new Intent(RuntimeEnvironment.getApplication(), ImageEraserActivity.class).putExtra("IMAGE_FOR_ERASER", path));
    }

    void open(Intent i) {
        // setup runs create, start and resume, so the image has been loaded and the views measured
        // before the transform is read.
        ctl = Robolectric.buildActivity(ImageEraserActivity.class, i).setup();
        act = ctl.get();
        idle();
        // The transform is read after idling, because the view places the photo only once layout
        // has finished.
        t = act.drawingView.getTransForm();
        // The bars are zeroed after setup so every test starts from a brush with no offset,
        // minimal width and hard edges, whatever the screen's own defaults are.
        act.offsetSeekBar.setProgress(0);
        act.widthSeekBar.setProgress(0);
        act.softnessSeekBar.setProgress(0);
    }

    static void idle() {
        // Runs every task queued on the main thread, such as posted layout passes and the result
        // of a background save.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Background tasks (the eraser's save, the editor's effect) run inline. */
    @Before
    public void runTasksInline() {
        // Replacing the executor with Runnable::run makes each AsyncTask's background work run on
        // the thread that calls execute, so it has finished by the time the next idle delivers its
        // result.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** One pointer per x,y pair. */
    MotionEvent ev(int action, float... xy) {
        return TestTouches.event(action, xy);
    }

    void touch(MotionEvent e) {
        // Goes through dispatchTouchEvent rather than onTouchEvent, so any touch listener on the
        // view sees the event first, as with a real finger.
        act.drawingView.dispatchTouchEvent(e);
    }

    /** A horizontal finger stroke at screen row y from x0 to x1. */
    void stroke(float x0, float x1, float y) {
        touch(ev(MotionEvent.ACTION_DOWN, x0, y));
        // 25 moves split the stroke into equal steps; for strokeAtRow that is 160 / 25 = 6.4 px
        // apart, close enough that the brush leaves no gaps.
        for (int i = 1; i <= 25; i++) {
            touch(ev(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 25, y));
        }
        touch(ev(MotionEvent.ACTION_UP, x1, y));
    }

    /** A stroke across the photo whose finger is at photo row y. */
    void strokeAtRow(int y) {
        // Covers photo columns 20 to 180 at zoom 1, so column 100, where the assertions look, is
        // in the middle of the stroke.
        stroke(t.x + 20, t.x + 180, t.y + y);
    }

    int alpha(int x, int y) {
        // Only alpha is read, because erasing clears alpha in maskBitmap: 0 is fully erased and
        // 255 untouched.
        return Color.alpha(act.maskBitmap.getPixel(x, y));
    }

    @Test
    public void strokeErasesUnderTheBrushByOffsetWidthAndSoftness() throws Exception {
        open();
        // Offset 60 lifts the brush 60 px above the finger: a finger at row 120 erases row 60 and
        // leaves row 120 itself alone.
        act.offsetSeekBar.setProgress(60);
        strokeAtRow(120);
        assertEquals(0, alpha(100, 60));
        assertEquals(255, alpha(100, 120));
        // Row 75 is 15 rows from the brush centre at row 60, which the minimal width must not
        // reach.
        assertEquals(255, alpha(100, 75));

        act.offsetSeekBar.setProgress(0);
        // With offset 0 the brush sits under the finger at row 120; softness 30 should leave row
        // 135, 15 rows below, partly transparent rather than cleared or untouched.
        act.softnessSeekBar.setProgress(30);
        strokeAtRow(120);
        assertTrue(alpha(100, 120) < 16);
        int soft = alpha(100, 135);
        assertTrue("soft edge " + soft, soft > 0 && soft < 255);

        act.softnessSeekBar.setProgress(0);
        // Width 60 must widen the brush enough that a stroke at row 40 clears row 75, 35 rows
        // away.
        act.widthSeekBar.setProgress(60);
        strokeAtRow(40);
        assertEquals(0, alpha(100, 75));
    }

    @Test
    public void undoRedoAndReset() throws Exception {
        open();
        strokeAtRow(40);
        assertEquals(0, alpha(100, 40));
        // Undo has to restore the one stroke, redo repaint it, and reset clear both strokes at
        // once, including the stroke made after the redo.
        act.undoButton.performClick();
        assertEquals(255, alpha(100, 40));
        act.redoButton.performClick();
        assertEquals(0, alpha(100, 40));
        strokeAtRow(100);
        act.resetButton.performClick();
        assertEquals(255, alpha(100, 40));
        assertEquals(255, alpha(100, 100));
    }

    @Test
    public void zoomModeMovesAndZoomsWithoutErasingThenStrokeLandsUnderBrush() throws Exception {
        open();
        act.offsetSeekBar.setProgress(60);
        // In zoom mode the same fingers move and scale the photo instead of erasing.
        act.zoomButton.performClick();
        // A one-finger drag from (100, 100) to (130, 120) moves the photo by (30, 20).
        touch(ev(MotionEvent.ACTION_DOWN, 100, 100));
        touch(ev(MotionEvent.ACTION_MOVE, 130, 120));
        touch(ev(MotionEvent.ACTION_UP, 130, 120));
        touch(ev(MotionEvent.ACTION_DOWN, 100, 200));
        // The pointer action is shifted by ACTION_POINTER_INDEX_SHIFT so the event says pointer
        // index 1 went down.
        touch(ev(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 200, 200, 200));
        // The fingers start 100 px apart around (150, 200) and spread to 200 px apart, which
        // should give zoom 2 about that midpoint.
        touch(ev(MotionEvent.ACTION_MOVE, 50, 200, 250, 200));
        touch(ev(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 50, 200, 250, 200));
        touch(ev(MotionEvent.ACTION_UP, 50, 200));
        // No pixel of the mask may differ from the base, because nothing is erased while zooming.
        assertTrue(act.maskBitmap.sameAs(act.baseBitmap));
        assertEquals(2, act.drawingView.getCurrentZoom(), 1e-4);
        PointF z = act.drawingView.getTransForm();
        // The moved corner t.x + 30 is scaled by 2 about x = 150; for example t.x = 50 gives 150 +
        // (80 - 150) * 2 = 10.
        assertEquals(150 + (t.x + 30 - 150) * 2, z.x, 1e-3);
        assertEquals(200 + (t.y + 20 - 200) * 2, z.y, 1e-3);

        act.eraseButton.performClick();
        // the brush ring (60 above the finger) is over photo pixel (100, 75)
        float x = z.x + 200, y = z.y + 150 + 60;
        // At zoom 2, photo (100, 75) is at (z.x + 200, z.y + 150) on screen, and the finger is
        // placed 60 px below it because the offset lifts the brush by that amount.
        stroke(x - 10, x + 10, y);
        assertEquals(act.brushView.centerY - act.brushView.lift, z.y + 150, 1e-3);
        assertEquals(0, alpha(100, 75));
        // Row 95 is 20 photo rows, 40 screen pixels, below the brush and must stay untouched.
        assertEquals(255, alpha(100, 95));
    }

    @Test
    public void magnifierShowsOnlyWhileChecked() throws Exception {
        open();
        // finger on the photo's centre; the lens goes to the top right, away from it
        touch(ev(MotionEvent.ACTION_DOWN, t.x + 100, t.y + 75));
        // The lens is expected in the top-right corner, one radius in from the top and right
        // edges.
        int lensX = act.drawingView.getWidth() - act.drawingView.radius, lensY = act.drawingView.radius;
        // While the box is unchecked that spot of the view is still transparent, so no lens is
        // drawn there.
        assertEquals(0, Color.alpha(viewPixel(lensX, lensY)));
        act.magnifierCheckBox.setChecked(true);
        assertEquals(Color.RED, viewPixel(lensX, lensY));
        // magnified twice: 50 px below the lens centre is photo row 100, still red
        assertEquals(Color.RED, viewPixel(lensX, lensY + 50));
        act.magnifierCheckBox.setChecked(false);
        assertEquals(0, Color.alpha(viewPixel(lensX, lensY)));
    }

    int viewPixel(int x, int y) {
        // A fresh bitmap is drawn for each call, so every read reflects the view's state at that
        // moment.
        Bitmap b = Bitmap.createBitmap(act.drawingView.getWidth(), act.drawingView.getHeight(), Bitmap.Config.ARGB_8888);
        act.drawingView.draw(new Canvas(b));
        return b.getPixel(x, y);
    }

    @Test
    public void doneReturnsErasedBitmapPath() throws Exception {
        open();
        strokeAtRow(40);
        act.doneButton.performClick();
        idle();
        // The screen reports RESULT_OK and passes the saved file's path in ERASED_BITMAP_PATH.
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        Bitmap out = BitmapFactory.decodeFile(shadowOf(act).getResultIntent().getStringExtra("ERASED_BITMAP_PATH"));
        // Row 40 was erased, the red centre at row 75 was not, and the full 200 px width is saved
        // rather than a crop.
        assertEquals(0, Color.alpha(out.getPixel(100, 40)));
        assertEquals(Color.RED, out.getPixel(100, 75));
        assertEquals(200, out.getWidth());
    }

    @Test
    public void doneSavesWhenTheTempFolderDoesNotExistYet() throws Exception {
        // The image comes from another location, so the rk/.temp folder was never created before
        // done is pressed.
        open(TestImages.photoUri(RuntimeEnvironment.getApplication(), "photo.png", 200, 150).getPath());
        act.doneButton.performClick();
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        Bitmap out = BitmapFactory.decodeFile(shadowOf(act).getResultIntent().getStringExtra("ERASED_BITMAP_PATH"));
        assertNotNull(out);
        assertEquals(Color.RED, out.getPixel(100, 75));
    }

    @Test
    public void missingImageClosesTheScreenWithAToast() throws Exception {
        // The path names a file in the cache folder that is never written.
        open(new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.png").getAbsolutePath());
        assertTrue(act.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(act).getResultCode());
        assertEquals("Failed to get eraser image.", ShadowToast.getTextOfLatestToast());
        // The rest of the lifecycle is run so that pausing, stopping and destroying a screen that
        // failed to load must not throw.
        ctl.pause().stop().destroy();
    }

    @Test
    public void softEdgesStaySoftWhenStrokesArePaintedAgain() throws Exception {
        open();
        // Softness 15 makes row 45, 15 rows below the stroke at row 30, a partly transparent edge.
        act.softnessSeekBar.setProgress(15);
        strokeAtRow(30);
        act.undoButton.performClick();
        act.redoButton.performClick();
        // The edge is read only after undo and redo have repainted the stroke, so the value also
        // checks that repainting keeps the softness.
        int soft = alpha(100, 45);
        assertTrue("soft edge " + soft, soft > 0 && soft < 255);
        // the tenth stroke after it bakes the first one into baseBitmap; undo repaints from there
        for (int i = 0; i < 10; i++) {
            strokeAtRow(120);
        }
        act.undoButton.performClick();
        // After the undo, repainting has to start from the baked baseBitmap, and the edge must
        // have the same alpha as before.
        assertEquals(soft, alpha(100, 45));
    }

    @Test
    public void editorShowsTheErasedCutOutInTheChosenEffect() throws Exception {
        // The editor takes its input from this static field, so it must be set before the editor
        // is built.
        HandCropActivity.resultBitmap = TestImages.photo(200, 150);
        EffectsActivity ed = Robolectric.buildActivity(EffectsActivity.class).setup().get();
        idle();
        // Chooses the effect at position 2 before erasing, so the erased cut-out has to come back
        // drawn in that effect.
        ed.mirrorRecycler.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        Bitmap before = shown(ed);
        ed.eraserButton.performClick();
        ShadowActivity.IntentForResult sent = shadowOf(ed).getNextStartedActivityForResult();
        // The editor waits for the eraser's answer under request code 2222 and ignores other
        // codes.
        assertEquals(2222, sent.requestCode);
        open(sent.intent);
        act.widthSeekBar.setProgress(60);
        strokeAtRow(75);
        act.doneButton.performClick();
        idle();
        // Feeds the eraser's real result code and intent back to the editor, as the system would
        // on return.
        shadowOf(ed).receiveResult(sent.intent, shadowOf(act).getResultCode(), shadowOf(act).getResultIntent());
        idle();
        assertEquals(0, Color.alpha(ed.sourceBitmap.getPixel(100, 75)));
        // Erasing the middle band has to leave more fully transparent pixels in the shown image
        // than before.
        assertTrue(clear(shown(ed)) > clear(before));
    }

    static Bitmap shown(EffectsActivity ed) {
        return ((BitmapDrawable) ed.mirrorImage.getDrawable()).getBitmap();
    }

    static int clear(Bitmap b) {
        // Counts pixels whose alpha is exactly 0; partly transparent pixels do not count.
        int n = 0;
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                n += Color.alpha(b.getPixel(x, y)) == 0 ? 1 : 0;
            }
        }
        return n;
    }
}
