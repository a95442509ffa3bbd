/*
 * Stand-in for Google's ads SDK, which no registry serves: a banner view that shows no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No ad service here: the banner stays empty. */
    public void loadAd(AdRequest request) {
    }
}
