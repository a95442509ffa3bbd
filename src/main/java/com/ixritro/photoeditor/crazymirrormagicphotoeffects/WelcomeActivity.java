/*
 * Splash screen: zooms the logo in, fills the static AppUtils settings and, when a network is
 * connected, starts AppsXmlFetchTask with this activity. The settings are the file cache, package
 * name, app name, version name and private preferences. The static instance field points at the
 * live screen from onCreate until onDestroy. An exception anywhere in setup is reported through
 * ErrorReportTask under the label WelcomeActivity-onCreate rather than thrown.
 */
package com.ixritro.photoeditor.crazymirrormagicphotoeffects;

import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.cache.ui.AppUtils;
import app.cache.ui.AppsXmlFetchTask;
import app.cache.ui.ErrorReportTask;
import app.cache.ui.FileCache;
import app.cache.ui.WelcomeAnimationListener;

import androidx.appcompat.app.AppCompatActivity;

public final class WelcomeActivity extends AppCompatActivity {
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this same activity.
     */
    public static WelcomeActivity instance;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            setContentView(R.layout.activity_welcome);
            instance = this;
            WelcomeActivity welcomeActivity = instance;
            if (welcomeActivity != null) {
                AppUtils.setFileCache(new FileCache(welcomeActivity));
                Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.zoomin);
                findViewById(R.id.logo_iv).startAnimation(loadAnimation);
                loadAnimation.setAnimationListener(new WelcomeAnimationListener(this));
                AppUtils.setPackageName(getPackageName());
                AppUtils.setAppName(getResources().getString(R.string.app_name));
                // getPackageInfo throws the checked NameNotFoundException, which lands in the
                // catch below.
                AppUtils.setVersionName(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
                AppUtils.setPrefs(getSharedPreferences(getPackageName(), MODE_PRIVATE));
                if (new AppUtils().isNetworkConnected(this)) {
                    welcomeActivity = instance;
                    if (welcomeActivity != null) {
                        // The fetch runs only when isNetworkConnected reports a connection.
                        // Offline, setup ends once the settings are stored.
                        new AppsXmlFetchTask(welcomeActivity).execute(new String[]{""});
                    }

                    return;
                }
                return;
            }

        } catch (Exception exception) {
            // Sends the step label and the exception's message to ErrorReportTask. The screen
            // stays open, with whatever setup finished before the failure.
            new ErrorReportTask().execute(new String[]{"WelcomeActivity-onCreate", exception.getLocalizedMessage()});
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the finished screen and its views be freed.
        if (instance == this) {
            instance = null;
        }
    }
}
