package app.cache.ui;

import android.content.Intent;
import android.view.View;

import com.ixritro.photoeditor.crazymirrormagicphotoeffects.EffectsActivity;
import com.ixritro.photoeditor.crazymirrormagicphotoeffects.TextActivity;

public class OpenTextClickListener implements View.OnClickListener {

    public final EffectsActivity activity;

    public OpenTextClickListener(EffectsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent(activity, TextActivity.class);
        // The request code comes back with the text result, so it can be told apart from other
        // results.
        activity.startActivityForResult(intent, EffectsActivity.TEXT_ACTIVITY);
    }
}
