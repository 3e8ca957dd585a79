package app.ads;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import app.zenrolio.whatscleaner.InAppPurchase.InAppActivity;

import com.zenrolio.whatscleaner.R;

import e.e.b.a.a.c_2;
import e.e.b.a.a.f_2;
import e.e.b.a.a.u.e_2;
import e.e.b.a.e.a.vn2;
import e.e.b.a.e.a.yn2;

/**
 * Shows one banner and one interstitial. The constructor and every public method first check the
 * purchase state and do nothing for a user who has bought.
 */
public class AdManager {
    public Context context;
    public e_2 mInterstitialAd;
    public e.e.b.a.a.u.d_2 adView;
    public WindowManager windowManager;
    public RelativeLayout adContainer;

    public AdManager(Context context, WindowManager windowManager, RelativeLayout adContainer) {
        this.context = context;
        this.windowManager = windowManager;
        this.adContainer = adContainer;

        // For a purchaser the constructor returns here, so adView and mInterstitialAd stay null
        // for the life of this object.
        InAppActivity inAppActivity = new InAppActivity();
        boolean userPurchased = inAppActivity.setupBilling(this.context);
        if (userPurchased) {
            return;
        }

        yn2.c().a(context, null, null);
        adView = new e.e.b.a.a.u.d_2(this.context);
        adView.setAdUnitId(this.context.getString(R.string.banner_adds_key));
        mInterstitialAd = new e_2(this.context);
        String adUnitId = this.context.getResources().getString(R.string.interstial_adds_keys);
        // The interstitial ad unit id may only be set once.
        vn2 interstitialImpl = mInterstitialAd.a;
        if (interstitialImpl.f != null) {
            throw new IllegalStateException("The ad unit ID can only be set once on InterstitialAd.");
        }
        interstitialImpl.f = adUnitId;
        e.e.b.a.a.u.c_2 adRequest = new e.e.b.a.a.u.c_2.a().a();
        // The first interstitial request is made before the listener is attached.
        mInterstitialAd.a.a(adRequest.a);
        // ReloadAdListener requests a fresh interstitial on each l() callback, keeping one loaded
        // after each use.
        mInterstitialAd.a.a(new ReloadAdListener(this));
    }

    public void loadBanner() {

        InAppActivity inAppActivity = new InAppActivity();
        boolean userPurchased = inAppActivity.setupBilling(context);
        if (userPurchased) {
            return;
        }

        e.e.b.a.a.u.c_2 adRequest = new e.e.b.a.a.u.c_2.a().a();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Ad width is in density-independent pixels. For example, 1080 px at density 2.625 gives
        // 411.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        f_2 adSize = f_2
                .a(context, adWidth);
        // Set the adaptive ad size on the ad view.
        adView.setAdSizes(adSize, f_2.g);
        // Start loading the ad in the background.
        adView.j.a(adRequest.a);
        // The banner is added to adContainer, and the container shown, only from u(). Until then
        // the container keeps its current visibility. A refresh or a second load calls u() again
        // with the banner already in place, so it is added only once.
        adView.setAdListener(new c_2() {
            @Override
            public void b(int i) {
            }

            @Override
            public void u() {
                if (adView.getParent() == null)
                    adContainer.addView(adView);
                adContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    public void showInterstitial() {

        // Any exception while checking or showing is logged and swallowed, so the caller never
        // sees it.
        try {

            InAppActivity inAppActivity = new InAppActivity();
            boolean userPurchased = inAppActivity.setupBilling(context);
            if (userPurchased) {
                return;
            }

            // The null check covers an AdManager built for a purchaser, where no interstitial was
            // created.
            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }

        } catch (Exception e) {
            Log.d("ADS_ERROR", e.getMessage());
        }
    }


}
