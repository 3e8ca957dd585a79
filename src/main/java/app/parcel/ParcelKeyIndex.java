/*
 * Writing goes through beginEntry, which first closes the previous entry with patchLength, then
 * reserves an int for the length and writes the key; offsets records where each block starts.
 * Reading goes through findKey, which walks blocks from readPos and keeps the last key read in
 * nextKey. copy() creates a reader over the region that starts at the parcel's current position.
 */
package app.parcel;

import android.os.Parcel;
import android.util.SparseIntArray;

import androidx.collection.ArrayMap;

import java.lang.reflect.Method;

/**
 * Writes entries into a Parcel as length-prefixed blocks tagged with an int key and reads them back by key.
 * <p>A lookup stops as soon as the stored key sorts after the wanted one as a string,
 * so entries have to be written in that order.
 */
public class ParcelKeyIndex extends ParcelBase {
    public final Parcel parcel;
    /**
     * Maps each key to the position of its length slot, which patchLength later overwrites.
     */
    public final SparseIntArray offsets = new SparseIntArray();
    /**
     * A value of -1 means no entry is open, so patchLength does nothing before the first
     * beginEntry.
     */
    public int pendingKey = -1;
    public int nextKey = -1;
    public final int startPos;
    public final int endPos;
    /**
     * Start of the next unread block; findKey moves it forward by each block's stored length.
     */
    public int readPos = 0;
    public final String tag;

    @Override
    public void beginEntry(int key) {
        patchLength();
        pendingKey = key;
        offsets.put(pendingKey, parcel.dataPosition());
        parcel.writeInt(0);
        parcel.writeInt(pendingKey);
    }

    public ParcelKeyIndex(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ArrayMap<String, Method>(), new ArrayMap<String, Method>(),
                new ArrayMap<String, Class>());
    }

    public ParcelKeyIndex(Parcel parcel, int startPos, int endPos, String tag, ArrayMap<String, Method> readMethods,
            ArrayMap<String, Method> writeMethods, ArrayMap<String, Class> classes) {
        super(readMethods, writeMethods, classes);
        this.parcel = parcel;
        this.startPos = startPos;
        this.endPos = endPos;
        readPos = startPos;
        this.tag = tag;
    }

    @Override
    public void patchLength() {
        if (pendingKey >= 0) {
            int position = parcel.dataPosition();
            int offset = offsets.get(pendingKey);
            parcel.setDataPosition(offset);
            // The length is measured from the length slot itself. For example, a block starting at
            // 100 with a 12-byte payload leaves the writer at 120 after two ints and the payload,
            // so 20 is stored, and readPos += length lands on the next block.
            parcel.writeInt(position - offset);
            parcel.setDataPosition(position);
        }
    }

    @Override
    public boolean findKey(int key) {
        while (readPos < endPos) {
            if (nextKey == key) {
                return true;
            }
            if (String.valueOf(nextKey).compareTo(String.valueOf(key)) > 0) {
                return false;
            }

            parcel.setDataPosition(readPos);
            int length = parcel.readInt();
            nextKey = parcel.readInt();
            readPos += length;
        }
        // When endPos is reached, this still reports a match if the last block read carried the
        // wanted key.
        return nextKey == key;
    }

    @Override
    public ParcelBase copy() {
        int position = parcel.dataPosition();
        // If no block has been read yet, the copy runs to endPos; otherwise it ends at readPos,
        // the end of the block just found. Each nesting level adds two spaces to the tag.
        int end = readPos != startPos ? readPos : endPos;
        ParcelKeyIndex copy = new ParcelKeyIndex(parcel, position, end, tag + "  ", readMethods, writeMethods, classes);
        return copy;
    }
}
