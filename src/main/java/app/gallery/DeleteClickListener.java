/*
 * Handles the OK button of the folder delete dialog. It deletes the directory that holds the
 * stored video path at the captured position, drops that row from the fragment's lists, refreshes
 * the list and closes the dialog.
 */
package app.gallery;

import android.view.View;

import java.io.File;

public class DeleteClickListener implements View.OnClickListener {
    public final VideoFoldersFragment fragment;
    public final int position;

    public DeleteClickListener(VideoFoldersFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The stored path is a video file, so its parent is the folder that gets deleted.
        VideoFoldersFragment.deleteRecursively(new File(new File(fragment.folderPaths.get(this.position)).getParent()));
        // Names, paths and counts are removed at the same index to stay parallel.
        fragment.folderNames.remove(this.position);
        fragment.folderPaths.remove(this.position);
        VideoFoldersFragment.folderSizes.remove(this.position);
        fragment.adapter.notifyDataSetChanged();
        fragment.deleteDialog.dismiss();
    }
}
