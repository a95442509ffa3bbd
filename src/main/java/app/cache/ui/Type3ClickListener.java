package app.cache.ui;

import android.view.View;

import com.ixritro.photoeditor.crazymirrormagicphotoeffects.StickersActivity;

public class Type3ClickListener implements View.OnClickListener {

    public final StickersActivity activity;

    public Type3ClickListener(StickersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        StickersActivity.showStickersLayout(activity, StickersActivity.getStickersLayout3(activity));
    }
}
