/*
 * Click handler that shows TextActivity's colour list and hides its font list, so only one of the
 * two pickers is visible at a time.
 */
package app.cache.ui;

import android.view.View;

import com.ixritro.photoeditor.crazymirrormagicphotoeffects.TextActivity;

public class ColorsClickListener implements View.OnClickListener {

    public final TextActivity activity;

    public ColorsClickListener(TextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TextActivity.getColorsRecycler(activity).setVisibility(View.VISIBLE);
        TextActivity.getFontsRecycler(activity).setVisibility(View.GONE);
    }
}
