/*
 * Builds the single AdConfig from string resources when the process starts, before any activity.
 * It stores the config in a static list that the screens read.
 */
package com.zenlavex.hdplayer;

import android.app.Application;

import com.zenlavex.mkvplayer.R;

import java.util.ArrayList;
import java.util.List;

public class Vid_Application extends Application {
    /**
     * Filled at start with one entry from the app's string resources; the screens read entry 0.
     */
    public static List<AdConfig> adConfigs = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        AdConfig adConfig = new AdConfig();
        adConfig.adNetwork = getString(R.string.ad_network);
        adConfig.admobBannerId = getString(R.string.admob_banner_id);
        adConfig.admobInterstitialId = getString(R.string.admob_interstitial_id);
        adConfig.facebookMainBannerId = getString(R.string.fb_main_banner_id);
        adConfig.facebookGalleryBannerId = getString(R.string.fb_gallery_banner_id);
        // Each new Application instance replaces the entry, so a change made to entry 0 (as the
        // tests do with adNetwork) lasts only until the next onCreate.
        adConfigs.clear();
        adConfigs.add(adConfig);
    }
}
