package app.cache.ui;

import android.view.View;

import com.ixritro.photoeditor.crazymirrormagicphotoeffects.ImageEraserActivity;

public class EraserThirdClickListener implements View.OnClickListener {

    public final ImageEraserActivity activity;

    public EraserThirdClickListener(ImageEraserActivity activity) {

        this.activity = activity;

    }

    @Override
    public void onClick(View view) {
        ImageEraserActivity.buildResultBitmap(activity);
    }
}
