/*
 * Click handler that shows TextActivity's font list and hides its colour list, so only one of the
 * two pickers is visible at a time.
 */
package app.cache.ui;

import android.view.View;

import com.ixritro.photoeditor.crazymirrormagicphotoeffects.TextActivity;

public class FontsClickListener implements View.OnClickListener {

    public final TextActivity activity;

    public FontsClickListener(TextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TextActivity.getFontsRecycler(activity).setVisibility(View.VISIBLE);
        TextActivity.getColorsRecycler(activity).setVisibility(View.GONE);
    }
}
