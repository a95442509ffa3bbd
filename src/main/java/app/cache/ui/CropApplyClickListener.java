package app.cache.ui;

import android.view.View;

import com.ixritro.photoeditor.crazymirrormagicphotoeffects.CropActivity;

public class CropApplyClickListener implements View.OnClickListener {

    public final CropActivity activity;

    public CropApplyClickListener(CropActivity activity) {
        this.activity = activity;
    }

    /**
     * Passes the click to a() on the view returned by getCropView.
     */
    @Override
    public void onClick(View v) {

        CropActivity.getCropView(activity).a();
    }
}
