/*
 * Per-item click handler that the sticker adapter creates with the item's position. A tap returns
 * the sticker at that position as the activity result.
 */
package app.cache.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ixritro.photoeditor.crazymirrormagicphotoeffects.StickersActivity;

public class StickerItemClickListener implements View.OnClickListener {

    public final StickersActivity.StickerAdapter owner;
    public final int position;

    public StickerItemClickListener(StickersActivity.StickerAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    /**
     * Returns the picked sticker's drawable id to the editor and closes the sticker screen.
     */
    @Override
    public void onClick(View v) {
        // The adapter's context must be the hosting Activity; any other Context fails this cast.
        Activity activity = (Activity) owner.context;
        Intent data = new Intent();
        // position indexes the adapter's stickerIds array. intValue unboxes the entry, so the id
        // is sent as a plain int extra.
        data.putExtra("STICKER_DRAWABLE_ID", owner.stickerIds[position].intValue());
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
