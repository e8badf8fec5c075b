// Stand-in for the Google Mobile Ads SDK, which is not served and cannot run here: no ad is ever shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A banner view that shows nothing and takes no room. */
public class AdView extends View {
    public AdView(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    /**
     * Empty here; the SDK's requests a banner.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
