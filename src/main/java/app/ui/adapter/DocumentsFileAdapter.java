/*
 * Backs a list of single documents. Each row shows a type label, icon and circle color picked from
 * the file's extension, with the last-modified time on the next line. items is the caller's list
 * and the only row source for getCount, getItem and getView. Both remove overloads end in the
 * MediaFile one, which deletes the file and then has RowRemoval drop the entry on the UI thread,
 * while toggleSelection and selectAll change selectedItems and notify the view.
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
import app.files.model.MediaFile;

import com.zenrolio.whatscleaner.R;

import java.io.File;
import java.text.DateFormat;
import java.util.List;

/**
 * Adapter over MediaFile entries. It holds the caller's list directly and keeps its own selection
 * set by position.
 */
public class DocumentsFileAdapter extends ArrayAdapter {

    public Context context;
    public int layoutResource;
    /**
     * Maps selected positions to true; unselected positions have no key at all.
     */
    public SparseBooleanArray selectedItems;
    /**
     * Replaced on every getView call with the row that call returns.
     */
    public View currentView;

    public List<MediaFile> items;

    public FileDeleter fileDeleter;


    /**
     * Typed form of getItem, returning the same entry.
     */
    public MediaFile getFile(int position) {
        return items.get(position);
    }


    @Override
    public int getCount() {
        // Counts entries in items, for example 6 files give 6 rows.
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so they shift when an entry is removed.
        return i;
    }

    /**
     * Deletes the file at its path, then removes the entry from the list on the UI thread, which
     * notifies the view.
     */
    public void remove(MediaFile currentitem) {
        // The delete is requested first; the entry stays in items until RowRemoval runs on the UI
        // thread.
        fileDeleter.delete(currentitem.path, context);
        RowRemoval.onUiThread(this, items, currentitem);
    }

    /**
     * Routes ArrayAdapter's untyped remove to the typed one, so anything that is not a MediaFile
     * throws ClassCastException.
     */
    @Override
    public void remove(Object object) {
        remove((MediaFile) object);
    }

    /**
     * Looked up once per inflated row and kept as that row's tag.
     */
    public class FileListViewHolder {
        public ImageView thumbnail;
        public RelativeLayout circleLayout;
        public TextView labelText;

    }

    /**
     * super gets no list, so the overridden count and item methods are the only source of rows.
     */
    public DocumentsFileAdapter(Context context, int layoutResource, List _items) {
        super(context, layoutResource);
        this.context = context;
        selectedItems = new SparseBooleanArray();
        this.layoutResource = layoutResource;
        // The caller's list is stored as is, so the adapter and the caller share one list.
        items = _items;
        fileDeleter = new FileDeleter();
    }



    public void toggleSelection(int position) {
        // get returns false for an absent key, so an unselected position becomes selected and a
        // selected one is cleared.
        selectView(position, !selectedItems.get(position));
    }

    /**
     * Sets every position. Existing entries are never cleared.
     */
    public void selectAll() {

        for (int i = 0; i < items.size(); i++) {
            selectedItems.put(i, true);
        }
        notifyDataSetChanged();
    }


    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        FileListViewHolder holder;
        // A null view means a fresh row; otherwise the recycled row and its tagged holder are
        // reused.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent drops the root's layout_ attributes from the XML.
            currentView = inflater.inflate(layoutResource, null);

            holder = new FileListViewHolder();

            holder.thumbnail = (ImageView) currentView.findViewById(R.id.imageviewforsc);
            holder.circleLayout = (RelativeLayout) currentView.findViewById(R.id.circle_layout);
            holder.labelText = (TextView) currentView.findViewById(R.id.txt_file_name);
            currentView.setTag(holder);

        } else {
            currentView = view;
            holder = (FileListViewHolder) view.getTag();
        }

        // A position past the end of items throws IndexOutOfBoundsException.
        MediaFile currentItem = items.get(i);
        File imgFile = new File(currentItem.path);

        currentView.setTag(holder);

        try {
            // Holds only the last name segment, for example report.pdf from a full path.
            String path = imgFile.getName();
            // lastIndexOf gives -1 when there is no dot, so substring(0) yields the whole name.
            // For example "notes" becomes "notes" and falls to OTHER, while "a.pdf" gives "pdf".
            final int positionOfDot = path.lastIndexOf(".");
            final String extension = path.substring(positionOfDot + 1);
            // These are contains checks, not equals, and the first match wins. So "pdfx" counts as
            // PDF, and "doc" matches none of them.
            if (extension.contains("pdf")) {
                final GradientDrawable circleBG = (GradientDrawable) holder.circleLayout.getBackground();
                circleBG.setColor(context.getResources().getColor(R.color.pdf_color1));
                // PDF rows alone use ic_profile; the other branches set ic_documents.
                holder.thumbnail.setImageResource(R.drawable.ic_profile);
                holder.labelText.setText("PDF");
            } else if (extension.contains("docx")) {
                final GradientDrawable circleBG = (GradientDrawable) holder.circleLayout.getBackground();
                circleBG.setColor(context.getResources().getColor(R.color.doc_color1));
                holder.thumbnail.setImageResource(R.drawable.ic_documents);
                holder.labelText.setText("DOC");

            } else if (extension.contains("zip")) {
                final GradientDrawable circleBG = (GradientDrawable) holder.circleLayout.getBackground();
                circleBG.setColor(context.getResources().getColor(R.color.zip_color1));
                holder.thumbnail.setImageResource(R.drawable.ic_documents);
                holder.labelText.setText("ZIP");
            } else if (extension.contains("rar")) {
                final GradientDrawable circleBG = (GradientDrawable) holder.circleLayout.getBackground();
                circleBG.setColor(context.getResources().getColor(R.color.rar_color1));
                holder.thumbnail.setImageResource(R.drawable.ic_documents);
                holder.labelText.setText("RAR");
            } else if (extension.contains("apk")) {
                final GradientDrawable circleBG = (GradientDrawable) holder.circleLayout.getBackground();
                circleBG.setColor(context.getResources().getColor(R.color.apk_color1));
                holder.thumbnail.setImageResource(R.drawable.ic_documents);
                holder.labelText.setText("APK");
            } else {
                final GradientDrawable circleBG = (GradientDrawable) holder.circleLayout.getBackground();
                circleBG.setColor(context.getResources().getColor(R.color.f_color1));
                holder.thumbnail.setImageResource(R.drawable.ic_documents);
                holder.labelText.setText("OTHER");
            }
            // A missing file gives lastModified 0, shown as the epoch in the default locale's
            // date-time format.
            String date = DateFormat.getDateTimeInstance().format(imgFile.lastModified());
            // The date goes on a second line under the type label set above.
            holder.labelText.append("\n" + date);

        } catch (Exception cause) {
            // Any exception in styling shows only a toast. A reused row then keeps the values from
            // its previous position.
            Toast.makeText(context, "Something Went Wrong", Toast.LENGTH_SHORT).show();
        }

        return currentView;
    }


    /**
     * Only true entries are stored. Clearing deletes the key, and get then falls back to false.
     */
    private void selectView(int position, boolean value) {
        // Both paths end in notifyDataSetChanged, so the row redraws with its new state.
        if (value)
            selectedItems.put(position, value);
        else
            selectedItems.delete(position);

        notifyDataSetChanged();
    }

}
