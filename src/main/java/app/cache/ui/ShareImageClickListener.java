package app.cache.ui;

import android.content.Intent;
import android.view.View;

import com.ixritro.photoeditor.crazymirrormagicphotoeffects.CreationsActivity;

public class ShareImageClickListener implements View.OnClickListener {

    public final CreationsActivity.CreationsAdapter holder;
    public final int position;

    public ShareImageClickListener(CreationsActivity.CreationsAdapter creationsAdapter, int position) {
        this.holder = creationsAdapter;
        this.position = position;
    }
    /**
     * Opens a chooser to share the image at this position. The stream URI comes from getFileUri,
     * and the text adds a store link built from this app's package name.
     */
    @Override
    public void onClick(View v) {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, CreationsActivity.getFileUri(holder.creationsActivity,holder.paths.get(position)));
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_TEXT, "\n Let me recommend you this application\n\n"
                + "https://play.google.com/store/apps/details?id=" + holder.creationsActivity.getPackageName() + "\n\n");
        holder.creationsActivity.startActivity(Intent.createChooser(intent, "Send to..."));
    }
}
