/*
 * Drives the editor's sticker view with synthetic touches and checks the sticker's matrix:
 * one-finger drags move the sticker, two fingers scale and rotate it about its centre, corner
 * icons scale, flip and delete it, moves are clamped inside the view, and a locked view ignores
 * touches. Each test starts from a fresh EffectsActivity holding a 200 by 150 photo and one
 * sticker at the view's centre. The helpers read position through mapPoint, and scale and angle
 * from the matrix's first column.
 */
package com.ixritro.stickerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Looper;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

import com.ixritro.HandCropWithMagnifier.HandCropActivity;
import com.ixritro.photoeditor.crazymirrormagicphotoeffects.EffectsActivity;
import com.ixritro.photoeditor.crazymirrormagicphotoeffects.R;
import com.ixritro.photoeditor.crazymirrormagicphotoeffects.TestImages;

import com.ixritro.photoeditor.crazymirrormagicphotoeffects.TestTouches;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.sticker.DrawableSticker;
import app.sticker.StickerBase;

/** The editor's StickerView (icons, lock and constraint as EffectsActivity sets them up) under touches. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xxhdpi")
public class StickersViewTest {

    /**
     * Set in openEditorWithSticker before each test; cx and cy are the view's centre, where the
     * new sticker starts.
     */
    private StickerView view;
    private StickerBase sticker;
    private float cx, cy;

    @Before
    public void openEditorWithSticker() {
        // EffectsActivity receives its photo through this static field, which is set before the
        // activity is built.
        HandCropActivity.resultBitmap = TestImages.photo(200, 150);
        EffectsActivity activity = Robolectric.buildActivity(EffectsActivity.class).setup().get();
        // Idling runs the posted main-thread work first, so getWidth and getHeight below read the
        // laid-out size.
        shadowOf(Looper.getMainLooper()).idle();
        view = activity.stickerView;
        sticker = new DrawableSticker(ContextCompat.getDrawable(activity, R.drawable.animals1));
        view.addSticker(sticker);
        cx = view.getWidth() / 2f;
        cy = view.getHeight() / 2f;
    }

    /** Sends one event with the given pointers (x, y pairs) and returns whether the view took it. */
    private boolean touch(int action, float... xy) {
        return view.dispatchTouchEvent(TestTouches.event(action, xy));
    }

    private PointF center() {
        PointF p = new PointF();
        // The test treats the point that mapPoint writes into p as the sticker's centre in view
        // coordinates.
        sticker.mapPoint(p, new float[2], new float[2]);
        return p;
    }

    private float value(int index) {
        float[] v = new float[9];
        sticker.matrix.getValues(v);
        return v[index];
    }

    private float scale() {
        // The first matrix column is (s·cosθ, s·sinθ), so its length is the scale whatever the
        // rotation or flip; at 90 degrees it is (0, s).
        return (float) Math.hypot(value(Matrix.MSCALE_X), value(Matrix.MSKEW_Y));
    }

    @Test
    public void dragMovesAndTwoFingersScaleAndRotateAboutTheCentre() {
        assertSame(sticker, view.getCurrentSticker());
        assertEquals(cx, center().x, 0.01f);
        // A down on the sticker is consumed, unlike the down beside it at the end of the test.
        assertTrue(touch(MotionEvent.ACTION_DOWN, cx, cy));
        touch(MotionEvent.ACTION_MOVE, cx - 40, cy + 20);
        touch(MotionEvent.ACTION_UP, cx - 40, cy + 20);
        assertEquals(cx - 40, center().x, 0.01f);
        assertEquals(cy + 20, center().y, 0.01f);

        float x = cx - 40, y = cy + 20;
        touch(MotionEvent.ACTION_DOWN, x - 10, y);
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 10, y, x + 10, y);
        // The fingers go from 20 px apart horizontally to 40 px apart vertically around the same
        // midpoint, so the distance doubles and the line turns 90 degrees: scale 2, angle 90,
        // centre unmoved.
        touch(MotionEvent.ACTION_MOVE, x, y - 20, x, y + 20);
        assertEquals(2f, scale(), 0.01f);
        assertEquals(90f, Math.toDegrees(Math.atan2(value(Matrix.MSKEW_Y), value(Matrix.MSCALE_X))), 0.1f);
        assertEquals(x, center().x, 0.01f);
        assertEquals(y, center().y, 0.01f);

        // a touch beside every sticker clears the current one and is left to the views below
        assertFalse(touch(MotionEvent.ACTION_DOWN, 2, 2));
        assertNull(view.getCurrentSticker());
    }

    @Test
    public void cornerIconsScaleFlipAndDelete() {
        StickerBase[] clicked = new StickerBase[1];
        view.onStickerOperationListener = s -> clicked[0] = s;
        // The icons are reached at half the unscaled width from the centre on both axes; after the
        // size doubles they sit 2 * half away.
        float half = sticker.getWidth() / 2f;
        // scale icon, bottom-right: dragging it twice as far from the centre doubles the sticker
        touch(MotionEvent.ACTION_DOWN, cx + half, cy + half);
        touch(MotionEvent.ACTION_MOVE, cx + 2 * half, cy + 2 * half);
        touch(MotionEvent.ACTION_UP, cx + 2 * half, cy + 2 * half);
        assertSame(sticker, clicked[0]);
        assertEquals(2f, scale(), 0.01f);

        // flip icon, top-right of the grown sticker
        touch(MotionEvent.ACTION_DOWN, cx + 2 * half, cy - 2 * half);
        touch(MotionEvent.ACTION_UP, cx + 2 * half, cy - 2 * half);
        assertTrue(sticker.flippedHorizontally);
        // A horizontal flip shows as a negative MSCALE_X while the centre stays where it was.
        assertTrue(value(Matrix.MSCALE_X) < 0);
        assertEquals(cx, center().x, 0.01f);

        // delete icon, top-left
        touch(MotionEvent.ACTION_DOWN, cx - 2 * half, cy - 2 * half);
        touch(MotionEvent.ACTION_UP, cx - 2 * half, cy - 2 * half);
        assertNull(view.getCurrentSticker());
        // Delete both clears the selection and removes the sticker from the list.
        assertTrue(view.stickers.isEmpty());
    }

    @Test
    public void constrainedStickerStaysInsideAndLockedViewIgnoresTouches() {
        touch(MotionEvent.ACTION_DOWN, cx, cy);
        // A drag far past the top-right corner is clamped so the sticker meets the right and top
        // edges: centre x = width - w/2, centre y = h/2.
        touch(MotionEvent.ACTION_MOVE, cx + 1000, cy - 1000);
        touch(MotionEvent.ACTION_UP, cx + 1000, cy - 1000);
        assertEquals(view.getWidth() - sticker.getWidth() / 2f, center().x, 0.01f);
        assertEquals(sticker.getHeight() / 2f, center().y, 0.01f);

        view.setLocked(true);
        PointF before = center();
        // When the view is locked, the down is not consumed and the following move leaves the
        // sticker in place.
        assertFalse(touch(MotionEvent.ACTION_DOWN, before.x, before.y));
        touch(MotionEvent.ACTION_MOVE, before.x - 50, before.y + 50);
        assertEquals(before, center());
    }
}
