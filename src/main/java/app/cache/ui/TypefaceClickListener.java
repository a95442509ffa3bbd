/*
 * Applies one font to the text input and records that font's name as the activity's selected font.
 */
package app.cache.ui;

import android.graphics.Typeface;
import android.view.View;

import com.ixritro.photoeditor.crazymirrormagicphotoeffects.TextActivity;

public class TypefaceClickListener implements View.OnClickListener {

    public final TextActivity.FontAdapter fontOwner;
    public final Typeface typeface;
    public final int index;

    public TypefaceClickListener(TextActivity.FontAdapter fontOwner, Typeface typeface, int fontIndex) {
        this.fontOwner = fontOwner;
        this.typeface = typeface;
        this.index = fontIndex;
    }

    @Override
    public void onClick(View v) {
        // The preview uses typeface and the stored name comes from fontNames at index, so index
        // must be within fontNames and match that typeface.
        TextActivity.getTextInput((TextActivity) fontOwner.context).setTypeface(typeface);
        ((TextActivity) fontOwner.context).selectedFont = fontOwner.fontNames[index];
    }
}
