/*
 * Boots the app through its launcher intent under Robolectric and records the screen that the
 * launcher activity opens next. The launcher activity is built and set up, then the main looper
 * runs in 100 ms steps until it has started another activity. That activity is built from the
 * captured intent, printed, and its decor view is drawn into a bitmap and written as a PNG.
 */
package com.ixritro.photoeditor.crazymirrormagicphotoeffects;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The host's part: starts the manifest's launcher activity as a launcher would, runs it until the
 * next screen shows, prints that screen's activity and saves a picture of it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AppHost {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class comes from the component resolved for the launch intent; the cast cannot be
        // checked, hence the suppression.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity first = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Started: " + launcher.getName());

        Intent next = null;
        // At most 50 steps, or 5 s of looper time; if no activity starts, the assert below fails
        // with "no next screen".
        for (int i = 0; i < 50 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(first).getNextStartedActivity();
        }
        assertNotNull("no next screen", next);
        Class<? extends Activity> shown = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(shown, next).setup().get();
        System.out.println("Showing: " + shown.getName());

        View root = screen.getWindow().getDecorView();
        // The size is the decor view's after setup's layout; a width or height of zero would make
        // createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The path is relative to the working directory, whose target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
