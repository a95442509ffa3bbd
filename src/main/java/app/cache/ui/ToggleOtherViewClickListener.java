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
        // Mirrors the other toggle: hides the second panel if it is shown and toggles the first,
        // so at most the first panel stays visible.
        if (EffectsActivity.getSecondPanel(activity).getVisibility() == View.VISIBLE)
            EffectsActivity.getSecondPanel(activity).setVisibility(View.GONE);
        if (EffectsActivity.getFirstPanel(activity).getVisibility() == View.VISIBLE)
            EffectsActivity.getFirstPanel(activity).setVisibility(View.GONE);
        else
            EffectsActivity.getFirstPanel(activity).setVisibility(View.VISIBLE);

    }
}
