package app.ads;

import e.e.b.a.a.c_2;
import e.e.b.a.a.u.e_2;

/**
 * Requests a new interstitial for its owner on each l() callback; b() and u() do nothing.
 */
public class ReloadAdListener extends c_2 {
    public final AdManager owner;

    public ReloadAdListener(AdManager owner) {
        this.owner = owner;
    }

    @Override
    public void l() {
        e_2 interstitialAd = owner.mInterstitialAd;
        e.e.b.a.a.u.c_2 adRequest = new e.e.b.a.a.u.c_2.a().a();
        interstitialAd.a.a(adRequest.a);
    }

    @Override
    public void b(int i) {
    }

    @Override
    public void u() {
    }
}
