/*
 * Tests the sticker and text screens on their own and as the editor uses them. The list helpers
 * idle the main looper before reading holders, since the RecyclerView lays out its cells only
 * then. answer mimics the round trip: the editor's button starts a screen for a result, the test
 * picks on that screen, and the editor receives the result code and intent. The last test then
 * checks both the editor's sticker list and the pixels its StickerView draws.
 */
package com.ixritro.photoeditor.crazymirrormagicphotoeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ixritro.HandCropWithMagnifier.HandCropActivity;
import com.ixritro.stickerview.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import app.sticker.DrawableSticker;
import app.sticker.TextSticker;

/** The sticker and text screens, and their results shown on the editor's StickerView. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickersScreensTest {

    private static View item(Activity activity, int listId, int position) {
        // Idles first so the RecyclerView has bound and laid out its holders; otherwise
        // findViewHolderForAdapterPosition can return null.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(listId);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void assertShown(Activity activity, int shownId, int... hiddenIds) {
        // Other layouts must be GONE, not just INVISIBLE, so only the chosen grid takes up space.
        assertEquals(View.VISIBLE, activity.findViewById(shownId).getVisibility());
        for (int id : hiddenIds) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
    }

    @Test
    public void categoryButtonsShowTheirGridAndAPickedStickerReturnsItsDrawable() {
        StickersActivity stickers = Robolectric.buildActivity(StickersActivity.class).setup().get();
        // Clicks type3 and then type2, so the second click has to hide the grid the first one
        // showed.
        stickers.findViewById(R.id.type3).performClick();
        assertShown(stickers, R.id.stickersLayout3, R.id.stickersLayout1, R.id.stickersLayout2, R.id.stickersLayout4);
        stickers.findViewById(R.id.type2).performClick();
        assertShown(stickers, R.id.stickersLayout2, R.id.stickersLayout1, R.id.stickersLayout3, R.id.stickersLayout4);

        item(stickers, R.id.stickers2Recyclerview, 4).findViewById(R.id.stickerItemImgv).performClick();
        assertTrue(stickers.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(stickers).getResultCode());
        // The result carries the drawable resource id of the tapped sticker under
        // STICKER_DRAWABLE_ID.
        assertEquals(R.drawable.barbie5, shadowOf(stickers).getResultIntent().getIntExtra("STICKER_DRAWABLE_ID", 0));
    }

    @Test
    public void textScreenReturnsTextWithChosenFontAndColour() {
        TextActivity text = Robolectric.buildActivity(TextActivity.class).setup().get();
        EditText input = text.findViewById(R.id.edittextForText);
        input.setText("Hello");
        assertEquals(0xFFFFCDD2, input.getCurrentTextColor()); // red10 until a colour is picked
        item(text, R.id.colorsRecyclerview, 6).performClick();
        // Colour cell 6 is expected to be full-saturation green, hue 120.
        int green = Color.HSVToColor(new float[]{120f, 1f, 1f});
        assertEquals(green, input.getCurrentTextColor());

        text.findViewById(R.id.fonts).performClick();
        assertShown(text, R.id.fontsRecyclerview, R.id.colorsRecyclerview);
        // Font cell 3 must set a typeface on the input and, as the result shows, the name
        // Lobster-Regular.ttf.
        item(text, R.id.fontsRecyclerview, 3).performClick();
        assertNotNull(input.getTypeface());
        text.findViewById(R.id.colors).performClick();
        // The colours and fonts buttons toggle between the two lists, showing one and hiding the
        // other.
        assertShown(text, R.id.colorsRecyclerview, R.id.fontsRecyclerview);

        text.findViewById(R.id.done).performClick();
        assertTrue(text.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        // The result carries the text, font file name and colour under TEXT, TYPEFACE_NAME and
        // COLOR_CODE.
        assertEquals("Hello", shadowOf(text).getResultIntent().getStringExtra("TEXT"));
        assertEquals("Lobster-Regular.ttf", shadowOf(text).getResultIntent().getStringExtra("TYPEFACE_NAME"));
        assertEquals(green, shadowOf(text).getResultIntent().getIntExtra("COLOR_CODE", 0));
    }

    /** Opens the screen the editor's button starts, lets pick act on it and hands its result back. */
    private static <T extends Activity> void answer(EffectsActivity editor, int buttonId, Class<T> screen, java.util.function.Consumer<T> pick) {
        editor.findViewById(buttonId).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        // The started intent must target the expected screen class, so a wrong button fails here.
        assertEquals(screen.getName(), request.intent.getComponent().getClassName());
        // The screen is built with the request's own intent, so any extras the editor sent reach
        // it.
        T opened = Robolectric.buildActivity(screen, request.intent).setup().get();
        pick.accept(opened);
        // The editor gets the result under the same request intent and code it sent.
        shadowOf(editor).receiveResult(request.intent, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int count(Bitmap b, int rgb) {
        int n = 0;
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                int p = b.getPixel(x, y);
                // A tolerance of 40 on each channel also counts pixels that scaling or
                // antialiasing have shifted slightly.
                if (Math.abs(Color.red(p) - Color.red(rgb)) < 40 && Math.abs(Color.green(p) - Color.green(rgb)) < 40
                        && Math.abs(Color.blue(p) - Color.blue(rgb)) < 40) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void editorShowsThePickedStickerAndTheTypedText() {
        // The editor reads its photo from this static field when it is created.
        HandCropActivity.resultBitmap = TestImages.photo(200, 150);
        EffectsActivity editor = Robolectric.buildActivity(EffectsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        answer(editor, R.id.stickers, StickersActivity.class, s -> item(s, R.id.stickers1Recyclerview, 0).findViewById(R.id.stickerItemImgv).performClick());
        int blue = Color.HSVToColor(new float[]{240f, 1f, 1f});
        answer(editor, R.id.text, TextActivity.class, t -> {
            ((EditText) t.findViewById(R.id.edittextForText)).setText("  Hi  ");
            // Colour cell 12 is expected to be full-saturation blue, hue 240, matching the blue
            // built above.
            item(t, R.id.colorsRecyclerview, 12).performClick();
            t.findViewById(R.id.done).performClick();
        });

        StickerView view = editor.stickerView;
        // The sticker is added first and the text second, and the text, added last, becomes the
        // current sticker.
        assertEquals(2, view.stickers.size());
        assertTrue(view.stickers.get(0) instanceof DrawableSticker);
        TextSticker text = (TextSticker) view.stickers.get(1);
        assertSame(text, view.getCurrentSticker());
        // The text typed with spaces around it is stored and laid out trimmed, as Hi.
        assertEquals("Hi", text.text);
        assertEquals("Hi", text.textLayout.getText().toString());
        assertEquals(blue, text.textPaint.getColor());

        // Drawing the view into a bitmap checks that the stickers are actually rendered, not only
        // held in the list.
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        // More than 100 pixels near this colour and more than 20 near the text blue must appear in
        // the drawn view.
        assertTrue(count(shown, Color.HSVToColor(new float[]{0f, 0.8f, 0.9f})) > 100);
        assertTrue(count(shown, blue) > 20);
    }
}
