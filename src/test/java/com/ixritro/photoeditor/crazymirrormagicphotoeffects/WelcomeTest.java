/*
 * Runs the app's entry screens under Robolectric: the welcome screen's animation, its delayed
 * hand-off to MainActivity and the app details it saves; MainActivity's buttons, which either pick
 * a gallery photo and pass it to a crop screen or open the creations list; and the app.cache.ui
 * tasks that report errors and read a promoted-apps XML feed. Photos come from TestImages as real
 * cache files. The feed is served by a local HTTP server, so no outside network is reached. The
 * pick helper fakes the gallery's answer, so each button test then reads the next intent the
 * activity started.
 */
package com.ixritro.photoeditor.crazymirrormagicphotoeffects;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;

import com.ixritro.HandCropWithMagnifier.HandCropActivity;
import com.sun.net.httpserver.HttpServer;

import app.cache.ui.AppsXmlFetchTask;
import app.cache.ui.ErrorReportTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    @Test
    public void welcomeAnimatesThenOpensMainAndRecordsAppDetails() {
        // Only create() has run at this point, so the test can check that the logo animation is
        // already set and that nothing has been started before resume.
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).create();
        WelcomeActivity welcome = controller.get();
        assertNotNull(welcome.findViewById(R.id.logo_iv).getAnimation());
        assertNull(shadowOf(welcome).getNextStartedActivity());

        controller.start().resume().visible();
        // Advancing the paused main looper by three seconds fires the delayed switch; the test
        // expects the hand-off within that time after resume.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        // The details are kept in a preferences file named after the package, opened with mode 0
        // (private).
        SharedPreferences prefs = welcome.getSharedPreferences(welcome.getPackageName(), 0);
        assertEquals(welcome.getPackageName(), prefs.getString("package", null));
        assertEquals(welcome.getString(R.string.app_name), prefs.getString("appname", null));
        // Only the presence of the version is checked, so the test does not depend on the build's
        // version name.
        assertNotNull(prefs.getString("version", null));
    }

    /** Clicks a MainActivity button and answers its gallery pick with the photo. */
    private MainActivity pick(int buttonId, Uri photo) {
        // setup() runs create through visible, so the buttons are laid out and clickable.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(buttonId).performClick();
        // Reading the pick removes it from the for-result queue, so callers see only what the
        // activity starts after the result arrives.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // receiveResult calls onActivityResult with the request code stored for this intent, as if
        // the gallery had returned the photo URI as data.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        return main;
    }

    @Test
    public void handCropButtonPicksPhotoForHandCropAndItsResultOpensEditor() throws Exception {
        Uri photo = TestImages.photoUri(RuntimeEnvironment.getApplication(), "pick.png", 200, 150);
        MainActivity main = pick(R.id.hand_crop_btn, photo);
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(HandCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The URI is sent as a string extra, not as intent data.
        assertEquals(photo.toString(), crop.intent.getStringExtra("imageforhandcrop"));
        // The crop intent is also in the plain started-activity queue; without clearing it, the
        // null check below would find it rather than reflect the cancel.
        shadowOf(main).clearNextStartedActivities();

        // A cancelled crop must start nothing, and only RESULT_OK opens the editor, even with a
        // null data intent.
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, null);
        assertEquals(EffectsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cropButtonPicksPhotoForCrop() throws Exception {
        Uri photo = TestImages.photoUri(RuntimeEnvironment.getApplication(), "pick.png", 200, 150);
        // The crop screen is read from the plain queue, because it is opened with a plain start
        // rather than for a result.
        Intent crop = shadowOf(pick(R.id.crop_btn, photo)).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(photo.toString(), crop.getStringExtra("SELECTED_IMAGE_PATH"));
    }

    @Test
    public void creationsButtonOpensCreations() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.creations_btn).performClick();
        assertEquals(CreationsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void errorReportOfAFailedFetchAnswersFalse() throws Exception {
        // get() waits for the task to finish; reporting a failed feed download is expected to
        // answer false.
        assertEquals(false, new ErrorReportTask().execute("AppsXmlDataParser - download", "no route").get());
    }

    @Test
    public void parseAppsXmlStoresPromotedAppAndIcon() throws Exception {
        byte[] icon = {1, 2, 3, 4, 5, 6, 7, 8};
        // Port 0 lets the system choose a free port, which is read back to build the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The feed's icon URL points back at this server, so the icon download also stays local.
        byte[] xml = ("<apps><app><appname>A</appname><appurl>U</appurl><iconurl>" + base + "/icon.jpg</iconurl></app></apps>").getBytes("UTF-8");
        server.createContext("/apps.xml", exchange -> {
            exchange.sendResponseHeaders(200, xml.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(xml);
            }
        });
        server.createContext("/icon.jpg", exchange -> {
            exchange.sendResponseHeaders(200, icon.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(icon);
            }
        });
        server.start();
        try {
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            AppsXmlFetchTask task = new AppsXmlFetchTask(welcome);
            // onPreExecute runs first, as execute would run it, before parseAppsXml is called
            // directly on the test thread.
            task.onPreExecute();
            task.parseAppsXml(base + "/apps.xml");

            SharedPreferences prefs = welcome.getSharedPreferences(welcome.getPackageName(), 0);
            assertEquals("A", prefs.getString("newappname", null));
            assertEquals("U", prefs.getString("newappurl", null));
            // The icon bytes are not a real image; the test only checks that they are saved byte
            // for byte as icon.jpg in the cache directory.
            assertArrayEquals(icon, Files.readAllBytes(new File(welcome.getCacheDir(), "icon.jpg").toPath()));
        } finally {
            // Stopping with no delay frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
