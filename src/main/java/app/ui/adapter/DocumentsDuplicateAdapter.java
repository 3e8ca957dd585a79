/*
 * Backs a list of duplicate document groups. Each row shows the group's path count, then an icon,
 * circle color and type label chosen from the extension of the file at the group's name, with that
 * file's last-modified time on a second line. items is the caller's list and the only row source.
 * remove deletes that single file and leaves the list change to RowRemoval on the UI thread, while
 * toggleSelection, selectAll and removeSelection edit the position set in selection and each call
 * notifyDataSetChanged.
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
import android.widget.Toast;

import app.files.model.FileDeleter;
import app.files.model.PathGroup;

import com.zenrolio.whatscleaner.R;

import java.io.File;
import java.text.DateFormat;
import java.util.List;

/*
    Adapter listing groups of duplicate documents, colored by file extension.
 */
public class DocumentsDuplicateAdapter extends ArrayAdapter{

    public Context context;
    public int layoutRes;
    public List<PathGroup> items;
    /**
     * Set by each getView call to the row that call returns.
     */
    public View currentView;

    /**
     * Holds only selected positions mapped to true; absent keys read as false.
     */
    public SparseBooleanArray selection;
    public FileDeleter fileDeleter;
    public DocumentsDuplicateAdapter(Context context, int layoutRes,
                       List pathGroups) {
        // ArrayAdapter gets no list here. Row count and items come only from the overridden
        // getCount and getItem.
        super(context, layoutRes);
        this.context = context;
        this.selection=new SparseBooleanArray();
        this.layoutRes = layoutRes;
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
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        FileTypeViewHolder viewHolder;

        if (convertView == null) { // if it's not recycled, initialize some attributes

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A null parent leaves the root element's layout_ attributes from the XML unapplied.
            currentView = inflater.inflate(layoutRes, null);
            viewHolder = new FileTypeViewHolder();
            viewHolder.icon = (ImageView) currentView.findViewById(R.id.imageviewforsc);
            viewHolder.circleLayout =(RelativeLayout) currentView.findViewById(R.id.circle_layout);
            viewHolder.countView =(TextView)currentView.findViewById(R.id.txtCount);
            viewHolder.nameView=(TextView)currentView.findViewById(R.id.txt_file_name);
            currentView.setTag(viewHolder);
        } else {
            currentView = convertView;
            viewHolder = (FileTypeViewHolder) convertView.getTag();
        }
        // A position past the end of items throws IndexOutOfBoundsException.
        final PathGroup pathGroup= items.get(position);
        // Only the group's name is used for the icon, label and date; its other paths affect
        // nothing but the count.
        final File oFile= new File(pathGroup.name);
         // Shows how many paths the duplicate group holds.
         viewHolder.countView.setText(String.valueOf(pathGroup.paths.size()));
         currentView.setTag(viewHolder);
        // One try covers every branch. A failed drawable cast skips the icon, label and date of
        // this row and shows a toast.
        try {
            // The extension is the text after the last dot: "report.v2.pdf" gives "pdf". With no
            // dot, lastIndexOf is -1, so the whole name is tested.
            String truncatedFileName=oFile.getName();
            int i = truncatedFileName.lastIndexOf(".");
            final String Sdoc=truncatedFileName.substring(i + 1);
            // Checks use contains, not equals, and run in this order, so the first match wins.
            // "docx" maps to DOC, while a bare "doc" matches none and falls through.
            if (Sdoc.contains("pdf")){
                // Each branch repeats the cast, so a background that is not a GradientDrawable
                // fails on whichever branch runs.
                GradientDrawable circleDrawable = (GradientDrawable) viewHolder.circleLayout.getBackground();
                circleDrawable.setColor(context.getResources().getColor(R.color.pdf_color1));
                // PDF rows alone get ic_profile; every other branch sets ic_documents.
                viewHolder.icon.setImageResource(R.drawable.ic_profile);
                viewHolder.nameView.setText("PDF");
            }else if (Sdoc.contains("docx")) {
                GradientDrawable circleDrawable = (GradientDrawable) viewHolder.circleLayout.getBackground();
                circleDrawable.setColor(context.getResources().getColor(R.color.doc_color1));
                viewHolder.icon.setImageResource(R.drawable.ic_documents);
                viewHolder.nameView.setText("DOC");
            }else if (Sdoc.contains("zip")) {
                GradientDrawable circleDrawable = (GradientDrawable) viewHolder.circleLayout.getBackground();
                circleDrawable.setColor(context.getResources().getColor(R.color.zip_color1));
                viewHolder.icon.setImageResource(R.drawable.ic_documents);
                viewHolder.nameView.setText("ZIP");
            }else if (Sdoc.contains("rar")) {
                GradientDrawable circleDrawable = (GradientDrawable) viewHolder.circleLayout.getBackground();
                circleDrawable.setColor(context.getResources().getColor(R.color.rar_color1));
                viewHolder.icon.setImageResource(R.drawable.ic_documents);
                viewHolder.nameView.setText("RAR");
            }else if (Sdoc.contains("apk")){
                GradientDrawable circleDrawable = (GradientDrawable) viewHolder.circleLayout.getBackground();
                circleDrawable.setColor(context.getResources().getColor(R.color.apk_color1));
                viewHolder.icon.setImageResource(R.drawable.ic_documents);
                viewHolder.nameView.setText("APK");
            }
            else{
                // Any extension not listed, including the empty one after a trailing dot as in
                // "file.", gets the f_color1 circle and the OTHER label.
                GradientDrawable circleDrawable = (GradientDrawable) viewHolder.circleLayout.getBackground();
                circleDrawable.setColor(context.getResources().getColor(R.color.f_color1));
                viewHolder.icon.setImageResource(R.drawable.ic_documents);
                viewHolder.nameView.setText("OTHER");
            }
            // append keeps the label, so the text reads as the label, a newline, then the
            // formatted date; a missing file gives lastModified 0 and shows the epoch.
            viewHolder.nameView.append("\n" + DateFormat.getDateTimeInstance().format(oFile.lastModified()));
        }catch (Exception e){
            Toast.makeText(context,"Something Went Wrong",Toast.LENGTH_SHORT).show();
        }
        return currentView;
    }

