/*
 * Stand-in for the Play-services banner view (not served here). There is no ad server, so
 * loadAd loads nothing and the listener is never told of an ad: the banner stays as the layout
 * left it, hidden.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }
}
