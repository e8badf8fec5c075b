/*
 * Robolectric tests of the main screen, driven through its views: choice of ad banner, the storage
 * permission flow, the folder list built from the media provider, tapping and long-pressing
 * folders, and the back key. Each test starts from phoneWithVideos. Some of its files are deleted
 * after being registered, so the checks also show that rows whose file is missing are skipped and
 * that a folder holding only such rows gets no row. Tests change the static ad config and the
 * selection state directly, because these live outside any activity.
 */
package com.zenlavex.hdplayer;

import static com.zenlavex.hdplayer.StartApp.addVideo;
import static com.zenlavex.hdplayer.StartApp.launchMain;
import static com.zenlavex.hdplayer.StartApp.rows;
import static com.zenlavex.hdplayer.StartApp.touchRow;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.gallery.VideoFoldersFragment;

import com.zenlavex.mkvplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class VideoMainActivityTest {
    /**
     * The files are kept so that tests can compare paths and check which files survive a delete.
     */
    File older;
    File newer;
    File camera;

    @Before
    public void phoneWithVideos() throws IOException {
        StartApp.registerMediaDatabase();
        older = addVideo("Movies", "old.mp4", 100);
        newer = addVideo("Movies", "new.mp4", 200);
        // Registered, then deleted: its provider row stays but the file is gone, so Movies still
        // counts 2 videos.
        addVideo("Movies", "gone.mp4", 300).delete();
        camera = addVideo("Camera", "party.mp4", 50);
        // Trash's only video is deleted, so no Trash row is expected.
        addVideo("Trash", "only.mp4", 400).delete();
    }

    static RecyclerView folderList(VideoMainActivity activity) {
        return activity.findViewById(R.id.recycler_view);
    }

    static boolean prefPermission() {
        // Reads the Permission flag that the main screen stores in default shared preferences; it
        // is false when never written.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("Permission", false);
    }

    @Test
    public void startShowsToolbarAndBannerOfTheConfiguredNetwork() {
        VideoMainActivity activity = launchMain();
        assertTrue(activity.findViewById(R.id.toolbar).isShown());
        assertTrue(activity.getSupportActionBar() != null);
        // admob comes from the ad_network string resource read in Vid_Application.onCreate.
        assertEquals("admob", Vid_Application.adConfigs.get(0).adNetwork);
        // The stub AdView is GONE, so this checks only that an admob view was added to l_adview.
        assertTrue(((ViewGroup) activity.findViewById(R.id.l_adview)).getChildAt(0) instanceof com.google.android.gms.ads.AdView);
    }

    @Test
    public void bannerFollowsTheNetworkSettingAndStaysOffWhileOffline() {
        // Set before launch because the screen reads adNetwork while starting; fb puts the banner
        // in adViewContainer and leaves l_adview empty.
        Vid_Application.adConfigs.get(0).adNetwork = "fb";
        VideoMainActivity activity = launchMain();
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.l_adview)).getChildCount());
        assertTrue(((ViewGroup) activity.findViewById(R.id.adViewContainer)).getChildAt(0) instanceof com.facebook.ads.AdView);

        Vid_Application.adConfigs.get(0).adNetwork = "admob";
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the screen adds no banner to either container.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity = launchMain();
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.l_adview)).getChildCount());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.adViewContainer)).getChildCount());
    }

    @Test
    public void permissionIsAskedAndRefusedOrEmptyResultFinishes() {
        // Runs the flow twice: once denied, and once with an empty result array, as Android
        // delivers when the request is cancelled. Both must end the same way.
        for (int[] result : new int[][]{{PackageManager.PERMISSION_DENIED}, {}}) {
            // No permission is granted here, so starting asks for it with request code 101 and
            // leaves viewPager unset.
            VideoMainActivity activity = Robolectric.buildActivity(VideoMainActivity.class).setup().get();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            assertEquals(101, request.requestCode);
            assertEquals(asList(Manifest.permission.READ_EXTERNAL_STORAGE), asList(request.requestedPermissions));
            assertNull(activity.viewPager);

            // The result is delivered by hand, since Robolectric does not answer permission
            // requests itself.
            activity.onRequestPermissionsResult(101, request.requestedPermissions, result);
            assertFalse(prefPermission());
            assertEquals("Permission refused.", ShadowToast.getTextOfLatestToast());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void permissionGrantedInTheResultBuildsTheVideosPage() {
        VideoMainActivity activity = Robolectric.buildActivity(VideoMainActivity.class).setup().get();
        shadowOf(activity).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Granting on the shadow and passing GRANTED match what a phone reports after the user
        // allows.
        activity.onRequestPermissionsResult(101, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(prefPermission());
        VideoMainActivity.MainPagerAdapter pages = (VideoMainActivity.MainPagerAdapter) activity.viewPager.getAdapter();
        assertEquals(asList("Videos"), pages.titles);
        assertTrue(pages.getItem(0) instanceof VideoFoldersFragment);
        // The folder rows appear even though the page is built only from the result, not at
        // launch.
        assertEquals(asList("Camera - 1 video", "Movies - 2 videos"), rows(folderList(activity), R.id.title, R.id.txt_count_size));
    }

    @Test
    public void folderListHasOneSortedRowPerBucketWithAnExistingVideo() {
        VideoMainActivity activity = launchMain();
        assertTrue(prefPermission());
        assertEquals(1, activity.viewPager.getAdapter().getCount());
        assertEquals(asList("Camera - 1 video", "Movies - 2 videos"), rows(folderList(activity), R.id.title, R.id.txt_count_size));
    }

    @Test
    public void tappingAFolderOpensItsExistingVideosNewestFirst() {
        VideoMainActivity activity = launchMain();
        // Row 1 is Movies, after Camera.
        touchRow(folderList(activity), 1, false);
        // Static videoPaths holds the folder's existing files newest first: new.mp4 (200) before
        // old.mp4 (100). gone.mp4 (300) is dropped because its file was deleted.
        assertEquals(asList(newer.getPath(), older.getPath()), VideoFoldersFragment.videoPaths);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoShowGalleryActivity.class.getName(), started.getComponent().getClassName());
        // The extras carry the folder name and the name of the page that opened it.
        assertEquals("Movies", started.getStringExtra("Title"));
        assertEquals("Videos", started.getStringExtra("FROM"));
    }

    @Test
    public void longPressOnAFolderDeletesItsDirectoryOnlyOnOk() {
        VideoMainActivity activity = launchMain();
        RecyclerView list = folderList(activity);
        // Long-pressing row 0, Camera, must open the delete dialog and start no activity.
        touchRow(list, 0, true);
        assertNull(shadowOf(activity).getNextStartedActivity());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's views come from the materialdialog library layout, so its R ids are used.
        assertEquals("Delete", ((TextView) dialog.findViewById(me.drakeet.materialdialog.R.id.title)).getText().toString());
        assertEquals("Following file will be deleted permanently..\nCamera",
                ((TextView) dialog.findViewById(me.drakeet.materialdialog.R.id.message)).getText().toString());
        // btn_n cancels: the dialog closes and the file and row remain.
        dialog.findViewById(me.drakeet.materialdialog.R.id.btn_n).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(camera.exists());
        assertEquals(asList("Camera - 1 video", "Movies - 2 videos"), rows(list, R.id.title, R.id.txt_count_size));

        touchRow(list, 0, true);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // btn_p confirms: the whole Camera directory goes, not only party.mp4, and the list
        // refreshes to Movies alone.
        dialog.findViewById(me.drakeet.materialdialog.R.id.btn_p).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(camera.getParentFile().exists());
        assertTrue(newer.exists());
        assertEquals(asList("Movies - 2 videos"), rows(list, R.id.title, R.id.txt_count_size));
    }

    @Test
    public void backKeyResetsTheSelectionAndKeepsTheMainScreen() {
        VideoMainActivity activity = launchMain();
        // Selection state is set by hand, as if items had been selected.
        VideoMainActivity.selectedCount = 2;
        VideoShowGalleryActivity.selectionStates.add(true);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(0, VideoMainActivity.selectedCount);
        assertTrue(VideoShowGalleryActivity.selectionStates.isEmpty());
        // On the main screen, back resets the selection without finishing the activity.
        assertFalse(activity.isFinishing());
    }
}
