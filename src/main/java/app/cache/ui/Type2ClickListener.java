package app.cache.ui;

import android.view.View;

import com.ixritro.photoeditor.crazymirrormagicphotoeffects.StickersActivity;

public class Type2ClickListener implements View.OnClickListener {

    public final StickersActivity activity;

    public Type2ClickListener(StickersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        StickersActivity.showStickersLayout(activity, StickersActivity.getStickersLayout2(activity));
    }
}
