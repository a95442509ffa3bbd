/*
 * Renders the editing layout, stickers included, into a new bitmap and saves it. On success it
 * tells the media scanner about the file, opens the share screen with its path and closes the
 * editor; on failure it shows a toast.
 */
package app.cache.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.ixritro.photoeditor.crazymirrormagicphotoeffects.EffectsActivity;
import com.ixritro.photoeditor.crazymirrormagicphotoeffects.ShareDemoActivity;

import java.io.File;

public class SaveImageClickListener implements View.OnClickListener {

    public final EffectsActivity activity;

    public SaveImageClickListener(EffectsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        activity.stickerView.setDrawingCacheEnabled(true);
        activity.stickerView.setShowBorders(true);
        // The bitmap takes the layout's current size, so the layout must already be measured;
        // createBitmap rejects a width or height of zero.
        Bitmap finalBitmap = Bitmap.createBitmap(activity.savingLayout.getWidth(), activity.savingLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(finalBitmap);
        activity.savingLayout.draw(canvas);
        // A null path means the save failed, which selects the failure branch below.
        String imagePath = activity.saveImage(finalBitmap);
        if (imagePath != null) {

            Toast.makeText(activity, "Image saved successfully....",
                    Toast.LENGTH_SHORT).show();
            // Scanning the file URI makes the new image show up in media queries such as the
            // gallery.
            activity.sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                    .parse("file://"
                            + new File(imagePath).getAbsolutePath())));

            Intent intent =new Intent(activity, ShareDemoActivity.class);
            intent.putExtra("SAVED_IMAGE_PATH",imagePath);
            activity.startActivity(intent);
            // Finishing here means Back from the share screen does not return to the editor.
            activity.finish();

        } else {

            Toast.makeText(activity, "Failed to save", Toast.LENGTH_SHORT).show();
        }

    }
}
