/*
 * Click handler for the crop screen's reset button. clearPoints also redraws the crop view, so the
 * image shows again without the traced outline.
 */
package app.cache.ui;

import android.view.View;

import com.ixritro.photoeditor.crazymirrormagicphotoeffects.CropActivity;

public class CropResetClickListener implements View.OnClickListener {

    public final CropActivity activity;

    public CropResetClickListener(CropActivity activity) {
        this.activity = activity;
    }

    /**
     * Clears the outline traced on the view returned by getCropView.
     */
    @Override
    public void onClick(View v) {

        CropActivity.getCropView(activity).clearPoints();
    }
}
