// Stand-in for the ad SDK class the app calls under this name (the SDK is not served here); not the real thing.
// It fetches nothing: only the members the app calls, with a blank ad.
package e.e.b.a.a;

import android.content.Context;

/** Ad size: a plain value. */
public class f_2 {
    public static final f_2 g = new f_2(320);
    public final int width;

    public f_2(int width) {
        this.width = width;
    }

    public static f_2 a(Context context, int width) {
        return new f_2(width);
    }
}
