/*
 * Checks that ParcelKeyIndex writes keyed entries into a Parcel and finds them again by key. The
 * writer opens entries 1, 2 and 4 with values between them, then calls patchLength. A reader
 * started at position 0 lands on the first value of a found entry.
 */
package app.parcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelKeyIndexTest {

    @Test
    public void entriesWrittenUnderKeysAreReadBackByKey() {
        Parcel parcel = Parcel.obtain();
        ParcelKeyIndex writer = new ParcelKeyIndex(parcel);
        writer.beginEntry(1);
        parcel.writeString("one");
        writer.beginEntry(2);
        parcel.writeInt(22);
        parcel.writeInt(23);
        writer.beginEntry(4);
        parcel.writeString("four");
        writer.patchLength();

        parcel.setDataPosition(0);
        ParcelKeyIndex reader = new ParcelKeyIndex(parcel);
        assertTrue(reader.findKey(2));
        assertEquals(22, parcel.readInt());
        // Key 3 lies between written keys yet is absent, and findKey(4) still succeeds after that
        // miss.
        assertFalse(reader.findKey(3));
        assertTrue(reader.findKey(4));
        assertEquals("four", parcel.readString());
        assertFalse(reader.findKey(5));
        parcel.recycle();
    }
}
