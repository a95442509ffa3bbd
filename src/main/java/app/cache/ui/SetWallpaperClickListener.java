/*
 * Decodes the creation at its row's path and sets it as the system wallpaper through the
 * application context.
 */
package app.cache.ui;

import android.app.WallpaperManager;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Toast;

import com.ixritro.photoeditor.crazymirrormagicphotoeffects.CreationsActivity;

import java.io.IOException;

public class SetWallpaperClickListener implements View.OnClickListener {

    public final CreationsActivity.CreationsAdapter adapter;
    public final int position;

    public SetWallpaperClickListener(CreationsActivity.CreationsAdapter creationsAdapter, int position) {
        this.adapter = creationsAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        WallpaperManager wallpaper = WallpaperManager.getInstance(adapter.creationsActivity.getApplicationContext());
        try {
            // The whole file is decoded at full size. On success a toast confirms it; an
            // IOException is only printed, so the user sees no message when it fails.
            wallpaper.setBitmap(BitmapFactory.decodeFile(adapter.paths.get(position)));
            Toast.makeText(adapter.creationsActivity, "Set image as wallpaper.", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {

            e.printStackTrace();
        }
    }
}
