package app.cache.ui;

import android.view.View;

import com.ixritro.photoeditor.crazymirrormagicphotoeffects.StickersActivity;

public class Type1ClickListener implements View.OnClickListener {

    public final StickersActivity activity;

    public Type1ClickListener(StickersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        StickersActivity.showStickersLayout(activity, StickersActivity.getStickersLayout1(activity));
    }
}
