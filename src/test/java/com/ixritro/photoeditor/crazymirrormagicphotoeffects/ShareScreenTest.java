/*
 * Tests the share screen opened with a saved image's path in the SAVED_IMAGE_PATH extra. setUp
 * clears the FileProvider cache, writes a 200x150 JPEG into the pictures folder and starts the
 * screen, so every test begins on a loaded screen. The tests then press its buttons and read,
 * through Robolectric shadows, the toast shown, the intent started and whether the screen is
 * finishing.
 */
package com.ixritro.photoeditor.crazymirrormagicphotoeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The share screen that the editor opens after saving: the image, share buttons, more apps, home, back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareScreenTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private File saved;
    private ShareDemoActivity activity;

    @Before
    public void setUp() throws Exception {
        // Uses the shared helper, since each test has its own files folder.
        ShareCreationsTest.forgetFileProviderRoots();
        saved = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "20240101120000.jpg");
        try (FileOutputStream out = new FileOutputStream(saved)) {
            TestImages.photo(200, 150).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        activity = start();
    }

    /** As SaveImageClickListener opens it. */
    private ShareDemoActivity start() {
        Intent intent = new Intent(context, ShareDemoActivity.class).putExtra("SAVED_IMAGE_PATH", saved.getAbsolutePath());
        ShareDemoActivity started = Robolectric.buildActivity(ShareDemoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return started;
    }

    @Test
    public void withoutAnImageItSaysSoAndClosesAndBackStillWorks() {
        // Built with no extras, so there is no image path to read.
        ShareDemoActivity bare = Robolectric.buildActivity(ShareDemoActivity.class).setup().get();
        assertEquals("Failed to show image", ShadowToast.getTextOfLatestToast());
        assertTrue(bare.isFinishing());
        // Back must still work on a screen that is already finishing without an image.
        bare.onBackPressed();
    }

    @Test
    public void showsImageAndSharesToInstalledAppOnly() throws Exception {
        // Polls for up to 100 rounds of 20 ms, idling each time, because the image appears only
        // some time after setup rather than during it.
        for (int i = 0; i < 100 && activity.savedImageView.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(activity.savedImageView.getDrawable());

        // The messaging app is not installed yet, so the button must show a toast and start
        // nothing.
        activity.findViewById(R.id.whatsapp_click).performClick();
        assertEquals("WhatsApp is not installed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Registers a package with that name in the shadow PackageManager, so the screen's check
        // now finds it.
        shadowOf(context.getPackageManager()).installPackage(whatsapp);
        activity.findViewById(R.id.whatsapp_click).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        // The stream must be the FileProvider content uri for the saved file, built with the same
        // authority string.
        assertEquals(FileProvider.getUriForFile(context, context.getString(R.string.fileprovider_authorities), saved),
                sent.getParcelableExtra(Intent.EXTRA_STREAM));
        // The read-grant flag lets the receiving app open the content uri.
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void moreAppsOpensStoredLinkElseOwnStorePage() {
        activity.findViewById(R.id.moreapps_click).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // With no stored link, the button opens the store page for this app's own package name.
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()), view.getData());

        // where AppsXmlFetchTask stores the promoted app's link
        context.getSharedPreferences(context.getPackageName(), 0).edit().putString("newappurl", "https://apps.example/new").apply();
        activity.findViewById(R.id.moreapps_click).performClick();
        // Once a link is stored in the prefs file named after the package, under the key
        // newappurl, the button opens that link.
        assertEquals(Uri.parse("https://apps.example/new"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void homeOpensMainAndBackCloses() {
        activity.findViewById(R.id.home_btn).performClick();
        // Home starts MainActivity and finishes this screen.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // A second screen is started because the first is already finishing after home.
        ShareDemoActivity other = start();
        other.findViewById(R.id.backpress_btn).performClick();
        assertTrue(other.isFinishing());
    }
}
