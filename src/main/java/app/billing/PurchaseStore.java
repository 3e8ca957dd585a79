/*
 * Stores one purchased flag in the private "inAppPurchase" preferences under purchaseKey:
 * setPurchased writes it, and isPurchased reads it back, falling back to false when the context is
 * null or the flag was never written.
 */
package app.billing;

import android.content.Context;
import android.content.SharedPreferences;

public class PurchaseStore {
    public Context context;
    public String purchaseKey = "IsPurchase";

    public PurchaseStore(Context context) {
        this.context = context;
    }

    public void setPurchased(boolean b) {

        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences("inAppPurchase", Context.MODE_PRIVATE);
            // apply() saves to disk in the background, but a following isPurchased call already
            // sees the new value.
            preferences.edit().putBoolean(purchaseKey, b).apply();
        }
    }

    public boolean isPurchased() {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences("inAppPurchase", Context.MODE_PRIVATE);
            return preferences.getBoolean(purchaseKey, false);
        }
        return false;
    }
}
