/*
 * Covers the screen that lists saved creations, starting from a picture folder holding three JPEGs
 * of widths 100, 120 and 80 and one PNG. The widths let a test tell from a shown or recorded
 * bitmap which file was used. Before each test the FileProvider cache is cleared and the screen is
 * opened and idled, so the grid's view holders exist. Wallpaper calls go to WallpaperRecorder only
 * in the test that installs it as a shadow.
 */
package com.ixritro.photoeditor.crazymirrormagicphotoeffects;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Map;

/** The saved creations screen: the grid and its view, wallpaper, share and delete buttons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareCreationsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private File newest, middle, oldest;
    private CreationsActivity activity;

    /** Each Robolectric test has its own external files dir, but FileProvider keeps the first one it saw. */
    static void forgetFileProviderRoots() throws Exception {
        // Reads the private static sCache map through reflection and empties it, so the next
        // getUriForFile looks up the current test's folder again.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Records the wallpaper: Robolectric 4.18.1's ShadowWallpaperManager needs an SDK 36 class on SDK 35. */
    @Implements(WallpaperManager.class)
    public static class WallpaperRecorder {
        /**
         * Static, since the shadow instance is created by Robolectric, so the test reads the last
         * bitmap passed to setBitmap from here.
         */
        static Bitmap wallpaper;

        @Implementation
        protected int setBitmap(Bitmap bitmap, Rect visibleCrop, boolean allowBackup, int which) {
            wallpaper = bitmap;
            // Returns a nonzero id, as a successful setBitmap does.
            return 1;
        }
    }

    @Before
    public void setUp() throws Exception {
        forgetFileProviderRoots();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The file names sort so that a name compared as greater is newer; the PNG is the greatest
        // name but must not be listed.
        middle = save(new File(dir, "20240101090000.jpg"), 100);
        newest = save(new File(dir, "20240305120000.jpg"), 120);
        oldest = save(new File(dir, "20231231235959.jpg"), 80);
        save(new File(dir, "20250101000000.png"), 60);
        // MainActivity opens this screen with a plain intent
        activity = Robolectric.buildActivity(CreationsActivity.class, new Intent(context, CreationsActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File save(File file, int width) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Height is always 60, so only the width tells the files apart.
            TestImages.photo(width, 60).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private View item(int position) {
        // Works only for cells the RecyclerView has laid out, which the idle in setUp ensures for
        // the first rows.
        return activity.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsJpegsNewestFirstInTwoColumnsAndShowsTappedOne() {
        CreationsActivity.CreationsAdapter adapter = (CreationsActivity.CreationsAdapter) activity.recyclerView.getAdapter();
        // Order is newest, middle, oldest, and the PNG is absent although its name sorts first.
        assertArrayEquals(new Object[]{newest.getAbsolutePath(), middle.getAbsolutePath(), oldest.getAbsolutePath()},
                adapter.paths.toArray());
        // The first two cells share a top and differ in left, so they sit side by side; the third
        // starts a lower row, which means two columns.
        assertEquals(item(0).getTop(), item(1).getTop());
        assertNotEquals(item(0).getLeft(), item(1).getLeft());
        assertTrue(item(2).getTop() > item(0).getTop());

        // Tapping the image of cell 1, the middle file, opens the dialog showing that file,
        // identified by its width of 100.
        item(1).findViewById(R.id.cretion_img_itemview).performClick();
        assertSame(activity.dialog, ShadowDialog.getLatestDialog());
        assertTrue(activity.dialog.isShowing());
        assertEquals(100, ((BitmapDrawable) activity.selectedImageView.getDrawable()).getBitmap().getWidth());
    }

    @Test
    @Config(shadows = WallpaperRecorder.class)
    public void setsWallpaper() {
        WallpaperRecorder.wallpaper = null;
        // Cell 1 is the middle file, so a recorded width of 100 proves the tapped cell's image
        // became the wallpaper.
        item(1).findViewById(R.id.setwall_img).performClick();
        assertEquals(100, WallpaperRecorder.wallpaper.getWidth());
        assertEquals("Set image as wallpaper.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharesContentUriThroughChooser() throws Exception {
        item(0).findViewById(R.id.share_img).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent as EXTRA_INTENT, and the image goes in that inner
        // intent's EXTRA_STREAM.
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals(context.getString(R.string.fileprovider_authorities), uri.getAuthority());
        // the FileProvider serves the saved JPEG itself
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // The buffer has one spare byte, so if the provider served more bytes than the file
            // holds the count would exceed the file length.
            byte[] bytes = new byte[(int) newest.length() + 1];
            int count = 0, n;
            while ((n = in.read(bytes, count, bytes.length - count)) > 0) count += n;
            assertEquals(newest.length(), count);
        }
    }

    @Test
    public void deleteRemovesFileAndCellButIgnoresFileAlreadyGone() {
        // Deleting cell 0 removes the newest file from disk at once; the list updates after the
        // looper is idled.
        item(0).findViewById(R.id.delete_img).performClick();
        assertFalse(newest.exists());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.recyclerView.getAdapter().getItemCount());
        // Both the adapter and the laid-out children drop to 2, so the cell is gone from the
        // screen and not just from the data.
        assertEquals(2, activity.recyclerView.getChildCount());
        assertEquals("Image deleted..", ShadowToast.getTextOfLatestToast());

        RecyclerView.Adapter<?> adapter = activity.recyclerView.getAdapter();
        // The toast count is saved to show the second delete posts no toast.
        int toasts = ShadowToast.shownToastCount();
        // The middle file, now in cell 0, is deleted behind the screen's back before its button is
        // pressed.
        assertTrue(middle.delete());
        item(0).findViewById(R.id.delete_img).performClick();
        // Pressing delete for a file already gone must keep the same adapter, both cells and the
        // toast count.
        assertSame(adapter, activity.recyclerView.getAdapter());
        assertEquals(2, adapter.getItemCount());
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
