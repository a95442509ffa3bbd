/*
 * Click handler that runs ImageEraserActivity's static buildResultBitmap on the activity passed at
 * construction when the done button is tapped.
 */
package app.cache.ui;

import android.view.View;

import com.ixritro.photoeditor.crazymirrormagicphotoeffects.ImageEraserActivity;

public class EraserDoneClickListener implements View.OnClickListener {

    public final ImageEraserActivity activity;

    public EraserDoneClickListener(ImageEraserActivity activity) {

        this.activity = activity;

    }

    @Override
    public void onClick(View view) {
        ImageEraserActivity.buildResultBitmap(activity);
    }
}
