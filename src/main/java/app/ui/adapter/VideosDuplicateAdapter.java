/*
 * Backs a grid of duplicate-file groups from the caller's PathGroup list. getCount, getItem and
 * getView all read that list by position. getView shows each group's copy count and a Glide
 * thumbnail of the file the group names. remove deletes that one file at once and leaves the list
 * change to RowRemoval. A SparseBooleanArray of selected positions sits beside the list:
 * toggleSelection, selectAll and removeSelection each refresh the grid afterwards. Positions serve
 * as ids and as selection keys, so a removal shifts which group a stored position points to.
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
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import app.files.model.FileDeleter;
import app.files.model.PathGroup;

import com.zenrolio.whatscleaner.R;

import java.io.File;
import java.util.List;

/**
 * Grid adapter for duplicate video groups, showing a square Glide thumbnail, a copy count and a
 * play button.
 */
public class VideosDuplicateAdapter extends ArrayAdapter{

    public Context context;
    public int layoutRes;
    /**
     * The constructor stores the caller's list as it is, so removals made through RowRemoval
     * change the caller's list too.
     */
    public List<PathGroup> items;
    /**
     * Reassigned on every getView call to the row being bound, so it only means something during
     * that call.
     */
    public View currentView;
    /**
     * Keys are row positions. Only selected rows have an entry (true), because deselecting deletes
     * the key, so size() counts selected rows.
     */
    public SparseBooleanArray selection;
    public FileDeleter fileDeleter;
    public VideosDuplicateAdapter(Context context, int layoutRes,
                        List pathGroups) {
        // ArrayAdapter gets no list here. getCount and getItem read items instead, so both must
        // stay overridden.
        super(context, layoutRes);
        this.context = context;
        this.selection=new SparseBooleanArray();
        this.items = pathGroups;
        fileDeleter = new FileDeleter();
        this.layoutRes=layoutRes;
    }


    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    public PathGroup getPathGroup(int position){
        return  items.get(position);
    }

    /** Get the view that this adapter is adapting */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        VideoViewHolder viewHolder;

        if (convertView == null) { // if it's not recycled, initialize some attributes

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With no parent, the XML root's layout params are dropped, and the square params set
            // below take their place.
            currentView = inflater.inflate(layoutRes, null);
            viewHolder = new VideoViewHolder();
            viewHolder.thumbnail = (ImageView) currentView.findViewById(R.id.imageviewforsc);
            viewHolder.progressBar =(ProgressBar) currentView.findViewById(R.id.progress);
            viewHolder.countView = (TextView) currentView.findViewById(R.id.txtCount);
            viewHolder.playButton=(ImageView) currentView.findViewById(R.id.btnplay);
            currentView.setTag(viewHolder);
            // Same sizing as the image grid: a third of the screen width in pixels, less 20. For 720 that gives
            // 220 by 220 cells.
            int width = (this.context.getResources().getDisplayMetrics().widthPixels/3) ;
            currentView.setLayoutParams(new AbsListView.LayoutParams(width-20,width-20));
        } else {
            currentView = convertView;
            viewHolder = (VideoViewHolder) convertView.getTag();
        }
        final PathGroup pathGroup= items.get(position);
        final File oFile= new File(pathGroup.name);
        // Shows how many paths the duplicate group holds.
        viewHolder.countView.setText(String.valueOf(pathGroup.paths.size()));
        currentView.setTag(viewHolder);
        // Any exception while building or starting the Glide request shows a toast, and the row is
        // still returned.
        try {
            // The thumbnail is loaded from the file at the group's name through a file Uri.
            RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(Uri.fromFile(oFile));
            // Returning false from both callbacks lets Glide set the result into the thumbnail
            // itself.
            requestBuilder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Only once a thumbnail is ready does the progress bar hide and the play
                    // button appear.
                    viewHolder.progressBar.setVisibility(View.GONE);
                    viewHolder.playButton.setVisibility(View.VISIBLE);
                    return false;
                }
            });
            requestBuilder.into(viewHolder.thumbnail);

        }catch (Exception e){
            Toast.makeText(context,"Something Went Wrong",Toast.LENGTH_SHORT).show();
        }

        return currentView;
    }

    public class VideoViewHolder {
        public ImageView thumbnail, playButton;
        public ProgressBar progressBar;
        public TextView countView;
    }

    /**
     * Deletes only the file at pathGroup.name, unlike ImagesDuplicateAdapter, which deletes every path but
     * the last. The group is then dropped on the UI thread.
     */
    @Override
    public void remove(Object object) {
        // An argument that is not a PathGroup throws ClassCastException here, before anything is
        // deleted.
        PathGroup pathGroup =  (PathGroup) object;
        // The delete runs on the calling thread. The group stays in items, and on screen, until
        // the posted RowRemoval runnable runs.
        fileDeleter.delete(pathGroup.name, context);
        RowRemoval.onUiThread(this, items, pathGroup);
    }

    @Override public int getCount() {
        return items.size();
    }



    /**
     * Ids are plain positions and shift after a removal.
     */
    @Override public long getItemId(int position) {
        return position;
    }

    /**
     * Flips one position. For example, position 3 with no entry reads false, becomes true and is
     * stored. A second toggle reads true and deletes key 3.
     */
    public void toggleSelection(int position) {
        boolean value = !selection.get(position);
        if(value) {
            selection.put(position, value);
        }else {
            selection.delete(position);
        }
        notifyDataSetChanged();
    }

    public void selectAll() {

        // Marks every position from 0 to size minus 1. With 4 groups that is keys 0 to 3, so
        // size() is 4. An empty list adds nothing.
        for (int i = 0; i < items.size(); i++) {
            selection.put(i, true);
        }
        notifyDataSetChanged();

    }

    public void removeSelection() {
        // Replaces the array rather than clearing it, so code still holding the old array keeps
        // its entries.
        selection = new SparseBooleanArray();
        notifyDataSetChanged();
    }
}
