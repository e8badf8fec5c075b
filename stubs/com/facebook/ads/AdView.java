// Stand-in for the Facebook Audience Network SDK, which loads its code from a dex at run time and cannot run here: no ad is ever shown.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** A banner view that shows nothing and takes no room. */
public class AdView extends View {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        setVisibility(GONE);
    }

    /**
     * Empty here; the SDK's loads a banner.
     */
    public void loadAd() {
    }
}
