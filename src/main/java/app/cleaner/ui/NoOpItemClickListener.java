/*
 * Item click listener that ignores every tap: both its constructor and its click handler have
 * empty bodies.
 */
package app.cleaner.ui;

import android.view.View;
import android.widget.AdapterView;

public class NoOpItemClickListener implements AdapterView.OnItemClickListener {

    public NoOpItemClickListener(ImagesDuplicateFragment f) {}

    /**
     * Any position and id reach this empty body, so selecting a list item changes nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {}
}
