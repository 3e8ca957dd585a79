// Stand-in for the ad SDK class the app calls under this name (the SDK is not served here); not the real thing.
// It fetches nothing: only the members the app calls, with a blank ad.
package e.e.b.a.e.a;

import android.content.Context;

public class yn2 {
    private static final yn2 INSTANCE = new yn2();

    public static yn2 c() {
        return INSTANCE;
    }

    /** SDK start-up: does nothing here. */
    public void a(Context context, Object appId, Object listener) {
    }
}
