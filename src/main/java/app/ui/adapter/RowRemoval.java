/*
 * Posts one runnable to the main looper that removes the item from the list and then calls
 * notifyDataSetChanged, so the list the grid reads only ever changes on the UI thread, whichever
 * thread calls onUiThread.
 */
package app.ui.adapter;

import android.os.Handler;
import android.os.Looper;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * The adapters' remove() runs in the delete tasks' background work, while the grid reads the list
 * on the UI thread: the row leaves the list there, and the grid is told at once.
 */
final class RowRemoval {
    private RowRemoval() {
    }

    static void onUiThread(final BaseAdapter adapter, final List<?> items, final Object item) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // List.remove(Object) drops only the first equal element. If the item is already
                // gone, the list stays the same but the grid is still refreshed.
                items.remove(item);
                adapter.notifyDataSetChanged();
            }
        });
    }
}
