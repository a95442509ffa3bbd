package app.cache.ui;

import android.content.Intent;
import android.view.View;

import com.ixritro.photoeditor.crazymirrormagicphotoeffects.EffectsActivity;
import com.ixritro.photoeditor.crazymirrormagicphotoeffects.StickersActivity;

public class OpenStickersClickListener implements View.OnClickListener {

    public final EffectsActivity activity;

    public OpenStickersClickListener(EffectsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent(activity, StickersActivity.class);
        // The request code comes back with the sticker result, so it can be told apart from other
        // results.
        activity.startActivityForResult(intent, EffectsActivity.STICKERS_ACTIVITY);
    }
}
