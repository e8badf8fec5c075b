/*
 * Lists the device's video folders from MediaStore, one row per bucket name with its video count,
 * and lets the user open or delete a folder. onCreate gathers unique bucket names, each with one
 * sample file path. onCreateView sorts the names, realigns the paths, counts each folder's videos
 * through loadVideos and binds the lists to AlbumAdapter. A tap on a row reloads that folder's
 * videos into the static videoPaths and starts VideoShowGalleryActivity. A long press opens a
 * confirm dialog whose OK handler deletes the folder.
 */
package app.gallery;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.hdplayer.VideoShowGalleryActivity;
import com.zenlavex.mkvplayer.R;

import me.drakeet.materialdialog.MaterialDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class VideoFoldersFragment extends Fragment {
    /**
     * Video count per row, appended to by loadVideos. onCreateView fills it in sorted-name order,
     * so index i matches folderNames at i.
     */
    public static List<Integer> folderSizes = new ArrayList();
    public static RecyclerView recyclerView;
    /**
     * Paths of the videos in the folder last passed to loadVideos, newest first.
     */
    public static List<String> videoPaths = new ArrayList();
    public AlbumAdapter adapter;
    /**
     * The open delete dialog, kept so DeleteClickListener and CancelClickListener can dismiss it.
     */
    public MaterialDialog deleteDialog;
    /**
     * For each row, the path of the most recently added existing video in that folder. Its parent
     * directory is the folder itself.
     */
    public List<String> folderPaths = new ArrayList();
    public List<String> folderNames = new ArrayList();
    /**
     * One false flag per path kept by the latest loadVideos call, cleared at the start of each
     * call.
     */
    public static List<Boolean> selectedFlags = new ArrayList<>();
    /**
     * MediaStore columns for the bucket (folder) name and the file path.
     */
    public final String[] folderProjection = new String[]{"bucket_display_name", "_data"};
    /**
     * File path and display name columns. Only the path is read.
     */
    public final String[] videoProjection = new String[]{"_data", "_display_name"};

    /**
     * Turns touches on the folder list into actions: a tap opens a folder and a long press asks to
     * delete it. It reaches the fragment through the DefaultSelectionListener it is given.
     */
    public static class VideoTouchListener implements RecyclerView.OnItemTouchListener {
        public SelectionListener selectionListener;
        public GestureDetector gestureDetector;

        public class LongPressListener extends GestureDetector.SimpleOnGestureListener {
            final RecyclerView recyclerView;
            final SelectionListener selectionListener;

            LongPressListener(RecyclerView recyclerView, SelectionListener selectionListener) {
                this.recyclerView = recyclerView;
                this.selectionListener = selectionListener;
            }

            /**
             * Returning true makes the detector report a completed tap, which
             * onInterceptTouchEvent uses to open a folder.
             */
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The row is found from the press point, so a press that lands outside any row
                // does nothing.
                View child = this.recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && this.selectionListener != null) {
                    int position = this.recyclerView.getChildAdapterPosition(child);
                    VideoFoldersFragment videoFoldersFragment = ((DefaultSelectionListener) this.selectionListener).fragment;
                    MaterialDialog dialog = new MaterialDialog(videoFoldersFragment.getActivity());
                    dialog.setTitle("Delete");
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("Following file will be deleted permanently..\n");
                    stringBuilder.append(videoFoldersFragment.folderNames.get(position));
                    dialog.setMessage(stringBuilder.toString());
                    dialog.setPositiveButton("OK", new DeleteClickListener(videoFoldersFragment, position));
                    dialog.setNegativeButton("CANCEL", videoFoldersFragment.new CancelClickListener());
                    // Stored before showing so the button handlers can dismiss this same dialog.
                    videoFoldersFragment.deleteDialog = dialog;
                    videoFoldersFragment.deleteDialog.show();
                }
            }
        }

        public VideoTouchListener(Context context, RecyclerView recyclerView, SelectionListener selectionListener) {
            this.selectionListener = selectionListener;
            this.gestureDetector = new GestureDetector(context, new LongPressListener(recyclerView, selectionListener));
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // Acts only when a row is under the touch, a listener is set and the detector reports
            // the event as handled, as it does for a single tap.
            if (!(child == null || this.selectionListener == null || !this.gestureDetector.onTouchEvent(e))) {
                int position = rv.getChildAdapterPosition(child);
                DefaultSelectionListener defaultSelectionListener = (DefaultSelectionListener) this.selectionListener;
                VideoFoldersFragment videoFoldersFragment = defaultSelectionListener.fragment;
                // Fills videoPaths with this folder's videos before the activity starts.
                videoFoldersFragment.loadVideos(videoFoldersFragment.folderNames.get(position));
                Intent mIntent = new Intent(defaultSelectionListener.fragment.getContext(), VideoShowGalleryActivity.class);
                mIntent.putExtra("Title", defaultSelectionListener.fragment.folderNames.get(position));
                mIntent.putExtra("FROM", "Videos");
                defaultSelectionListener.fragment.startActivity(mIntent);
            }
            // Never intercepts, so RecyclerView keeps scrolling normally.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }
    }

    /**
     * Marker type whose only use here is to carry the fragment through DefaultSelectionListener.
     */
    public interface SelectionListener {
    }

    public class CancelClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            deleteDialog.dismiss();
        }
    }

    public class DefaultSelectionListener implements SelectionListener {
        // the enclosing fragment, reached from the static touch listener
        final VideoFoldersFragment fragment = VideoFoldersFragment.this;
    }

    /**
     * Queries MediaStore for videos whose bucket name equals bucketName, newest first, keeping
     * each path once and only if the file still exists. The result replaces videoPaths, resets
     * selectedFlags to one false per kept path and appends the count to folderSizes. Calling it
     * once per folder in order therefore builds folderSizes in that order.
     */
    public void loadVideos(String bucketName) {
        selectedFlags.clear();
        Cursor cursor = getContext().getContentResolver()
                .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoProjection, "bucket_display_name=?", new String[]{bucketName}, "date_added DESC");
        List<String> paths = new ArrayList(cursor.getCount());
        HashSet pathsSet = new HashSet();
        // An empty result skips the loop and records a count of 0.
        if (cursor.moveToFirst()) {
            int dataColumnIndex = cursor.getColumnIndexOrThrow("_data");
            do {
                String path = cursor.getString(dataColumnIndex);
                // Duplicate rows for the same path are dropped, and so are rows whose file is
                // gone.
                if (new File(path).exists() && !pathsSet.contains(path)) {
                    paths.add(path);
                    pathsSet.add(path);
                    selectedFlags.add(Boolean.valueOf(false));
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        videoPaths.clear();
        videoPaths.addAll(paths);
        folderSizes.add(Integer.valueOf(videoPaths.size()));
    }
    /**
     * Deletes a directory tree depth first: plain files inside are deleted, subdirectories go
     * through this method, and then the directory itself is deleted. The result is only that of
     * the last delete, since child results are not checked. A missing file gets false from
     * File.delete.
     */
    public static boolean deleteRecursively(File file) {
        if (file.exists()) {
            File[] files = file.listFiles();
            // A null listing ends the call with true, and nothing is deleted.
            if (files == null) {
                return true;
            }
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteRecursively(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }
        return file.delete();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        folderNames.clear();
        folderPaths.clear();
        videoPaths.clear();
        ContentResolver cr = getContext().getContentResolver();
        // Lists all videos newest first, so the path kept for each bucket is its most recently
        // added existing video.
        Cursor cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, folderProjection, null, null, "date_added DESC");
        List<String> names = new ArrayList(cursor.getCount());
        List<String> paths = new ArrayList(cursor.getCount());
        HashSet namesSet = new HashSet();
        if (cursor.moveToFirst()) {
            int nameColumnIndex = cursor.getColumnIndexOrThrow("bucket_display_name");
            int dataColumnIndex = cursor.getColumnIndexOrThrow("_data");
            do {
                String name = cursor.getString(nameColumnIndex);
                String path = cursor.getString(dataColumnIndex);
                // The first existing file for each bucket name wins. For example, if all three
                // files exist, the rows (Camera, a.mp4), (Camera, b.mp4) and (Movies, c.mkv) give
                // the names Camera and Movies with the paths a.mp4 and c.mkv.
                if (new File(path).exists() && !namesSet.contains(name)) {
                    names.add(name);
                    paths.add(path);
                    namesSet.add(name);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        folderNames.clear();
        folderPaths.clear();
        folderNames.addAll(names);
        folderPaths.addAll(paths);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_one, container, false);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        // Cleared because loadVideos below appends one count per folder.
        folderSizes.clear();
        List<String> unsortedNames = new ArrayList<>(this.folderNames);
        List<String> unsortedPaths = new ArrayList<>(this.folderPaths);
        // Natural String order, so uppercase names sort before lowercase ones.
        Collections.sort(this.folderNames);
        Collections.sort(folderSizes);
        // keep every path at the same index as its folder name
        this.folderPaths.clear();
        // Names are unique after onCreate, so indexOf finds the single matching path. The lookup
        // is quadratic in the folder count.
        for (String name : this.folderNames) {
            this.folderPaths.add(unsortedPaths.get(unsortedNames.indexOf(name)));
        }
        // Runs one query per folder. Afterwards videoPaths holds the videos of the last folder in
        // sorted order.
        for (int i = 0; i < this.folderNames.size(); i++) {
            loadVideos(this.folderNames.get(i));
        }
        // The adapter gets these same list objects, so removals made by DeleteClickListener show
        // after notifyDataSetChanged.
        this.adapter = new AlbumAdapter(this.folderNames, this.folderPaths, folderSizes, getContext());
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(this.adapter);
        // One touch listener handles both taps and long presses for every row.
        recyclerView.addOnItemTouchListener(new VideoTouchListener(getContext(), recyclerView, new DefaultSelectionListener()));
        this.adapter.notifyDataSetChanged();
        return rootView;
    }
}
