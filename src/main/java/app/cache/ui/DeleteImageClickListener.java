/*
 * Deletes the creation file at its row's position, then rebuilds the list and shows a toast
 * telling whether the delete worked.
 */
package app.cache.ui;

import android.view.View;
import android.widget.Toast;

import com.ixritro.photoeditor.crazymirrormagicphotoeffects.CreationsActivity;

import java.io.File;

public class DeleteImageClickListener implements View.OnClickListener {

    public final CreationsActivity.CreationsAdapter adapter;
    public final int position;

    public DeleteImageClickListener(CreationsActivity.CreationsAdapter creationsAdapter, int position) {
        this.adapter = creationsAdapter;
        this.position = position;
    }
    @Override
    public void onClick(View v) {

        File delFile = new File(adapter.paths.get(position));
        // If the file is already gone, nothing happens: there is no toast and no refresh.
        if (delFile.exists()) {

            if (delFile.delete())
            {
                // Instead of editing this adapter's paths, the list gets a fresh adapter over the
                // reloaded paths, so it matches the files now on disk.
                CreationsActivity.getRecyclerView(adapter.creationsActivity).setAdapter(adapter.creationsActivity.new CreationsAdapter(CreationsActivity.reloadCreationPaths(adapter.creationsActivity)));
                Toast.makeText(adapter.creationsActivity, "Image deleted..", Toast.LENGTH_SHORT).show();
            }
            else {
                Toast.makeText(adapter.creationsActivity, "Failed to delete.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
