/*
 * Toggles the background list and always hides the mirror list, so the two lists are never shown
 * together.
 */
package app.cache.ui;

import android.view.View;

import com.ixritro.photoeditor.crazymirrormagicphotoeffects.EffectsActivity;

public class ToggleViewClickListener implements View.OnClickListener {

    public final EffectsActivity activity;

    public ToggleViewClickListener(EffectsActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        // The mirror list is hidden without an else, so this runs whatever the background list's
        // state; the background list then flips between visible and gone.
        if (activity.mirrorRecycler.getVisibility() == View.VISIBLE)
            activity.mirrorRecycler.setVisibility(View.GONE);
        if (activity.backgroundRecycler.getVisibility() == View.VISIBLE)
            activity.backgroundRecycler.setVisibility(View.GONE);
        else
            activity.backgroundRecycler.setVisibility(View.VISIBLE);
    }
}
