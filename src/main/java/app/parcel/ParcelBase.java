/*
 * Holds three name-keyed caches, for read methods, write methods and classes, and declares the
 * keyed-entry operations that subclasses implement over a Parcel.
 */
package app.parcel;

import androidx.collection.ArrayMap;

import java.lang.reflect.Method;

/**
 * Base of keyed Parcel blocks: holds the method and class caches shared with its copies, and
 * declares the entry operations.
 */
public abstract class ParcelBase {
    public final ArrayMap<String, Method> readMethods;
    public final ArrayMap<String, Method> writeMethods;
    public final ArrayMap<String, Class> classes;

    /**
     * The maps are stored as given, not copied, so every instance built from the same maps fills
     * and reads one shared cache.
     */
    public ParcelBase(ArrayMap<String, Method> readMethods, ArrayMap<String, Method> writeMethods,
            ArrayMap<String, Class> classes) {
        this.readMethods = readMethods;
        this.writeMethods = writeMethods;
        this.classes = classes;
    }

    /** Starts a new entry under key, closing the previous one. */
    public abstract void beginEntry(int key);

    /** Writes the length of the open entry. */
    public abstract void patchLength();

    /** Moves to the payload of the entry under key; false when there is none. */
    public abstract boolean findKey(int key);

    /** A reader over the current entry. */
    public abstract ParcelBase copy();
}
