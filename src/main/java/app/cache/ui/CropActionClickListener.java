/*
 * Forwards every click on its view to cropImage on the CropActivity it was built with; the clicked
 * view is not used.
 */
package app.cache.ui;

import android.view.View;

import com.ixritro.photoeditor.crazymirrormagicphotoeffects.CropActivity;

public class CropActionClickListener implements View.OnClickListener {

    public final CropActivity activity;

    public CropActionClickListener(CropActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        activity.cropImage();
    }
}
