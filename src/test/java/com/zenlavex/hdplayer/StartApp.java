/*
 * Robolectric helpers and a runnable start. They register the stub media provider, write video
 * files with matching provider rows, launch the main screen with permission granted, read the
 * texts of the laid-out rows and simulate taps and long presses. Order matters: the provider must
 * be registered before addVideo inserts, and videos must exist before launchMain, because the
 * folder rows are read from the provider when the screen starts. launchMain, rows and touchRow
 * idle the main looper, so queued UI work has run before views are read.
 */
package com.zenlavex.hdplayer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.mkvplayer.R;

import media.MediaDatabaseProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: launches the app as Android would, on a phone whose media database holds the video files
 * made here, and prints the main screen's folder rows. The tests use the same steps.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws IOException {
        registerMediaDatabase();
        addVideo("Movies", "holiday.mp4", 100);
        addVideo("Movies", "concert.mkv", 200);
        addVideo("Camera", "birthday.mp4", 300);
        VideoMainActivity activity = launchMain();
        System.out.println("Main screen \"" + activity.getTitle() + "\", folder rows:");
        // Prints one line per laid-out folder row; the tests' expected order puts Camera - 1 video
        // before Movies - 2 videos.
        for (String row : rows(activity.findViewById(R.id.recycler_view), R.id.title, R.id.txt_count_size)) {
            System.out.println("  " + row);
        }
    }

    /** Launches the main screen with storage permission granted, as Android would. */
    static VideoMainActivity launchMain() {
        // Granting before the build matters: without it the activity requests the permission and
        // builds no page (see the permission test).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // setup runs create, start, postCreate, resume and visible, so the views are attached and
        // laid out before they are read.
        VideoMainActivity activity = Robolectric.buildActivity(VideoMainActivity.class).setup().get();
        idle();
        return activity;
    }

    static void registerMediaDatabase() {
        // Binds the stub to authority media, so queries and inserts on
        // MediaStore.Video.Media.EXTERNAL_CONTENT_URI reach it; call this before any addVideo.
        Robolectric.setupContentProvider(MediaDatabaseProvider.class, "media");
    }

    /** Makes a video file in a folder of the phone's storage and registers it, as the media scanner would. */
    static File addVideo(String folder, String name, long dateAdded) throws IOException {
        File file = new File(new File(Environment.getExternalStorageDirectory(), folder), name);
        file.getParentFile().mkdirs();
        // Writes 16 bytes so the file really exists on disk; the lists skip rows whose file is
        // gone, as the deleted files in the tests show.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[16]);
        }
        ContentValues values = new ContentValues();
        // The keys match the stub's video table columns; date_added sets the order within a
        // folder, newest first in the tapped-folder test.
        values.put("_data", file.getPath());
        values.put("_display_name", name);
        values.put("bucket_display_name", folder);
        values.put("date_added", dateAdded);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    static void idle() {
        // Runs every task already queued on the main looper, such as posted layout and adapter
        // updates, without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of each laid-out row, its views' texts joined by " - ". */
    static List<String> rows(RecyclerView list, int... textIds) {
        // Idles first so pending adapter changes are laid out; only laid-out children are read, so
        // rows scrolled off screen are missed.
        idle();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (int id : textIds) {
                // Each id must name a TextView in the row, or the cast fails; title and count
                // give, for example, Movies - 2 videos.
                row.append(row.length() > 0 ? " - " : "").append(((TextView) list.getChildAt(i).findViewById(id)).getText());
            }
            rows.add(row.toString());
        }
        return rows;
    }

    /** Touches the row at position: a tap, or a press held past the long-press time. */
    static void touchRow(RecyclerView list, int position, boolean longPress) {
        // getChildAt indexes laid-out children, so position matches the adapter position only
        // while the list is scrolled to the top.
        View row = list.getChildAt(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // Down and up share the down time, which marks them as one gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (longPress) {
            // Advancing the looper clock by one second passes the long-press timeout, so the
            // long-click callback fires before the up event.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Lets click handlers and work they post finish before the caller checks the results.
        idle();
    }
}
