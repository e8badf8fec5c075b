/*
 * Lists the videos of one folder in a RecyclerView and plays or deletes them. onCreate copies
 * VideoFoldersFragment.videoPaths into videoPaths, unless the "FROM" extra is "Images". It then
 * sorts the list and wraps each path in a MediaItem at the same index, so videoPaths and
 * videoItems are parallel lists that deletion must change together. A tap, detected by
 * RecyclerTouchListener, goes to VideoItemClickListener. If an interstitial ad is loaded it is
 * shown and playback starts from its close callback; otherwise VideoFullscreenActivity starts at
 * once with the path and file name. A long press opens a confirm dialog that deletes the file and
 * drops its entry from both lists.
 */
package com.zenlavex.hdplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.MediaItem;
import app.gallery.VideoAdapter;
import app.gallery.VideoFoldersFragment;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zenlavex.mkvplayer.R;

import me.drakeet.materialdialog.MaterialDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VideoShowGalleryActivity extends AppCompatActivity {
    /**
     * Holds the "FROM" extra of the last opened gallery; being static, it keeps that value across
     * instances.
     */
    public static String fromSource;
    /**
     * Static and shared with VideoMainActivity, which clears it; each tap also clears it, and the
     * path finally launched is then added.
     */
    public static ArrayList<String> playedVideos = new ArrayList<String>();
    public static List<Boolean> selectionStates = new ArrayList<>();
    public MaterialDialog deleteDialog;
    public VideoAdapter adapter;
    public List<String> videoPaths = new ArrayList<>();
    public List<MediaItem> videoItems = new ArrayList<>();
    public RecyclerView recyclerView;
    /**
     * Set by each tap before the ad is shown, so onAdClosed can launch the video that was tapped.
     */
    public int selectedPosition = 0;
    public RelativeLayout backLayout;
    public TextView titleView;
    public InterstitialAd interstitialAd;

    /**
     * Deletes children depth first and then the directory itself, because File.delete fails on a
     * non-empty directory. Only the result of the final delete is returned: a missing path gives
     * false, and child results are ignored, so a directory that couldn't be emptied also returns
     * false.
     */
    public static Boolean deleteRecursively(File dir) {

        if (dir.exists()) {
            if (dir.isDirectory()) {
                File[] children = dir.listFiles();
                if (children != null) {
                    for (File child : children) {
                        deleteRecursively(child);
                    }
                }
            } else {
                return dir.delete();
            }
        }
        return dir.delete();
    }

    @Override
    public void onBackPressed() {
        BackPressHandler.handleBackPress();
        finish();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_open_gallery);
        // The interstitial is created outside the try, so it is non-null afterwards; its setup and
        // first load sit inside the try, so a missing config only means no ad.
        interstitialAd = new InterstitialAd(VideoShowGalleryActivity.this);
        try {
            interstitialAd.setAdUnitId(Vid_Application.adConfigs.get(0).admobInterstitialId);
            interstitialAd.setAdListener(new AdListener() {
                public void onAdLoaded() {
                }

                // Playback for a tap that showed an ad starts here rather than in onItemClick,
                // using selectedPosition. A new ad is then requested so the next tap can show one.
                @Override
                public void onAdClosed() {
                    playedVideos.add(videoPaths.get(selectedPosition));
                    String path = videoPaths.get(selectedPosition);
                    // The name is everything after the last "/", e.g. "/sdcard/Movies/clip.mp4"
                    // gives "clip.mp4"; a path with no "/" gives the whole string, since
                    // lastIndexOf returns -1.
                    String videoName = path.substring(path.lastIndexOf("/") + 1);

                    Intent intent = new Intent(VideoShowGalleryActivity.this, VideoFullscreenActivity.class);
                    intent.putExtra("Video_Path", path);
                    intent.putExtra("Name", videoName);
                    startActivity(intent);
                    loadInterstitialAd();
                }
            });
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                    .build();
            interstitialAd.loadAd(adRequest);
        } catch (Exception e) {
        }
        titleView = findViewById(R.id.txt_Title);
        backLayout = findViewById(R.id.rel_back);

        // Same network check and adConfigs entry 0 choice as the main screen, but the Facebook
        // banner uses the gallery id.
        if (isNetworkAvailable()) {
            if (Vid_Application.adConfigs.get(0).adNetwork.equals("admob"))
                loadAdMobBanner();
            else if (Vid_Application.adConfigs.get(0).adNetwork.equals("fb"))
                loadFacebookBanner();
        }

        backLayout.setOnClickListener(new BackClickListener());
        // The empty-string prefix turns a missing "Title" extra into the text "null" instead of an
        // exception.
        titleView.setText("" + getIntent().getStringExtra("Title"));

        // The "FROM" extra must be present, since getExtras() and equals are called on the results
        // directly.
        fromSource = getIntent().getExtras().getString("FROM");
        videoPaths.clear();
        if (!fromSource.equals("Images")) {
            videoPaths.addAll(VideoFoldersFragment.videoPaths);
        }
        // Natural String order compares character codes, so e.g. "/v/B.mp4" sorts before
        // "/v/a.mp4". The MediaItems below are built after sorting, keeping both lists in the same
        // order.
        Collections.sort(videoPaths);
        for (int i = 0; i < videoPaths.size(); i++) {
            MediaItem item = new MediaItem();
            item.path = videoPaths.get(i);
            videoItems.add(item);
        }
        adapter = new VideoAdapter(videoItems, getApplicationContext());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, recyclerView, new VideoItemClickListener()));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public boolean isNetworkAvailable() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    public void loadFacebookBanner() {
        try {
            RelativeLayout mAdViewContainer = findViewById(R.id.adViewContainer);
            AdView adView = new AdView(this, Vid_Application.adConfigs.get(0).facebookGalleryBannerId, AdSize.BANNER_320_50);
            mAdViewContainer.addView(adView);
            adView.loadAd();
        } catch (Exception e) {
        }
    }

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

    /**
     * position is captured when the dialog opens. On OK it is used to delete the file and to
     * remove the same index from both videoItems and videoPaths, which keeps the lists aligned for
     * later taps.
     */
    public void showDeleteDialog(final int position) {
        final String path = videoItems.get(position).path;

        deleteDialog = new MaterialDialog(this);
        deleteDialog.setTitle("Delete");
        deleteDialog.setMessage("Following file will be deleted permanently..\n" + path.substring(path.lastIndexOf("/") + 1));
        deleteDialog.setPositiveButton("OK", new View.OnClickListener() {
            public void onClick(View view) {
                deleteRecursively(new File(videoItems.get(position).path));
                videoItems.remove(position);
                videoPaths.remove(position);
                adapter.notifyDataSetChanged();
                deleteDialog.dismiss();

            }
        });
        deleteDialog.setNegativeButton("CANCEL", new DeleteCancelListener());
        deleteDialog.show();
    }

    public final void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        interstitialAd.loadAd(adRequest);
    }

    public class VideoItemClickListener implements VideoShowGalleryActivity.RecyclerClickListener {

        final VideoShowGalleryActivity activity = VideoShowGalleryActivity.this;

        /**
         * Example: with a loaded ad, tapping item 2 stores selectedPosition 2 and shows the ad,
         * leaving playedVideos empty, so currentPosition is set to 0. Without a loaded ad, the
         * video starts at once and currentPosition becomes 1. Exceptions during launch are caught,
         * and currentPosition is still updated.
         */
        public void onItemClick(View view, final int position) {
            try {
                if (playedVideos.size() > 0) {
                    playedVideos.clear();
                }
                selectedPosition = position;
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    playedVideos.add(videoPaths.get(position));
                    String path = videoPaths.get(position);
                    String videoName = path.substring(videoPaths.get(position).lastIndexOf("/") + 1);

                    Intent intent = new Intent(VideoShowGalleryActivity.this, VideoFullscreenActivity.class);
                    intent.putExtra("Video_Path", path);
                    intent.putExtra("Name", videoName);
                    startActivity(intent);
                }

            } catch (Exception e) {
            }
            VideoGalleryActivity.currentPosition = playedVideos.size();
        }
    }

    public interface RecyclerClickListener {
    }

    // A tap plays the item, a long press offers to delete it.
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        public VideoShowGalleryActivity.RecyclerClickListener listener;
        public GestureDetector gestureDetector;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final VideoShowGalleryActivity.RecyclerClickListener listener) {
            this.listener = listener;
            this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

                // Returning true marks a completed single tap, which is what lets the detector
                // report a click in onInterceptTouchEvent(...).
                public boolean onSingleTapUp(MotionEvent motionEvent) {
                    return true;
                }

                public void onLongPress(MotionEvent motionEvent) {
                    View child = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                    // The touch point picks the child view, and its adapter position goes to
                    // showDeleteDialog on the activity that the listener holds.
                    if (child != null && listener != null) {
                        ((VideoItemClickListener) listener).activity.showDeleteDialog(recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        /**
         * The gesture detector is fed only events over an item while a listener is set. It returns
         * true at the end of a single tap, and only then is that item clicked. Returning false
         * keeps the RecyclerView's own scrolling and child touch handling.
         */
        public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
            View child = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
            if (!(child == null || this.listener == null || !this.gestureDetector.onTouchEvent(motionEvent))) {
                ((VideoItemClickListener) this.listener).onItemClick(child, recyclerView.getChildAdapterPosition(child));
            }
            return false;
        }

        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        }
    }

    public class BackClickListener implements View.OnClickListener {

        /**
         * The back control in the title bar follows the same path as the system back button.
         */
        public void onClick(View view) {
            onBackPressed();
        }
    }

    public class DeleteCancelListener implements View.OnClickListener {

        public void onClick(View view) {
            deleteDialog.dismiss();
        }
    }
}
