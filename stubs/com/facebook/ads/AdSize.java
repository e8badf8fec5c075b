// Stand-in for the Facebook Audience Network SDK, which loads its code from a dex at run time and cannot run here: no ad is ever shown.
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_320_50 = new AdSize();
}
