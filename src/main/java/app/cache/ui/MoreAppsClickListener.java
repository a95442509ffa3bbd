/*
 * Click handler that reads a link from the preferences file named after the package and opens it
 * with ACTION_VIEW.
 */
package app.cache.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ixritro.photoeditor.crazymirrormagicphotoeffects.ShareDemoActivity;

/**
 * Opens the promoted app's link that AppsXmlFetchTask stored as newappurl, or this app's store
 * page when none is stored.
 */
public class MoreAppsClickListener implements View.OnClickListener {

    public final ShareDemoActivity activity;

    public MoreAppsClickListener(ShareDemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // When the key is absent, this falls back to the store page built from this app's own
        // package id.
        String url = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getString("newappurl",
                "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        // The parsed link goes to whichever app the system resolves for ACTION_VIEW.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
