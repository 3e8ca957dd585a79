/*
 * Shows image files as square grid tiles, tracks which positions are selected, and deletes files
 * on request. The base ArrayAdapter is built without a list, so the count and item lookups are
 * overridden to read the items list passed in. That same list is handed to the removal path.
 * getView loads each thumbnail from the file path with Glide and hides the spinner once loading
 * ends. The selection methods change the position-keyed selectedItems and then ask the grid to
 * redraw.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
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

public class ImageGridAdapter extends ArrayAdapter {

    public Context context;
    public int layoutResource;
    /**
     * Keys are list positions. A key is present only while selected, because deselecting deletes
     * it rather than storing false.
     */
    public SparseBooleanArray selectedItems;
    public LayoutInflater inflater;
    /**
     * Holds the row returned by the latest getView call and is overwritten on each call.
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
        // The id is the position itself, so ids shift when an entry before it is removed.
        return i;
    }

    /**
     * Deletes the file at its path, then drops the entry on the UI thread, which refreshes the view.
     */
    public void remove(MediaFile currentitem) {
        fileDeleter.delete(currentitem.path, context);
        RowRemoval.onUiThread(this, items, currentitem);
    }

    @Override
    public void remove(Object object) {
        // Routes the base class's remove through the MediaFile overload; any other type throws
        // ClassCastException at this cast.
        remove((MediaFile) object);
    }

    public class ImageGridViewHolder {
        public ImageView thumbnail;
        public ProgressBar progressBar;


    }

    public ImageGridAdapter(Context context, int layoutResource, List _items) {
        // No list is handed to the base class, which leaves its own list empty; getCount, getItem
        // and getItemId above stand in for it.
        super(context, layoutResource);
        this.context = context;
        selectedItems = new SparseBooleanArray();
        this.layoutResource = layoutResource;
        items = _items;
        fileDeleter = new FileDeleter();
        inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
    }


    public void toggleSelection(int position) {
        // An absent position reads as false, so the first toggle stores true and the second
        // deletes the key.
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
     * Marks every position. Earlier selections are kept.
     */
    public void selectAll() {

        for (int i = 0; i < items.size(); i++) {
            selectedItems.put(i, true);
        }
        notifyDataSetChanged();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        ImageGridViewHolder holder;
        if (view == null) {
            currentView = inflater.inflate(layoutResource, null);

            holder = new ImageGridViewHolder();

            holder.thumbnail = (ImageView) currentView.findViewById(R.id.imageviewforsc);

            holder.progressBar = (ProgressBar) currentView.findViewById(R.id.progress);

            currentView.setTag(holder);

            // The tile side is a third of the screen width in pixels, minus 20. For example, 1080 gives 360, so
            // the tile is 340 by 340. This is set only on first inflation, and reused views keep
            // it.
            int columnWidth = (int) (context.getResources().getDisplayMetrics().widthPixels / 3);
            currentView.setLayoutParams(new AbsListView.LayoutParams(columnWidth - 20, columnWidth - 20));

        } else {
            currentView = view;
            holder = (ImageGridViewHolder) view.getTag();
        }

        MediaFile currentItem = items.get(i);
        File imgFile = new File(currentItem.path);

        currentView.setTag(holder);

        // A failure while building the Glide request is caught here and shown as a short toast;
        // load errors arrive in onLoadFailed instead.
        try {
            Glide
                    .with(context)
                    .load(Uri.fromFile(imgFile))
                    .listener(new RequestListener<Drawable>() {

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            holder.progressBar.setVisibility(View.GONE);
                            // Returning false lets Glide still place the image into the thumbnail
                            // target.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            holder.progressBar.setVisibility(View.GONE);
                            // The spinner is hidden on failure too, so it does not keep turning
                            // over a tile that will not load.
                            return false;
                        }
                    })
                    .into(holder.thumbnail);
        } catch (Exception cause) {
            Toast.makeText(context, "Something Went Wrong", Toast.LENGTH_SHORT).show();

        }

        return currentView;
    }

    public void removeSelection() {
        // Drops every key at once, so the next toggle on any position starts from unselected.
        selectedItems = new SparseBooleanArray();
        notifyDataSetChanged();
    }
}
