/*
 * Per-item click handler for TextActivity's colour list. A tap colours the text input at once and
 * stores the colour as selectedColor, which TextDoneClickListener later returns.
 */
package app.cache.ui;

import android.view.View;

import com.ixritro.photoeditor.crazymirrormagicphotoeffects.TextActivity;

public class TextColorItemClickListener implements View.OnClickListener {

    public final TextActivity.ColorAdapter owner;
    public final int position;

    public TextColorItemClickListener(TextActivity.ColorAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The adapter's context must be the TextActivity itself for this cast to succeed.
        TextActivity activity = (TextActivity) owner.context;
        int color = owner.colors.get(position);
        TextActivity.getTextInput(activity).setTextColor(color);
        activity.selectedColor = color;
    }
}
