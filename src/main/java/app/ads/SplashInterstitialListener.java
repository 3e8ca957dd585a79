/*
 * Extends c_2 and reacts only to its l() callback: it builds a request with the c_2.a builder,
 * passes that request's a field to the a member of the loader's interstitialAd, then calls
 * startMainActivityDelayed on the loader's splashActivity with the loader's context. The b(int)
 * and u() overrides do nothing.
 */
package app.ads;

import e.e.b.a.a.c_2;
import e.e.b.a.a.u.e_2;

/**
 * On each l() callback, requests another interstitial, then calls startMainActivityDelayed on the
 * loader's splashActivity.
 */
public class SplashInterstitialListener extends c_2 {
    public final InterstitialLoader loader;

    public SplashInterstitialListener(InterstitialLoader loader) {
        this.loader = loader;
    }

    @Override
    public void l() {
        e_2 interstitialAd = loader.interstitialAd;
        e.e.b.a.a.u.c_2 adRequest = new e.e.b.a.a.u.c_2.a().a();
        interstitialAd.a.a(adRequest.a);
        loader.splashActivity.startMainActivityDelayed(loader.context);
    }

    @Override
    public void b(int i) {
    }

    @Override
    public void u() {
    }
}
