/*
 * Shows the tapped creation full size in the activity's preview dialog.
 */
package app.cache.ui;

import android.graphics.BitmapFactory;
import android.view.View;

import com.ixritro.photoeditor.crazymirrormagicphotoeffects.CreationsActivity;

public class ShowImageClickListener implements View.OnClickListener {

    public final CreationsActivity.CreationsAdapter adapter;
    public final int position;

    public ShowImageClickListener(CreationsActivity.CreationsAdapter creationsAdapter, int position) {
        this.adapter = creationsAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        // The file is decoded again on each click, and the image is set before the dialog opens so
        // it never shows a stale picture.
        adapter.creationsActivity.selectedImageView.setImageBitmap(BitmapFactory.decodeFile(adapter.paths.get(position)));
        CreationsActivity.getDialog(adapter.creationsActivity).show();
    }
}
