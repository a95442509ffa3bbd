package app.cache.ui;

import android.view.View;

import com.ixritro.photoeditor.crazymirrormagicphotoeffects.EffectsActivity;

public class ToggleViewClickListener implements View.OnClickListener {

    public final EffectsActivity activity;

    public ToggleViewClickListener(EffectsActivity activity) {
        this.activity = activity;
    }


    /**
     * Hides the first panel if it is shown and toggles the second, so at most the second panel
     * ends up visible.
     */
    @Override
    public void onClick(View v) {
        if (EffectsActivity.getFirstPanel(activity).getVisibility() == View.VISIBLE)
            EffectsActivity.getFirstPanel(activity).setVisibility(View.GONE);
        if (EffectsActivity.getSecondPanel(activity).getVisibility() == View.VISIBLE)
            EffectsActivity.getSecondPanel(activity).setVisibility(View.GONE);
        else
            EffectsActivity.getSecondPanel(activity).setVisibility(View.VISIBLE);
    }
}