    public class FileTypeViewHolder {
        public ImageView icon;
        public RelativeLayout circleLayout;
        public TextView nameView;
        public TextView countView;
    }

    /**
     * Deletes only the file at pathGroup.name, then drops the group from items on the UI thread.
     */
    @Override
    public void remove(Object object) {
        // A non-PathGroup argument throws ClassCastException before any delete.
        PathGroup pathGroup =  (PathGroup) object;
        fileDeleter.delete(pathGroup.name,context);
        RowRemoval.onUiThread(this, items, pathGroup);
    }

    @Override public int getCount() {
        // One row per group, however many paths each holds.
        return items.size();
    }



    /**
     * Ids are plain positions and shift after a removal.
     */
    @Override public long getItemId(int position) {
        return position;
    }

    public void toggleSelection(int position) {
        // With no stored key, get returns false, so the first toggle selects the position and the
        // next deletes its key.
        boolean value = !selection.get(position);
        if(value) {
            selection.put(position, value);
        }else {
            selection.delete(position);
        }
        notifyDataSetChanged();
    }

    public void selectAll() {

        // Sets true for indices 0 to size minus one; keys present before are kept, even those past
        // the current size.
        for (int i = 0; i < items.size(); i++) {
            selection.put(i, true);
        }
        notifyDataSetChanged();

    }

    public void removeSelection() {
        // A fresh empty array replaces the old one rather than clearing it, so any held reference
        // to the old selection keeps its keys.
        selection = new SparseBooleanArray();
        notifyDataSetChanged();
    }
}
