/*
 * Toggles the mirror list and always hides the background list, so the two lists are never shown
 * together.
 */
package app.cache.ui;

import android.view.View;

import com.ixritro.photoeditor.crazymirrormagicphotoeffects.EffectsActivity;

public class ToggleOtherViewClickListener implements View.OnClickListener {

    public final EffectsActivity activity;

    public ToggleOtherViewClickListener(EffectsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The background list is hidden without an else, so this runs whatever the mirror list's
        // state; the mirror list then flips between visible and gone.
        if (activity.backgroundRecycler.getVisibility() == View.VISIBLE)
            activity.backgroundRecycler.setVisibility(View.GONE);
        if (activity.mirrorRecycler.getVisibility() == View.VISIBLE)
            activity.mirrorRecycler.setVisibility(View.GONE);
        else
            activity.mirrorRecycler.setVisibility(View.VISIBLE);

    }
}
