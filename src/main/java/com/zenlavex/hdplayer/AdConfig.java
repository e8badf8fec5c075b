/*
 * Holds one ad setting as plain public fields with no checks. Vid_Application fills it from string
 * resources.
 */
package com.zenlavex.hdplayer;

/**
 * One ad setting: the banner network ("admob" or "fb") and the ad unit ids the screens read.
 */
public class AdConfig {
    public String adNetwork;
    public String admobBannerId;
    public String admobInterstitialId;
    public String facebookMainBannerId;
    public String facebookGalleryBannerId;
}
