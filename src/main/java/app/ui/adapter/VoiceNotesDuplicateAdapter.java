/*
 * Lists duplicate-file groups. Each row shows the modification date of the file the group names,
 * the group's copy count and a circle filled with one fixed colour. getCount, getItem and getView
 * read the caller's PathGroup list by position, which is also the id. remove deletes the named
 * file at once and posts the list change, with a refresh, through RowRemoval.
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
import app.files.model.PathGroup;

import com.zenrolio.whatscleaner.R;

import java.io.File;
import java.text.DateFormat;
import java.util.List;

/**
 * Adapter over PathGroup entries. The list passed in is held directly, so removals here also
 * change the caller's list.
 */
public class VoiceNotesDuplicateAdapter extends ArrayAdapter {
    public Context context;
    public int layoutResource;
    public SparseBooleanArray selectedItems;
    public LayoutInflater inflater;
    public View currentView;

    public List<PathGroup> items;

    public FileDeleter fileDeleter;


    /**
     * Typed form of getItem. A position outside 0 to size minus 1 throws from List.get.
     */
    public PathGroup getGroup(int position) {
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
        // The position serves as the id, so every row after a removed one gets a new id.
        return i;
    }

    /**
     * Deletes on disk by the group's name first, then drops the group from the list. It does not
     * call notifyDataSetChanged, so the caller must refresh the view.
     */
    @Override
    public void remove(Object object) {

        PathGroup currentitem = (PathGroup) object;
        // The file is deleted on the calling thread. The group leaves items only when the posted
        // runnable runs, and that runnable also calls notifyDataSetChanged.
        fileDeleter.delete(currentitem.name, context);
        RowRemoval.onUiThread(this, items, currentitem);
    }

    public class FileGroupViewHolder {
        public TextView countText, dateText;
        public ImageView thumbnail;
        public RelativeLayout circleLayout;

    }

    /**
     * super gets no list, so ArrayAdapter's own storage stays empty; getCount and getItem are
     * overridden to read items instead.
     */
    public VoiceNotesDuplicateAdapter(Context context, int layoutResource, List _items) {
        super(context, layoutResource);
        this.context = context;
        selectedItems = new SparseBooleanArray();
        this.layoutResource = layoutResource;
        items = _items;
        fileDeleter = new FileDeleter();
        // Looked up once from the construction context and reused for every new row.
        inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        VoiceNotesDuplicateAdapter.FileGroupViewHolder holder;
        if (view == null) {
            // With a null parent, layout params declared on the XML root are not applied.
            currentView = inflater.inflate(layoutResource, null);
            holder = new VoiceNotesDuplicateAdapter.FileGroupViewHolder();

            holder.thumbnail = (ImageView) currentView.findViewById(R.id.imageviewforsc);
            holder.circleLayout = (RelativeLayout) currentView.findViewById(R.id.circle_layout);
            holder.countText = (TextView) currentView.findViewById(R.id.txtCount);
            holder.dateText = (TextView) currentView.findViewById(R.id.txt_file_name);

            currentView.setTag(holder);

        } else {
            currentView = view;
            holder = (VoiceNotesDuplicateAdapter.FileGroupViewHolder) view.getTag();
        }

        // i indexes items directly, so it must stay below getCount, which is items.size().
        PathGroup currentGroup = items.get(i);
        File file = new File(currentGroup.name);

        // File.lastModified returns 0 for a missing file, so such a group shows the epoch date
        // rather than failing.
        String date = DateFormat.getDateTimeInstance().format(file.lastModified());

        holder.dateText.setText(date);

        holder.countText.setText(String.valueOf(currentGroup.paths.size()));

        // The circle_layout background must be a GradientDrawable, or this cast throws.
        final GradientDrawable circleBG = (GradientDrawable) holder.circleLayout.getBackground();
        // Every bind sets the same apk_color1 fill, whatever the group.
        circleBG.setColor(context.getResources().getColor(R.color.apk_color1));

        currentView.setTag(holder);

        return currentView;
    }
}
