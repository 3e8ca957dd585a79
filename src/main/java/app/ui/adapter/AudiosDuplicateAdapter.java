/*
 * Backs a list of duplicate groups, each row showing how many paths the group holds and the
 * last-modified time of the file named by the group. Rows are read from items, the caller's list
 * held directly. remove deletes that one file through FileDeleter and then hands the list change
 * to RowRemoval, which drops the group on the UI thread. Within this class, selection is only
 * created and reset, by removeSelection.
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
import app.files.model.PathGroup;

import com.zenrolio.whatscleaner.R;

import java.io.File;
import java.text.DateFormat;
import java.util.List;

/*
    Adapter listing groups of duplicate files with their count and last-modified date.
 */
public class AudiosDuplicateAdapter extends ArrayAdapter {


    public Context context;
    public int layoutRes;
    public List<PathGroup> items;
    /**
     * Points at whichever row getView built or reused last; each call overwrites it.
     */
    public View currentView;

    public SparseBooleanArray selection;
    public FileDeleter fileDeleter;

    public AudiosDuplicateAdapter(Context context, int layoutRes,
                       List pathGroups) {
        // ArrayAdapter gets no list here. Row count and items come only from the overridden
        // getCount and getItem reading items.
        super(context, layoutRes);
        this.context = context;
        this.selection=new SparseBooleanArray();
        this.layoutRes = layoutRes;
        // The caller's list is kept as is, so changes made to it elsewhere show up here after
        // notifyDataSetChanged.
        this.items = pathGroups;
        fileDeleter = new FileDeleter();
    }


    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    public PathGroup getPathGroup(int position){
        return  items.get(position);
    }

    /** Get the view that this adapter is adapting */
    @SuppressLint("StaticFieldLeak")
    @Override public View getView(int position, View convertView, ViewGroup parent) {

        CountViewHolder viewHolder;

        if (convertView == null) { // if it's not recycled, initialize some attributes

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null parent, the layout_ attributes of the row's root element are not
            // applied.
            currentView = inflater.inflate(layoutRes, null);
            viewHolder = new CountViewHolder();
            viewHolder.icon = (ImageView) currentView.findViewById(R.id.imageviewforsc);
            viewHolder.circleLayout = (RelativeLayout) currentView.findViewById(R.id.circle_layout);
            viewHolder.countView = (TextView) currentView.findViewById(R.id.txtCount);
            viewHolder.nameView=(TextView)currentView.findViewById(R.id.txt_file_name);
            currentView.setTag(viewHolder);
        } else {
            currentView = convertView;
            viewHolder = (CountViewHolder) convertView.getTag();
        }
        // A position past the end of items throws IndexOutOfBoundsException here.
        final PathGroup pathGroup = items.get(position);
        // The group name is used as a file path for the date. A missing file yields lastModified 0
        // and shows the epoch.
        final File oFile= new File(pathGroup.name);
        // Shows how many paths the group holds, for example 3 for three copies.
        viewHolder.countView.setText(String.valueOf(pathGroup.paths.size()));
        currentView.setTag(viewHolder);
        // The name field carries the file's date, not its name; lastModified is in milliseconds,
        // which DateFormat formats in the default locale.
        viewHolder.nameView.setText(DateFormat.getDateTimeInstance().format(oFile.lastModified()));
      // The cast fails unless circle_layout's background is a GradientDrawable. That error is
      // shown as a toast instead of escaping getView.
      try {
            GradientDrawable circleDrawable = (GradientDrawable) viewHolder.circleLayout.getBackground();
            circleDrawable.setColor(context.getResources().getColor(R.color.rar_color1));
        }catch (Exception e){
          Toast.makeText(context,"Something Went Wrong",Toast.LENGTH_SHORT).show();
      }
        return currentView;
    }

    public class CountViewHolder {
        public ImageView icon;
        public RelativeLayout circleLayout;
        public TextView nameView;
        public TextView countView;
    }

    /**
     * Deletes only the file at pathGroup.name, not the group's other paths, then drops the group
     * from items on the UI thread.
     */
    @Override
    public void remove(Object object) {
        // Any object that is not a PathGroup throws ClassCastException before anything is deleted.
        PathGroup pathGroup =  (PathGroup) object;
        fileDeleter.delete(pathGroup.name, context);
        RowRemoval.onUiThread(this, items, pathGroup);
    }

    @Override public int getCount() {
        // Counts groups, not files: two groups of three paths each give 2.
        return items.size();
    }
    /**
     * Ids are plain positions and shift after a removal.
     */
    @Override public long getItemId(int position) {
        return position;
    }

    public void removeSelection() {
        // A fresh array replaces the old one, so a reference to the old selection keeps its
        // entries.
        selection = new SparseBooleanArray();
        notifyDataSetChanged();
    }
}
