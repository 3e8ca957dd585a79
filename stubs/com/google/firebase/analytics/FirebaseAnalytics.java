// Stand-in for Firebase Analytics (not served here); not the real thing. It records nothing.
package com.google.firebase.analytics;

import android.content.Context;

public final class FirebaseAnalytics {
    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        // A new object each call here, unlike Firebase, which returns one shared instance.
        return new FirebaseAnalytics();
    }
}
