/*
 * Builds multi-pointer MotionEvents so tests can give views drags and two-finger gestures without
 * a touch screen.
 */
package com.ixritro.photoeditor.crazymirrormagicphotoeffects;

import android.view.MotionEvent;

/** Touch events for tests: one pointer per x, y pair. */
public final class TestTouches {

    private TestTouches() {
    }

    public static MotionEvent event(int action, float... xy) {
        // An odd trailing coordinate is dropped by the integer division.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Pointer ids follow pair order, so the second pair is pointer 1, matching the index
            // packed into ACTION_POINTER_DOWN.
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
