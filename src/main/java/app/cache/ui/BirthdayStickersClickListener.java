/*
 * Click handler that asks StickersActivity to show the sticker grid returned by
 * getStickersLayout3, through its static helpers, for the activity passed at construction.
 */
package app.cache.ui;

import android.view.View;

import com.ixritro.photoeditor.crazymirrormagicphotoeffects.StickersActivity;

public class BirthdayStickersClickListener implements View.OnClickListener {

    public final StickersActivity activity;

    public BirthdayStickersClickListener(StickersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        StickersActivity.showStickersLayout(activity, StickersActivity.getStickersLayout3(activity));
    }
}
