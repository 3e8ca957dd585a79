/*
 * Shows one row per MediaFile from the caller's list: the file's modification date in the default
 * date-time format, over a circle filled with a fixed colour. getCount, getItem and getView read
 * items by position, which is also the id. remove deletes the file at the entry's path right away
 * and leaves the list update and refresh to a runnable posted by RowRemoval.
 */
package app.ui.adapter;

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

import app.files.model.FileDeleter;
import app.files.model.MediaFile;

import com.zenrolio.whatscleaner.R;

import java.io.File;
import java.text.DateFormat;
import java.util.List;

/**
 * List of MediaFile rows showing each file's modification date, backed by the caller's list.
 */
public class VoiceNotesFileAdapter extends ArrayAdapter {

    public Context context;
    public int layoutResource;
    public SparseBooleanArray selectedItems;
    public LayoutInflater inflater;
    public View currentView;

    /**
     * The constructor's list itself, not a copy, so the caller sees removals once the posted
     * runnable has run.
     */
    public List<MediaFile> items;

    public FileDeleter fileDeleter;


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
        // Ids are positions and shift when an earlier row is removed.
        return i;
    }

    /**
     * Deletes the file at its path before removing the entry. The caller must refresh the view
     * afterwards.
     */
    @Override
    public void remove(Object object) {

        // The cast throws for anything but a MediaFile, before any delete.
        MediaFile currentitem = (MediaFile) object;
        fileDeleter.delete(currentitem.path, context);
        // The posted runnable removes the entry and calls notifyDataSetChanged on the UI thread,
        // after the delete above has already run.
        RowRemoval.onUiThread(this, items, currentitem);
    }

    public class FileInfoViewHolder {
        public TextView dateText;
        public ImageView thumbnail;
        public RelativeLayout circleLayout;


    }

    /**
     * super gets no list, so only the overridden count and item methods supply rows.
     */
    public VoiceNotesFileAdapter(Context context, int layoutResource, List _items) {
        super(context, layoutResource);
        this.context = context;
        selectedItems = new SparseBooleanArray();
        this.layoutResource = layoutResource;
        items = _items;
        fileDeleter = new FileDeleter();
        inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Typed form of getItem, with the same range rule as List.get.
     */
    public MediaFile getFile(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        VoiceNotesFileAdapter.FileInfoViewHolder holder;
        if (view == null) {
            // A null parent means the XML root's layout params are not applied to the row.
            currentView = inflater.inflate(layoutResource, null);
            holder = new VoiceNotesFileAdapter.FileInfoViewHolder();

            holder.thumbnail = (ImageView) currentView.findViewById(R.id.imageviewforsc);
            holder.circleLayout = (RelativeLayout) currentView.findViewById(R.id.circle_layout);
            holder.dateText = (TextView) currentView.findViewById(R.id.txt_file_name);

            currentView.setTag(holder);

        } else {
            currentView = view;
            holder = (VoiceNotesFileAdapter.FileInfoViewHolder) view.getTag();
        }

        // i must be below items.size(), the value getCount reports.
        MediaFile currentFile = items.get(i);
        File file = new File(currentFile.path);

        // A missing file has lastModified 0, so its row shows the epoch date.
        String date = DateFormat.getDateTimeInstance().format(file.lastModified());

        holder.dateText.setText(date);

        // The circle_layout background must be a GradientDrawable. Every row gets the same colour.
        final GradientDrawable circleBG = (GradientDrawable) holder.circleLayout.getBackground();
        circleBG.setColor(context.getResources().getColor(R.color.apk_color1));

        currentView.setTag(holder);

        return currentView;

    }
}
