// Stand-in for the ad SDK class the app calls under this name (the SDK is not served here); not the real thing.
// It fetches nothing: only the members the app calls, with a blank ad.
package e.e.b.a.e.a;

import android.os.Handler;
import android.os.Looper;

import e.e.b.a.a.c_2;

/** Ad loader behind an interstitial or a banner: a load gives a blank ad, reported by u() on the main looper. */
public class vn2 {
    public String f;
    public boolean loaded;
    public c_2 listener;

    /** Loads: the listener is set after this call, so u() is posted, not called here. */
    public void a(Object request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) {
                    listener.u();
                }
            }
        });
    }

    public void a(c_2 listener) {
        this.listener = listener;
    }
}
