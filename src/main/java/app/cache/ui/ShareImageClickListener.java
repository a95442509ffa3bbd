/*
 * Opens a share chooser for the creation at its row, attaching the file URI from
 * CreationsActivity.getFileUri along with a message that recommends this app.
 */
package app.cache.ui;

import android.content.Intent;
import android.view.View;

import com.ixritro.photoeditor.crazymirrormagicphotoeffects.CreationsActivity;

public class ShareImageClickListener implements View.OnClickListener {

    public final CreationsActivity.CreationsAdapter adapter;
    public final int position;

    public ShareImageClickListener(CreationsActivity.CreationsAdapter creationsAdapter, int position) {
        this.adapter = creationsAdapter;
        this.position = position;
    }
    @Override
    public void onClick(View v) {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, CreationsActivity.getFileUri(adapter.creationsActivity,adapter.paths.get(position)));
        intent.setType("image/png");
        // The store link is built from the running package name, so it always points at this app's
        // listing.
        intent.putExtra(Intent.EXTRA_TEXT, "\n Let me recommend you this application\n\n"
                + "https://play.google.com/store/apps/details?id=" + adapter.creationsActivity.getPackageName() + "\n\n");
        // Wrapping the intent in a chooser asks the user to pick a target on every share.
        adapter.creationsActivity.startActivity(Intent.createChooser(intent, "Send to..."));
    }
}
