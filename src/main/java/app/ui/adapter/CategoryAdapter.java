/*
 * Binds MediaItem entries to rows that each show an icon on a tinted circle, a name and a size.
 * ArrayAdapter holds the list and returns items by position. getView inflates a row only when no
 * recycled view is given, and keeps the row's three child views in a holder stored as the view tag
 * so that reused rows skip the lookups.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.files.model.MediaItem;

import com.zenrolio.whatscleaner.R;

import java.util.List;

public class CategoryAdapter extends ArrayAdapter<MediaItem> {
    public Context context;
    public int layoutResource;

    public class CategoryViewHolder {
        public ImageView icon;
        public TextView nameText;
        public TextView sizeText;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CategoryViewHolder holder;

        // A null view means there is nothing to reuse, so a row is inflated and its holder built;
        // otherwise the holder saved in the tag is reused.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(layoutResource, null);

            holder = new CategoryViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.txtImage);
            holder.nameText = (TextView) view.findViewById(R.id.txtName);
            holder.sizeText = (TextView) view.findViewById(R.id.txtSize);


            view.setTag(holder);
        } else {
            holder = (CategoryViewHolder) view.getTag();
        }

        MediaItem stockItem = getItem(position);

        holder.icon.setImageResource(stockItem.iconResource);
        // This cast requires the icon's background to be a GradientDrawable; its fill then takes
        // the item's color.
        final GradientDrawable circleBG = (GradientDrawable) holder.icon.getBackground();
        circleBG.setColor(stockItem.color);
        holder.sizeText.setText(stockItem.size);
        holder.nameText.setText(stockItem.label);

        return view;
    }

    public CategoryAdapter(Context context, int resource, List<MediaItem> stockItems) {
        super(context, resource, stockItems);

        this.context = context;
        layoutResource = resource;
    }
}
