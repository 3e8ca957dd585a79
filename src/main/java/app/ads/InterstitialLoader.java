package app.ads;

import android.content.Context;

import app.zenrolio.whatscleaner.InAppPurchase.InAppActivity;
import app.zenrolio.whatscleaner.SplashActivity;

import com.zenrolio.whatscleaner.R;

import e.e.b.a.a.u.e_2;
import e.e.b.a.e.a.vn2;
import e.e.b.a.e.a.yn2;

/**
 * Loads one interstitial; SplashInterstitialListener reads its context, interstitialAd and
 * splashActivity fields.
 */
public class InterstitialLoader {
    public Context context;
    public e_2 interstitialAd;
    public SplashActivity splashActivity;

    public InterstitialLoader(Context context) {
        this.context = context;
        splashActivity = new SplashActivity();
        InAppActivity inAppActivity = new InAppActivity();
        boolean userPurchased = inAppActivity.setupBilling(this.context);
        // For a purchaser the constructor returns here. interstitialAd stays null and no listener
        // is attached, so startMainActivityDelayed is never reached through this loader.
        if (userPurchased) {
            return;
        }
        yn2.c().a(context, null, null);
        interstitialAd = new e_2(this.context);
        String adUnitId = this.context.getResources().getString(R.string.interstial_adds_keys);
        // The interstitial ad unit id may only be set once.
        vn2 interstitialImpl = interstitialAd.a;
        if (interstitialImpl.f != null) {
            throw new IllegalStateException("The ad unit ID can only be set once on InterstitialAd.");
        }
        interstitialImpl.f = adUnitId;
        e.e.b.a.a.u.c_2 adRequest = new e.e.b.a.a.u.c_2.a().a();
        interstitialAd.a.a(adRequest.a);
        interstitialAd.a.a(new SplashInterstitialListener(this));
    }
}
