/*
 * Shows video files as square grid tiles, with a position-keyed selection set and file deletion.
 * The base ArrayAdapter gets no list, so count and lookup overrides serve the items list passed
 * in. getView builds or reuses a tile and asks Glide to load a thumbnail from the video file's
 * path. On success it swaps the spinner for a play icon. Selection changes call
 * notifyDataSetChanged so the grid redraws.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import app.files.model.FileDeleter;
import app.files.model.MediaFile;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zenrolio.whatscleaner.R;

import java.io.File;
import java.util.List;

public class VideoGridAdapter extends ArrayAdapter {

    public Context context;
    public int layoutResource;
    /**
     * A position is a key only while selected; unselected positions are deleted, not stored as
     * false.
     */
    public SparseBooleanArray selectedItems;
    /**
     * Replaced on every getView call with the row being returned.
     */
    public View currentView;
    public List<MediaFile> items;

    public FileDeleter fileDeleter;


    public MediaFile getFile(int position) {
        return items.get(position);
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids equal positions, so they are not stable across removals.
        return i;
    }

    /**
     * Deletes the file at its path, then removes the entry on the UI thread, which notifies the
     * view.
     */
    public void remove(MediaFile currentitem) {
        fileDeleter.delete(currentitem.path, context);
        RowRemoval.onUiThread(this, items, currentitem);
    }

    @Override
    public void remove(Object object) {
        // Forwards the base class's remove to the MediaFile overload; any other type throws
        // ClassCastException.
        remove((MediaFile) object);
    }

    public class VideoGridViewHolder {
        public ImageView thumbnail;
        public ImageView playButton;
        public ProgressBar progressBar;

    }

    public VideoGridAdapter(Context context, int layoutResource, List _items) {
        // Without a list, the base class's own list stays empty, hence the overrides of getCount
        // and getItem.
        super(context, layoutResource);
        this.context = context;
        selectedItems = new SparseBooleanArray();
        items = _items;
        fileDeleter = new FileDeleter();
        this.layoutResource=layoutResource;
    }


    public void toggleSelection(int position) {
        // SparseBooleanArray.get returns false for a missing key, so toggling position 3 twice
        // first adds it and then deletes it.
        selectView(position, !selectedItems.get(position));
    }

    private void selectView(int position, boolean value) {
        if (value)
            selectedItems.put(position, value);
        else
            selectedItems.delete(position);

        notifyDataSetChanged();
    }

    /**
     * Every position is set, and nothing is cleared first.
     */
    public void selectAll() {

        for (int i = 0; i < items.size(); i++) {
            selectedItems.put(i, true);
        }
        notifyDataSetChanged();
    }


    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        VideoGridViewHolder holder;
        if (view == null) {
            // The inflater is looked up again for each new row, as this class keeps no inflater
            // field.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            currentView = inflater.inflate(layoutResource, null);

            holder = new VideoGridViewHolder();

            holder.thumbnail = (ImageView) currentView.findViewById(R.id.imageviewforsc);
            holder.progressBar = (ProgressBar) currentView.findViewById(R.id.progress);
            holder.playButton = (ImageView) currentView.findViewById(R.id.btnplay);
            currentView.setTag(holder);

            // The tile side is a third of the screen width in pixels, minus 20. For example, 720 gives 240, so
            // the tile is 220 square. This applies to newly inflated views only.
            int columnWidth = (int) (context.getResources().getDisplayMetrics().widthPixels / 3);
            currentView.setLayoutParams(new AbsListView.LayoutParams(columnWidth - 20, columnWidth - 20));

        } else {

            currentView = view;
            holder = (VideoGridViewHolder) view.getTag();
        }

        MediaFile currentItem = items.get(i);
        File imgFile = new File(currentItem.path);

        currentView.setTag(holder);

        try {
            Glide
                    .with(context)
                    .load(Uri.fromFile(imgFile))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // On failure neither the spinner nor the play icon is changed.
                            // Returning false lets Glide handle the error as usual.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            holder.progressBar.setVisibility(View.GONE);
                            // The play icon is made visible only here, after the thumbnail is
                            // ready.
                            holder.playButton.setVisibility(View.VISIBLE);
                            return false;
                        }
                    })
                    .into(holder.thumbnail);
        } catch (Exception cause) {
            // Covers errors thrown while the request is built; decode errors go to onLoadFailed
            // instead.
            Toast.makeText(context, "Something Went Wrong", Toast.LENGTH_SHORT).show();

        }

        return currentView;
    }

    public void removeSelection() {
        // Swaps in an empty array, dropping all selected positions at once before the redraw.
        selectedItems = new SparseBooleanArray();
        notifyDataSetChanged();
    }
}
