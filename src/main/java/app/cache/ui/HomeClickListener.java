/*
 * Click handler that starts MainActivity and then finishes the share screen it was built with.
 */
package app.cache.ui;

import android.content.Intent;
import android.view.View;

import com.ixritro.photoeditor.crazymirrormagicphotoeffects.MainActivity;
import com.ixritro.photoeditor.crazymirrormagicphotoeffects.ShareDemoActivity;

/** Goes back to the start screen and closes the share screen. */
public class HomeClickListener implements View.OnClickListener {

    public final ShareDemoActivity activity;

    public HomeClickListener(ShareDemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, MainActivity.class);
        // CLEAR_TOP closes every activity above an existing MainActivity in the task, so Back from
        // the start screen does not lead into the editing screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }
}
