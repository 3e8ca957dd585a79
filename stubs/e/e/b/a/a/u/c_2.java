// Stand-in for the ad SDK class the app calls under this name (the SDK is not served here); not the real thing.
// It fetches nothing: only the members the app calls, with a blank ad.
package e.e.b.a.a.u;

/** Ad request: a plain holder; field a is what the loads take. */
public class c_2 {
    public final Object a = new Object();

    public static class a {
        public c_2 a() {
            return new c_2();
        }
    }
}
