/*
 * Moves from the welcome screen to MainActivity once its animation ends; the start and repeat
 * events do nothing.
 */
package app.cache.ui;

import android.content.Intent;
import android.view.animation.Animation;

import com.ixritro.photoeditor.crazymirrormagicphotoeffects.MainActivity;
import com.ixritro.photoeditor.crazymirrormagicphotoeffects.WelcomeActivity;

public final class WelcomeAnimationListener implements Animation.AnimationListener {

    public final WelcomeActivity activity;

    public WelcomeAnimationListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        // Finishing the welcome activity means Back from MainActivity does not return to it.
        activity.finish();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
