// Stand-in for an outside start-up hook the app calls (not available here); not the real thing. It does nothing.
package com.supermods.aditya;

import android.content.Context;

public class StubLoaded {
    public static void aditya(Context context) {
    }
}
