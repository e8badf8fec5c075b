/*
 * Sets up the app's main screen: a toolbar, an optional banner ad chosen by the first entry of
 * Vid_Application.adConfigs, and a ViewPager holding one video-folders page. The pager is built
 * only once read access to external storage is held. That happens either at once in onCreate or
 * later in onRequestPermissionsResult, after the user answers the system prompt; a refusal stores
 * false under the "Permission" preference and closes the screen. Each setup path stores true under
 * that preference, resets the static selectedCount and clears
 * VideoShowGalleryActivity.playedVideos, so the gallery starts with no played history.
 */
package com.zenlavex.hdplayer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.gallery.VideoFoldersFragment;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.zenlavex.mkvplayer.R;

import java.util.ArrayList;
import java.util.List;

public class VideoMainActivity extends AppCompatActivity {
    /**
     * Static so other screens can change it; reset to 0 each time the pager is built, and shown as
     * the toolbar title by onPostResume when above 0, e.g. a count of 3 gives the title "3".
     */
    public static int selectedCount;
    /**
     * Sent with the permission request and compared in onRequestPermissionsResult, so results for
     * any other request code are ignored.
     */
    public int permissionRequestCode = 101;
    public ViewPager viewPager;

    @Override
    public void onBackPressed() {
        BackPressHandler.handleBackPress();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.BLACK);
        setSupportActionBar(toolbar);

        // The banner is tried only when a network is connected, and entry 0 of adConfigs picks the
        // ad network: "admob" or "fb" loads a banner, and any other value shows none. adConfigs
        // must hold at least one entry at this point.
        if (isNetworkAvailable()) {
            if (Vid_Application.adConfigs.get(0).adNetwork.equals("admob"))
                loadAdMobBanner();
            else if (Vid_Application.adConfigs.get(0).adNetwork.equals("fb"))
                loadFacebookBanner();
        }
        // From API 23, reading external storage is a runtime permission. Without it the request is
        // made and the pager waits for onRequestPermissionsResult; with it, setup runs now. Older
        // versions grant it at install, so setup runs directly.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, permissionRequestCode);
            } else {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                editor.putBoolean("Permission", true);
                editor.apply();
                selectedCount = 0;
                viewPager = findViewById(R.id.viewpager);
                setupViewPager(viewPager);
                VideoShowGalleryActivity.playedVideos.clear();
            }
        } else {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            editor.putBoolean("Permission", true);
            editor.apply();
            selectedCount = 0;
            viewPager = findViewById(R.id.viewpager);
            setupViewPager(viewPager);
            VideoShowGalleryActivity.playedVideos.clear();
        }
    }

    /**
     * True only for a non-null active network that is both available and connected; any exception,
     * such as a missing connectivity service, counts as no network.
     */
    public boolean isNetworkAvailable() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        if (selectedCount > 0)
            setTitle(String.valueOf(selectedCount));
    }

    /**
     * Builds a fresh adapter with a single page, a VideoFoldersFragment titled "Videos"; fragments
     * and titles are kept at matching indexes.
     */
    public final void setupViewPager(ViewPager viewPager) {
        MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager());
        VideoFoldersFragment videoFoldersFragment = new VideoFoldersFragment();
        adapter.fragments.add(videoFoldersFragment);
        adapter.titles.add("Videos");
        viewPager.setAdapter(adapter);
    }

    /**
     * Any failure while building the banner or finding its container is caught, leaving the screen
     * without an ad.
     */
    public void loadAdMobBanner() {
        try {
            com.google.android.gms.ads.AdView mAdView = new com.google.android.gms.ads.AdView(this);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.setAdUnitId(Vid_Application.adConfigs.get(0).admobBannerId);
            mAdView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
            mAdView.loadAd(adRequest);
            LinearLayout linearLayout = findViewById(R.id.l_adview);
            linearLayout.addView(mAdView);
        } catch (Exception e) {
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array counts as a refusal here. A grant repeats the onCreate setup
        // and also clears VideoShowGalleryActivity.selectionStates.
        if (requestCode == this.permissionRequestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                editor.putBoolean("Permission", true);
                editor.apply();
                selectedCount = 0;
                viewPager = findViewById(R.id.viewpager);
                setupViewPager(this.viewPager);
                VideoShowGalleryActivity.selectionStates.clear();
                VideoShowGalleryActivity.playedVideos.clear();
                return;
            }
            // On refusal the flag is stored as false and the activity finishes, since the pager
            // can't list videos without read access.
            SharedPreferences.Editor editor2 = PreferenceManager.getDefaultSharedPreferences(this).edit();
            editor2.putBoolean("Permission", false);
            editor2.apply();
            Toast.makeText(this, "Permission refused.", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Uses the Facebook banner id meant for the main screen at a fixed 320x50 size; failures are
     * caught, so no banner appears.
     */
    public void loadFacebookBanner() {
        try {
            RelativeLayout mAdViewContainer = findViewById(R.id.adViewContainer);
            AdView adView = new AdView(this, Vid_Application.adConfigs.get(0).facebookMainBannerId, AdSize.BANNER_320_50);
            mAdViewContainer.addView(adView);
            adView.loadAd();
        } catch (Exception e) {
        }
    }

    /**
     * Pages come from the fragments list in order, so the page count always equals
     * fragments.size().
     */
    public class MainPagerAdapter extends FragmentPagerAdapter {

        public final List<Fragment> fragments = new ArrayList<>();

        public final List<String> titles = new ArrayList<>();

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * i must be below the count that getCount() returns, the size of fragments.
         */
        @Override
        public Fragment getItem(int i) {
            return this.fragments.get(i);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }
    }
}
