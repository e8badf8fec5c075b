/*
 * Shows media files as rows, each with a thumbnail and the file name without its extension. Each
 * MediaItem's type becomes the row view type, but every type is inflated from the same layout into
 * a VideoViewHolder. Glide loads each thumbnail straight from the file path.
 */
package app.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.zenlavex.mkvplayer.R;

import java.io.File;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public List<MediaItem> mediaFiles;

    public VideoAdapter(List<MediaItem> mediaFiles, Context context) {
        this.mediaFiles = mediaFiles;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Passes the item's own type through. onCreateViewHolder ignores it, so all types look the
        // same.
        return mediaFiles.get(position).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.media_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The item is looked up by the holder's current adapter position, not by the position
        // parameter.
        MediaItem media = mediaFiles.get(holder.getAdapterPosition());
        VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
        File file = new File(media.path);
        // Shows the file name without its last extension, e.g. "clip.part1.mkv" shows
        // "clip.part1". A name with no dot is shown whole.
        int dot = file.getName().lastIndexOf(".");
        videoViewHolder.nameText.setText(dot < 0 ? file.getName() : file.getName().substring(0, dot));
        // The thumbnail is decoded at 153 by 160 pixels, center-cropped and shown without a
        // fade-in. Skipping the memory cache makes each bind load the image again.
        Glide.with(this.context).load("file://" + media.path).override(153, 160).centerCrop().dontAnimate().skipMemoryCache(true).into(videoViewHolder.thumbnail);
    }

    @Override
    public int getItemCount() {
        return mediaFiles.size();
    }

    /**
     * Holds the thumbnail view and the name text view of one row.
     */
    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView nameText;

        public VideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.image);
            nameText = itemView.findViewById(R.id.txt_file_names);
        }
    }
}
