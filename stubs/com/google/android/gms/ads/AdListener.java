/*
 * Stand-in for the Play-services ad listener (not served here).
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
