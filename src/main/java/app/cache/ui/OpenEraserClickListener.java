package app.cache.ui;

import android.content.Intent;
import android.view.View;

import com.ixritro.photoeditor.crazymirrormagicphotoeffects.EffectsActivity;
import com.ixritro.photoeditor.crazymirrormagicphotoeffects.ImageEraserActivity;

public class OpenEraserClickListener implements View.OnClickListener {

    public final EffectsActivity activity;

    public OpenEraserClickListener(EffectsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent(activity, ImageEraserActivity.class);
        // The source image goes through saveTempImage first, and its return value is passed as
        // IMAGE_FOR_ERASER. The result comes back under ERASE_ACTIVITY.
        intent.putExtra("IMAGE_FOR_ERASER", activity.saveTempImage(activity.sourceBitmap));
        activity.startActivityForResult(intent, EffectsActivity.ERASE_ACTIVITY);
    }
}
