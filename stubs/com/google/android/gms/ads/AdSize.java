// Stand-in for the Google Mobile Ads SDK, which is not served and cannot run here: no ad is ever shown.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
