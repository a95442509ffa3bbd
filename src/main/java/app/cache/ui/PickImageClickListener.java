package app.cache.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.ixritro.photoeditor.crazymirrormagicphotoeffects.EffectsActivity;

public class PickImageClickListener implements View.OnClickListener{

    public final EffectsActivity.BackgroundAdapter adapter;
    public final int position;

    public PickImageClickListener(EffectsActivity.BackgroundAdapter backgroundAdapter, int position) {
        this.adapter = backgroundAdapter;
        this.position = position;
    }
    @Override
    public void onClick(View v) {

        // the first item opens the gallery, the others are built-in backgrounds
        if (position == 0) {
            // Tries ACTION_PICK on the user's (external) images first. If no app handles it, falls
            // back to a GET_CONTENT chooser for any image. Both use request code GALLERY_PICK.
            try {

                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                ((EffectsActivity) adapter.context).startActivityForResult(intent, EffectsActivity.GALLERY_PICK);
            } catch (ActivityNotFoundException e) {

                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                ((EffectsActivity) adapter.context).startActivityForResult(Intent.createChooser(intent,
                        "Select Picture"), EffectsActivity.GALLERY_PICK);

            }
        } else {

            // Positions above 0 index backgroundIds directly. Entry 0 is never shown from here,
            // and the array must be at least as long as the list.
            ((EffectsActivity) adapter.context).backgroundImage.setImageResource(adapter.ids[position]);
        }
    }
}
