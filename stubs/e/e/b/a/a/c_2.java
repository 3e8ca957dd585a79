// Stand-in for the ad SDK class the app calls under this name (the SDK is not served here); not the real thing.
// It fetches nothing: only the members the app calls, with a blank ad.
package e.e.b.a.a;

/** Ad listener: b(int) failed (never called here), u() loaded, l() closed. */
public abstract class c_2 {
    public void b(int errorCode) {
    }

    public void u() {
    }

    public void l() {
    }
}
