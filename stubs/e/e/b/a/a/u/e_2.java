// Stand-in for the ad SDK class the app calls under this name (the SDK is not served here); not the real thing.
// It fetches nothing: only the members the app calls, with a blank ad.
package e.e.b.a.a.u;

import android.content.Context;

import e.e.b.a.e.a.vn2;

/** Interstitial: shown, it closes at once through the listener's l(). */
public class e_2 {
    public final vn2 a = new vn2();

    public e_2(Context context) {
    }

    public boolean isLoaded() {
        return a.loaded;
    }

    public void show() {
        a.loaded = false;
        if (a.listener != null) {
            a.listener.l();
        }
    }
}
