/*
 * Binds album names and a parallel list of video counts to RecyclerView rows. Each row shows the
 * name and a count label. The adapter keeps the lists it is given rather than copying them, so the
 * owner can change them and call notifyDataSetChanged to refresh the display.
 */
package app.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.mkvplayer.R;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter {
    public List<Integer> videoCounts = new ArrayList();
    /**
     * Row titles. The index of each name matches the index of its count in videoCounts.
     */
    public List<String> albumNames;

    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        public TextView countText;
        public TextView title;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            countText = itemView.findViewById(R.id.txt_count_size);
        }
    }
    public AlbumAdapter(List<String> albumNames, List<String> albumPaths, List<Integer> videoCounts, Context context) {
        this.albumNames = albumNames;
        this.videoCounts = videoCounts;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AlbumViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.album_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AlbumViewHolder albumViewHolder = (AlbumViewHolder) holder;
        albumViewHolder.title.setText(albumNames.get(position));
        // A count of exactly 1 gives "1 video". Any other count, including 0, takes the plural, so
        // 3 gives "3 videos".
        if ((videoCounts.get(position)) == 1) {
            albumViewHolder.countText.setText(String.valueOf(videoCounts.get(position)) + " video");
        } else {
            albumViewHolder.countText.setText(String.valueOf(videoCounts.get(position)) + " videos");
        }

    }

    @Override
    public int getItemCount() {
        // The row count follows albumNames alone, so videoCounts needs an entry at every index
        // below this size or binding a row fails.
        return albumNames.size();
    }
}
