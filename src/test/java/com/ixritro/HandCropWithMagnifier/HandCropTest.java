/*
 * Runs the hand crop screen under Robolectric the way the app reaches it: MainActivity's button
 * opens a picker, the picked file is fed back as its result, and the HandCropActivity that
 * MainActivity then starts is built from that intent. Touches go straight to someView, and Done
 * waits in real time and looper time for the crop task. Each result is then sent back to
 * MainActivity to check whether it opens the editor. The fields are set by open and shared by the
 * helpers; close tears down only the latest controller.
 */
package com.ixritro.HandCropWithMagnifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.ixritro.photoeditor.crazymirrormagicphotoeffects.EffectsActivity;
import com.ixritro.photoeditor.crazymirrormagicphotoeffects.MainActivity;
import com.ixritro.photoeditor.crazymirrormagicphotoeffects.R;
import com.ixritro.photoeditor.crazymirrormagicphotoeffects.TestImages;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** The hand crop screen as MainActivity opens it: a 200x150 photo fitted to a 480x480 view. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h528dp-mdpi")
public class HandCropTest {
    /**
     * Every call to open replaces these, so a test that reopens must close the earlier screen
     * first.
     */
    private MainActivity main;
    private IntentForResult opened;
    private ActivityController<HandCropActivity> controller;
    private HandCropActivity activity;

    @Before
    public void open() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        open(TestImages.photoUri(context, "hand.png", 200, 150));
    }

    /** Picks the file from MainActivity's hand crop button and opens the hand crop screen on it. */
    private void open(Uri picked) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.hand_crop_btn).performClick();
        // receiveResult answers the picker intent as if a file had been chosen, and MainActivity
        // then starts the crop screen for a result.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(picked));
        // Kept so that a test can later return the crop screen's result to main.
        opened = shadowOf(main).getNextStartedActivityForResult();
        controller = Robolectric.buildActivity(HandCropActivity.class, opened.intent).setup();
        activity = controller.get();
        // Lets work posted during setup run before any touch.
        idle(100);
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    private void idle(int ms) {
        // idleFor moves the main looper's clock forward and runs the tasks that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void touch(View view, int action, int x, int y) {
        // Down and event time are both 0, and each event carries a single pointer.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** One stroke: down at the first point, moves through the rest, up at the last. */
    private void trace(int... xy) {
        touch(activity.someView, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
        for (int i = 2; i < xy.length; i += 2) {
            touch(activity.someView, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
        }
        // The up repeats the last point, so it adds no new position.
        touch(activity.someView, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle(500);
    }

    /** Presses Done and waits for the crop task to finish the screen. */
    private void done() throws InterruptedException {
        click(R.id.crop_ok);
        // Each round sleeps 50 ms of real time for background work, then runs 50 ms of looper time
        // to deliver what it posted, for at most 100 rounds.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            idle(50);
        }
    }

    @Test
    public void doneCutsOutTheTracedShapeForTheEditor() throws Exception {
        // A closed square from (150, 130) to (330, 350) in someView coordinates.
        trace(150, 130, 330, 130, 330, 350, 150, 350, 150, 130);
        done();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bitmap cut = HandCropActivity.resultBitmap;
        // The top-left corner lies 150 px left of the outline: transparent.
        assertEquals(0, Color.alpha(cut.getPixel(0, 0)));
        // The middle is the photo's red centre patch.
        int middle = cut.getPixel(cut.getWidth() / 2, cut.getHeight() / 2);
        assertTrue(Color.alpha(middle) > 200 && Color.red(middle) > 240 && Color.blue(middle) < 16);

        // Returns OK to main as the crop screen's result; main is expected to start
        // EffectsActivity.
        shadowOf(main).receiveResult(opened.intent, Activity.RESULT_OK, null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(EffectsActivity.class.getName(), next.getComponent().getClassName());
        EffectsActivity effects = Robolectric.buildActivity(EffectsActivity.class, next).setup().get();
        // assertSame requires the very same bitmap object, not an equal copy.
        assertSame(cut, effects.sourceBitmap);
    }

    @Test
    public void doneOnAFileThatIsNoImageCancels() throws Exception {
        File text = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
        Files.write(text.toPath(), "not an image".getBytes());
        // The screen opened by the @Before method is torn down before a second one is opened on
        // the text file.
        close();
        open(Uri.fromFile(text));
        done();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // Earlier starts are cleared, so the null check below sees only what the cancelled result
        // starts.
        shadowOf(main).clearNextStartedActivities();
        // The crop screen's real result code is passed on, and it must start nothing.
        shadowOf(main).receiveResult(opened.intent, shadowOf(activity).getResultCode(), null);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void toolsUndoRedoResetRotateAndCloseInfo() {
        View info = activity.findViewById(R.id.CropInfoImage);
        assertEquals(View.VISIBLE, info.getVisibility());
        // Any down on the hint hides it.
        touch(info, MotionEvent.ACTION_DOWN, 10, 10);
        assertEquals(View.GONE, info.getVisibility());

        SomeView view = activity.someView;
        trace(100, 100, 200, 100, 200, 200);
        // The second stroke starts where the first one ended and adds one more point.
        trace(200, 200, 100, 200);
        click(R.id.crop_undo);
        assertEquals(1, view.strokes.size());
        // Undo moves the last stroke from strokes to undoneStrokes.
        assertEquals(1, view.undoneStrokes.size());
        assertTrue(HandCropActivity.redoButton.isClickable());
        click(R.id.crop_redo);
        assertEquals(2, view.strokes.size());
        // After the only undone stroke is redone, redo is no longer clickable.
        assertFalse(HandCropActivity.redoButton.isClickable());
        click(R.id.crop_reset);
        assertEquals(0, view.strokes.size());
        assertTrue(SomeView.touchPoints.isEmpty());
        assertFalse(HandCropActivity.undoButton.isClickable());

        // Landscape 480x360 in the 480x480 view, then portrait 360x480 after a quarter turn.
        Bitmap before = HandCropActivity.workingBitmap;
        // 480x360 centred in 480 px leaves a transparent band of (480 - 360) / 2 = 60 px at the
        // top, so y = 20 is clear and (20, 240) is photo.
        assertEquals(0, Color.alpha(before.getPixel(240, 20)));
        assertEquals(255, Color.alpha(before.getPixel(20, 240)));
        click(R.id.crop_rotate);
        Bitmap after = HandCropActivity.workingBitmap;
        // After the quarter turn the 60 px bands lie at the left and right, so the two probes
        // swap.
        assertEquals(255, Color.alpha(after.getPixel(240, 20)));
        assertEquals(0, Color.alpha(after.getPixel(20, 240)));
    }
}
