/*
 * Robolectric tests of the folder gallery, reached the way a user reaches it: launch the main
 * screen, tap the Movies row and build the gallery from the intent that was started. They check
 * the listed names and thumbnail loads, a tap that leads into the full-screen player, long-press
 * delete, and both back paths. Every test uses the one Movies folder from phoneWithVideos, plus
 * any files the test itself adds.
 */
package com.zenlavex.hdplayer;

import static com.zenlavex.hdplayer.StartApp.addVideo;
import static com.zenlavex.hdplayer.StartApp.launchMain;
import static com.zenlavex.hdplayer.StartApp.rows;
import static com.zenlavex.hdplayer.StartApp.touchRow;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.Request;
import com.zenlavex.mkvplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class VideoShowGalleryActivityTest {
    File first;
    File second;

    @Before
    public void phoneWithVideos() throws IOException {
        StartApp.registerMediaDatabase();
        second = addVideo("Movies", "sea.mp4", 200);
        first = addVideo("Movies", "film.part1.mkv", 100);
    }

    /** Opens the Movies folder from the main screen, as a user would. */
    static VideoShowGalleryActivity openGallery() {
        VideoMainActivity main = launchMain();
        // Row 0 is Movies, the only folder here.
        touchRow(main.findViewById(R.id.recycler_view), 0, false);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Robolectric records startActivity without launching anything, so the gallery is built
        // from the recorded intent.
        VideoShowGalleryActivity gallery = Robolectric.buildActivity(VideoShowGalleryActivity.class, intent).setup().get();
        StartApp.idle();
        return gallery;
    }

    static RecyclerView videoList(VideoShowGalleryActivity gallery) {
        return gallery.findViewById(R.id.recycler_view);
    }

    @Test
    public void galleryListsTheVideosByPathWithNamesAndThumbnails() throws IOException {
        // A name without an extension, which the gallery lists unchanged.
        addVideo("Movies", "clip", 50);
        VideoShowGalleryActivity gallery = openGallery();
        assertEquals("Movies", ((TextView) gallery.findViewById(R.id.txt_Title)).getText().toString());
        RecyclerView list = videoList(gallery);
        // Names drop only the text after the last dot: film.part1.mkv shows film.part1.
        assertEquals(asList("clip", "film.part1", "sea"), rows(list, R.id.txt_file_names));
        for (int i = 0; i < list.getChildCount(); i++) {
            ImageView thumbnail = list.getChildAt(i).findViewById(R.id.image);
            // Glide keeps its request in this view tag once a load starts, so a Request there
            // shows that a thumbnail load was started.
            assertTrue(thumbnail.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) instanceof Request);
        }
    }

    @Test
    public void tappingAVideoPlaysItFullScreen() {
        VideoShowGalleryActivity gallery = openGallery();
        // Without clip, the rows are film.part1 then sea, so row 1 is sea.mp4.
        touchRow(videoList(gallery), 1, false);
        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(VideoFullscreenActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(second.getPath(), started.getStringExtra("Video_Path"));
        assertEquals("sea.mp4", started.getStringExtra("Name"));
        // playedVideos records the tapped path, and currentPosition holds the tapped row, 1.
        assertEquals(asList(second.getPath()), VideoShowGalleryActivity.playedVideos);
        assertEquals(1, VideoGalleryActivity.currentPosition);

        // Builds the player from the same intent to check that it reads both extras.
        VideoFullscreenActivity player = Robolectric.buildActivity(VideoFullscreenActivity.class, started).setup().get();
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video_view));
        assertEquals(second.getPath(), video.getVideoPath());
        // ShadowVideoView records the start call as state START; nothing actually plays under
        // Robolectric.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals("sea.mp4", ((TextView) player.findViewById(R.id.txt_name)).getText().toString());
    }

    @Test
    public void longPressOnAVideoDeletesItOnlyOnOk() {
        VideoShowGalleryActivity gallery = openGallery();
        RecyclerView list = videoList(gallery);
        // Long-pressing row 0 targets film.part1.mkv.
        touchRow(list, 0, true);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Following file will be deleted permanently..\nfilm.part1.mkv",
                ((TextView) dialog.findViewById(me.drakeet.materialdialog.R.id.message)).getText().toString());
        dialog.findViewById(me.drakeet.materialdialog.R.id.btn_n).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(first.exists());
        // Cancel keeps both files and both rows.
        assertEquals(asList("film.part1", "sea"), rows(list, R.id.txt_file_names));

        touchRow(list, 0, true);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // OK deletes only that file, refreshes the list and removes its path from videoPaths.
        dialog.findViewById(me.drakeet.materialdialog.R.id.btn_p).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(first.exists());
        assertTrue(second.exists());
        assertEquals(asList("sea"), rows(list, R.id.txt_file_names));
        assertEquals(asList(second.getPath()), gallery.videoPaths);
    }

    @Test
    public void backControlAndBackKeyResetTheSelectionAndClose() {
        // false uses the on-screen rel_back control and true the hardware back key; both must
        // reset the selection and finish.
        for (boolean key : new boolean[]{false, true}) {
            VideoShowGalleryActivity gallery = openGallery();
            VideoMainActivity.selectedCount = 1;
            VideoShowGalleryActivity.selectionStates.add(true);
            if (key) {
                gallery.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                gallery.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else {
                gallery.findViewById(R.id.rel_back).performClick();
            }
            assertEquals(0, VideoMainActivity.selectedCount);
            assertTrue(VideoShowGalleryActivity.selectionStates.isEmpty());
            assertTrue(gallery.isFinishing());
        }
    }
}
