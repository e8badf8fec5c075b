// Stand-in for the Google Mobile Ads SDK, which is not served and cannot run here: no ad is ever shown.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
