/*
 * Backs a grid of duplicate image groups. Each cell is sized to a third of the screen width, shows
 * the group's path count and loads a thumbnail of the file at the group's name through Glide,
 * whose listener hides the progress bar when the load ends either way. items is the caller's list.
 * Removing a group hands its paths to FileDeleter one by one, keeping the final path, and then
 * RowRemoval drops the group on the UI thread.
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
import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter for duplicate image groups, showing a square Glide thumbnail and a copy count.
 */
public class ImagesDuplicateAdapter  extends ArrayAdapter {
    public LayoutInflater inflater;
    public Context context;
    public int layoutRes;
    public List<PathGroup> items;
    /**
     * Refers to the cell the last getView call returned; each call replaces it.
     */
    public View currentView;
    public SparseBooleanArray selection;
    public FileDeleter fileDeleter;

    public ImagesDuplicateAdapter(Context context, int layoutRes, List items) {
        super(context, layoutRes);
        this.items = new ArrayList<>();
        this.context = context;
        this.selection=new SparseBooleanArray();
        this.layoutRes=layoutRes;
        // The caller's list becomes items as is, with no copy.
        this.items = items;
        this.fileDeleter = new FileDeleter();
        // The inflater is fetched once here and reused by every getView call.
        this.inflater=(LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
    }



    @Override
    public int getCount() {
        // One cell per group, however many paths it holds.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    public PathGroup getPathGroup(int position){
        return  items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions and shift when a group is removed.
        return position;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageViewHolder viewHolder;
        if (convertView == null) {
           // With a null parent, the XML root's layout_ attributes are ignored; the explicit
           // params set below take their place.
           currentView = inflater.inflate(layoutRes,null);
            viewHolder = new ImageViewHolder();
            viewHolder.thumbnail = currentView.findViewById(R.id.imageviewforsc);
            viewHolder.countView =currentView.findViewById(R.id.txtCount);
            viewHolder.progressBar = currentView.findViewById(R.id.progress);
            currentView.setTag(viewHolder);
            // Cells are a third of the screen width in pixels, less 20. If that is 1080, each cell is 340 by
            // 340.
            int width = (this.context.getResources().getDisplayMetrics().widthPixels/3) ;
            // Only freshly inflated cells get these params; recycled cells already carry them.
            currentView.setLayoutParams(new AbsListView.LayoutParams(width-20,width-20));

        }
        else {
            currentView = convertView;
            viewHolder = (ImageViewHolder) convertView.getTag();
        }
       // A position past the end of items throws IndexOutOfBoundsException.
       final PathGroup pathGroup = items.get(position);
        final File oFile= new File(pathGroup.name);
        // Shows how many paths the duplicate group holds.
        viewHolder.countView.setText(String.valueOf(pathGroup.paths.size()));
        currentView.setTag(viewHolder);

        try {
            // The thumbnail is loaded from the file at the group's name through a file Uri.
            RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(Uri.fromFile(oFile));
            // Both callbacks hide the progress bar. Returning false lets Glide still put the image
            // or error drawable into the thumbnail.
            requestBuilder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    viewHolder.progressBar.setVisibility(View.GONE);
                    return false;
                }
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    viewHolder.progressBar.setVisibility(View.GONE);
                    return false;
                }
            });
            // Glide cancels any earlier request on this ImageView, so a recycled cell stops
            // loading the image of its previous group.
            requestBuilder.into(viewHolder.thumbnail);

        }catch (Exception e){
            // A failure while building the request shows a toast, and the cell is returned with
            // whatever thumbnail it already had.
            Toast.makeText(context,"Something Went Wrong",Toast.LENGTH_SHORT).show();
        }
        return currentView;
    }

    public class ImageViewHolder {
        public ImageView thumbnail;
        public ProgressBar progressBar;
        public TextView countView;
    }

    // Deletes every path of the group except the last one, then drops the group
    public void remove(PathGroup item) {

        // This local list shadows the field, hence this.items below. A group of 3 paths deletes
        // indices 0 and 1 and keeps 2. A group with one path or none deletes nothing.
        List<String> items = item.paths;
        for(int i = 0; i < items.size()-1;  i++) {
            // Each delete goes through FileDeleter with the adapter's context, one path at a time
            // in list order.
            fileDeleter.delete(items.get(i), context);

        }
        // The group leaves the list on the UI thread, which then tells the grid.
        RowRemoval.onUiThread(this, this.items, item);
    }

    /**
     * Routes ArrayAdapter.remove to the PathGroup overload. A non-PathGroup argument throws
     * ClassCastException.
     */
    @Override
    public void remove(Object object) {
        remove((PathGroup) object);
    }
}
