// Stand-in for the ad SDK class the app calls under this name (the SDK is not served here); not the real thing.
// It fetches nothing: only the members the app calls, with a blank ad.
package e.e.b.a.a.u;

import android.content.Context;
import android.view.View;

import e.e.b.a.a.c_2;
import e.e.b.a.a.f_2;
import e.e.b.a.e.a.vn2;

/** Banner view: blank; its loader j reports u() to the listener set by setAdListener. */
public class d_2 extends View {
    public final vn2 j = new vn2();

    public d_2(Context context) {
        super(context);
    }

    /** As tall as a standard banner (50 dp), the width it is given. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                (int) (50 * getResources().getDisplayMetrics().density));
    }

    public void setAdUnitId(String adUnitId) {
        j.f = adUnitId;
    }

    public void setAdSizes(f_2... sizes) {
    }

    public void setAdListener(c_2 listener) {
        j.a(listener);
    }
}
