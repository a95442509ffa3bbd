package app.cache.ui;

import android.view.View;

import com.ixritro.photoeditor.crazymirrormagicphotoeffects.ImageEraserActivity;

public class EraserSecondClickListener implements View.OnClickListener {

    public final ImageEraserActivity activity;

    public EraserSecondClickListener(ImageEraserActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.redo();
    }
}
