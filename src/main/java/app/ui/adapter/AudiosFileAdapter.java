/*
 * Backs a list of single MediaFile entries, each row showing the file's last-modified time over a
 * circle colored with rar_color1. items is the caller's list, and getCount, getItem and getView
 * all read it. Both remove overloads end in the MediaFile one, which deletes the file on disk and
 * then removes the entry through RowRemoval on the UI thread. selection maps selected positions to
 * true, and toggleSelection and selectAll call notifyDataSetChanged so rows redraw.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.files.model.FileDeleter;
import app.files.model.MediaFile;

import com.zenrolio.whatscleaner.R;

import java.io.File;
import java.text.DateFormat;
import java.util.List;

/*
    Adapter listing single files with their last-modified date.
 */
public class AudiosFileAdapter extends ArrayAdapter {

    public Context context;
    public int layoutRes;
    public List<MediaFile> items;
    /**
     * Holds the row getView built or reused most recently; each call replaces it.
     */
    public View currentView;

    /**
     * Keyed by position, so after a removal the stored keys refer to whichever items moved into
     * those positions.
     */
    public SparseBooleanArray selection;
    public FileDeleter fileDeleter;

    public AudiosFileAdapter(Context context, int layoutRes,
                      List files) {
        // The list is not handed to ArrayAdapter, whose own list stays empty. getCount, getItem
        // and getView read items instead, so all three must stay overridden.
        super(context, layoutRes);
        this.context = context;
        this.selection=new SparseBooleanArray();
        this.layoutRes = layoutRes;
        this.items = files;
        fileDeleter = new FileDeleter();
    }



    /**
     * Deletes the file on disk first, then drops it from items on the UI thread, which notifies the
     * grid.
     */
    public void remove(MediaFile mediaFile){
        // The path is handed to FileDeleter before the list changes, so the row stays until the
        // UI-thread removal runs.
        fileDeleter.delete(mediaFile.path, context);
        RowRemoval.onUiThread(this, items, mediaFile);
    }

    /**
     * Only selected positions are stored. Unselecting deletes the key, so selection.size() equals
     * the number of selected rows.
     */
    public void toggleSelection(int position) {
        // A key not present reads as false, so the first toggle of a position selects it and the
        // second removes it.
        boolean value = !selection.get(position);
        if(value) {
            selection.put(position, value);
        }else {
            selection.delete(position);
        }
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }



    /** Get the view that this adapter is adapting */
    @SuppressLint("StaticFieldLeak")
    @Override public View getView(int position, View convertView, ViewGroup parent) {

        FileViewHolder viewHolder;

        // Holder pattern: findViewById runs once per inflated row, and recycled rows reuse the
        // holder kept as the tag.
        if (convertView == null) { // if it's not recycled, initialize some attributes

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A null parent means the root's layout_ attributes in the row XML are not applied.
            currentView = inflater.inflate(layoutRes, null);
            viewHolder = new FileViewHolder();
            viewHolder.thumbnail = (ImageView) currentView.findViewById(R.id.imageviewforsc);
            viewHolder.circleLayout = (RelativeLayout) currentView.findViewById(R.id.circle_layout);
            viewHolder.nameView=(TextView)currentView.findViewById(R.id.txt_file_name);
            currentView.setTag(viewHolder);
        } else {
            currentView = convertView;
            viewHolder = (FileViewHolder) convertView.getTag();
        }
        // A position beyond the end of items throws IndexOutOfBoundsException.
        final MediaFile audioItem = items.get(position);
        final File oFile= new File(audioItem.path);
        currentView.setTag(viewHolder);
        // File.lastModified returns 0 for a missing file, so such a row shows the epoch, formatted
        // in the default locale.
        viewHolder.nameView.setText(DateFormat.getDateTimeInstance().format(oFile.lastModified()));
        // The cast throws ClassCastException unless circle_layout has a shape drawable background.
        // The row then shows a toast instead of failing getView.
        try {
            GradientDrawable circleDrawable = (GradientDrawable) viewHolder.circleLayout.getBackground();
            circleDrawable.setColor(context.getResources().getColor(R.color.rar_color1));
        }catch (Exception e){
            Toast.makeText(context,"Something Went Wrong",Toast.LENGTH_SHORT).show();
        }
        return currentView;
    }

    public class FileViewHolder {
        public ImageView thumbnail;
        public RelativeLayout circleLayout;
        public TextView nameView;
    }

    /**
     * Routes ArrayAdapter.remove to the MediaFile overload so the file is also deleted. Any other
     * type throws ClassCastException.
     */
    @Override
    public void remove(Object object) {
        remove((MediaFile)object);
    }

    @Override public int getCount() {
        // Rows equal the entries in items, for example 5 files give 5 rows.
        return items.size();
    }

    public MediaFile getMediaFile(int position) {
        // Typed access to the same entry that getItem returns.
        return items.get(position);
    }

    /**
     * Ids are plain positions, so they shift after any removal.
     */
    @Override public long getItemId(int position) {
        return position;
    }

    public void selectAll() {

        // Puts true for every index from 0 to size minus one, so 4 items give keys 0 to 3. Keys
        // already present stay, including any left from a longer list.
        for (int i = 0; i < items.size(); i++) {
            selection.put(i, true);
        }
        notifyDataSetChanged();

    }


}
