/*
 * Abstract adapter over a ViewGroup container: subclasses must supply the item count, create and
 * remove the item at a position, and say whether a View belongs to an item. The remaining hooks do
 * nothing or return null unless overridden.
 */
package c.a0.a;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base adapter for page views held in a container.
 */
public abstract class a {
    public void a(ViewGroup container) {
    }

    public abstract Object a(ViewGroup container, int position);

    public abstract void a(ViewGroup container, int position, Object object);

    public void b(ViewGroup container, int position, Object object) {
    }

    public void b(ViewGroup container) {
    }

    /**
     * Subclasses decide whether the given View belongs to the item object.
     */
    public abstract boolean a(View view, Object object);

    public abstract int a();

    /**
     * Returns null by default, so no state is saved unless a subclass overrides it.
     */
    public Parcelable b() {
        return null;
    }

    public void a(Parcelable state, ClassLoader loader) {
    }


    public CharSequence a(int position) {
        return null;
    }

    public void a(DataSetObserver observer) {
        synchronized (this) {

        }
    }
    public final DataSetObservable a_4 = new DataSetObservable();

}
