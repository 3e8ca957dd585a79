package app.zenrolio.whatscleaner.InAppPurchase;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import app.billing.PurchaseStore;

import c.b.k.j;
import c.x.y;

import com.zenrolio.whatscleaner.R;

import e.b.a.a.a.c_2;
import e.b.a.a.a.e_2;
import e.b.a.a.a.g;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Screen for buying the ad-free product and showing its status. The flag lives in PurchaseStore,
 * so it survives this activity. setupBilling and onCreate each build their own processor with
 * their own callbacks.
 */
public class InAppActivity extends j {

    public String logTag = "INAPPMA";   //String for logging
    public c_2 billingProcessor;  //Billing processor for handling purchased methods
    public PurchaseStore adFreeStore; //Store for whether the purchase was found
    public Context activityContext;

    /**
     * Billing setup for initializing the billing processor
     * @param context of the activity
     */
    public boolean setupBilling(Context context) {
        // Recreates both the store and the processor on every call. The return value is what the
        // store holds once c() returns, so a purchase found by a later callback only shows on a
        // later call.
        adFreeStore = new PurchaseStore(context);
        billingProcessor = new c_2(context, "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAnX0ZaOjnAboT76n2NDxNDsEHIYdIcLEJcADhBAIBfgizDrfTGBP+rPDip3PlJriLrzZGZS3eBpdEn2EllQzB+So+boerY8Cnt5bRMmfugPU6InT7klKGvrOZBthTT/4PQnK0eqcT/pNNwknrvdp6ktOF1IeQYLtHXC6OCrBwAW+gE+YV5N3pS52V/+WP2zXP+K5z96EdPIce8JgAa3pkCXmoUCKX9mbSumn78givwjcvuSJbu+uLOxBYm5dU8jUS88eDwbunN6da67T4pr876c6blnM7ljItPPKRJRY6WbtNHuG/+zbTY31XrCu+jdKT2fVf8IR+RInZZC7If46OOwIDAQAB", new c_2.c_3() {

            /**
             * Called when requested PRODUCT ID was successfully purchased
             */
            @Override
            public void a(String productId, g details) {
                adFreeStore.setPurchased(true);
            }

            /**
             * Called when some error occurred.
             * <p>
             *
             * @param errorCode error code
             * @param error     error
             */
            @Override
            public void a(int errorCode, Throwable error) {

            }

            /**
             * Called when purchase history was restored and the list of all owned PRODUCT ID's
             * was loaded
             */
            @Override
            public void a() {
                final e.b.a.a.a.b_2 purchasesStore = billingProcessor.e_4;
                if (purchasesStore == null)
                    throw null;

                // Iterates over a copy of the keys rather than the live map. Only the exact
                // product id sets the flag, and nothing here ever sets it back to false.
                final List<String> purchasesList = new ArrayList<>(purchasesStore.b.keySet());
                for (String id : purchasesList) {
                    if (id.equals("com.zenrolio.whatscleaner.purchased")) {
                        adFreeStore.setPurchased(true);
                        Log.d(logTag, id);
                    }
                }
            }

            /**
             * Called when billing is initialized
             */
            @Override
            public void b() {
                // Initialization reruns the restore handler, so owned items are rechecked on every
                // start.
                a();
            }
        });
        billingProcessor.c();
        return adFreeStore.isPurchased();
    }


    /**
     * Result when user response to the purchase process request
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        c_2 bp = billingProcessor;
        if (bp == null)
            throw null;

        boolean isHandled = false;

        // Must match the request code passed to startIntentSenderForResult in the purchase click
        // handler.
        if (requestCode == 32459) {

            if (data == null) {
                Log.e("iabv3", "handleActivityResult: data is null!");

            } else {
                // A missing RESPONSE_CODE defaults to 0, so an OK result without it is treated as
                // success.
                int responseCode = data.getIntExtra("RESPONSE_CODE", 0);

                Log.d("iabv3", String.format("resultCode = %d, responseCode = %d", resultCode, responseCode));

                if (resultCode == RESULT_OK && responseCode == 0) {
                    String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                    String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

                    try {
                        JSONObject purchase = new JSONObject(purchaseData);
                        String productId = purchase.getString("productId");
                        boolean verified = false;

                        try {
                            // The purchase counts as verified only when both key and signature are
                            // non-empty and y.a returns true. An exception counts as unverified
                            // and ends in error 102.
                            if (!TextUtils.isEmpty(bp.d) && !TextUtils.isEmpty(dataSignature)
                                    && y.a(productId, bp.d, purchaseData, dataSignature)) {
                                verified = true;
                            }
                        } catch (Exception e) {
                            // a failed check leaves the purchase unverified
                        }

                        if (verified) {
                            // Treated as "subs" if the stored last-purchase value starts with
                            // "subs" or the JSON has "autoRenewing", otherwise "inapp". The type
                            // decides whether e_4 or f records the purchase.
                            String key = bp.b() + ".purchase.last.v2_6";
                            String lastVersion = bp.a(key, (String) null);
                            String purchaseType = "inapp";

                            if (!TextUtils.isEmpty(lastVersion) && lastVersion.startsWith("subs")) {
                                purchaseType = "subs";

                            } else if (purchase.has("autoRenewing")) {
                                purchaseType = "subs";
                            }

                            if (purchaseType.equals("inapp")) {
                                bp.e_4.a(productId, purchaseData, dataSignature);

                            } else {
                                bp.f.a(productId, purchaseData, dataSignature);
                            }

                            if (bp.g != null) {
                                bp.g.a(productId, new g(
                                        new e_2(purchaseData, dataSignature)));
                            }

                        } else {
                            Log.e("iabv3", "Public key signature doesn't match!");

                            bp.a(102, null);
                        }

                    } catch (Exception e) {
                        // Null purchaseData or a missing productId ends here as error 110, even
                        // when the signature is fine.
                        Log.e("iabv3", "Error in handleActivityResult", e);

                        bp.a(110, e);
                    }

                    // Runs after every OK result, whether or not the purchase was verified.
                    bp.a((String) null);

                } else {
                    bp.a(responseCode, null);
                }

                // Any result with the matching code and non-null data is consumed here. Null data
                // falls through to super.
                isHandled = true;
            }
        }

        // Only results not handled above reach super and refresh the status labels.
        if (!isHandled) {
            super.onActivityResult(requestCode, resultCode, data);
            updatePurchaseStatus();
        }
    }

    /**
     * Creating the activity and checking with the billing processor
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.purchase);
        // The store must exist before the processor, because its callbacks write into it.
        adFreeStore = new PurchaseStore(this);
        activityContext = this;
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                n.a();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

            }
        });

        billingProcessor = new c_2(this,"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAnX0ZaOjnAboT76n2NDxNDsEHIYdIcLEJcADhBAIBfgizDrfTGBP+rPDip3PlJriLrzZGZS3eBpdEn2EllQzB+So+boerY8Cnt5bRMmfugPU6InT7klKGvrOZBthTT/4PQnK0eqcT/pNNwknrvdp6ktOF1IeQYLtHXC6OCrBwAW+gE+YV5N3pS52V/+WP2zXP+K5z96EdPIce8JgAa3pkCXmoUCKX9mbSumn78givwjcvuSJbu+uLOxBYm5dU8jUS88eDwbunN6da67T4pr876c6blnM7ljItPPKRJRY6WbtNHuG/+zbTY31XrCu+jdKT2fVf8IR+RInZZC7If46OOwIDAQAB", new c_2.c_3() {
            @Override
            public void a(String productId, g details) {
                adFreeStore.setPurchased(true);
                updatePurchaseStatus();
                Log.d(logTag, "onProductPurchased");

            }

            @Override
            public void a(int errorCode, Throwable error) {
                Log.d(logTag, "onBillingError");

            }

            @Override
            public void a() {
                e.b.a.a.a.b_2 purchasesStore = billingProcessor.e_4;
                if (purchasesStore == null)
                    throw null;

                final List<String> purchasesList = new ArrayList<>(purchasesStore.b.keySet());
                for (String id : purchasesList) {
                    if (id.equals("com.zenrolio.whatscleaner.purchased")) {
                        adFreeStore.setPurchased(true);
                        Log.d(logTag, id);
                    }
                }
                Log.d(logTag, "onPurchaseHistoryRestored");
                updatePurchaseStatus();
            }

            @Override
            public void b() {
                Log.d(logTag, "onBillingInitialized");
                a();
            }
        });

        billingProcessor.c();
        //Button Purchase
        findViewById(R.id.btnPurchase).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InAppActivity activity = InAppActivity.this;
                // Does nothing while billingProcessor.d() is false.
                if (!billingProcessor.d() || TextUtils.isEmpty("com.zenrolio.whatscleaner.purchased"))
                    return;

                final String purchaseTokenType = "inapp";
                if (!TextUtils.isEmpty(purchaseTokenType)) {

                    try {
                        // A fresh payload per click, for example
                        // "inapp:com.zenrolio.whatscleaner.purchased:" followed by a random
                        // UUID. It is handed to a() before the buy request.
                        String devPayload = purchaseTokenType + ":" + "com.zenrolio.whatscleaner.purchased" + ":" + UUID.randomUUID().toString();
                        billingProcessor.a(devPayload);
                        // Requests a buy intent with API version 3 for the single in-app product.
                        Bundle bundle = billingProcessor.b.getBuyIntent(3, billingProcessor.c, "com.zenrolio.whatscleaner.purchased", purchaseTokenType, devPayload);
                        if (bundle != null) {
                            int response = bundle.getInt("RESPONSE_CODE");
                            if (response == 0) {
                                PendingIntent pendingIntent = bundle.getParcelable("BUY_INTENT");
                                // A missing pending intent is reported as error 103 instead of
                                // launching the flow.
                                if (activity != null && pendingIntent != null) {
                                    activity.startIntentSenderForResult(pendingIntent.getIntentSender(), 32459, new Intent(), 0, 0, 0);
                                } else {

                                    billingProcessor.a(103, null);
                                }
                            } else if (response == 7) {

                                // Reloads the in-app store and then the subscription store. e() is
                                // called only if neither contains the product.
                                final e.b.a.a.a.b_2 inAppStore = billingProcessor.e_4;
                                inAppStore.g();
                                if (!inAppStore.b.containsKey("com.zenrolio.whatscleaner.purchased")) {
                                    final e.b.a.a.a.b_2 subsStore = billingProcessor.f;
                                    subsStore.g();
                                    if (!subsStore.b.containsKey("com.zenrolio.whatscleaner.purchased")) {

                                        billingProcessor.e();
                                    }
                                }

                                g details = billingProcessor.a("com.zenrolio.whatscleaner.purchased", billingProcessor.e_4);


                                // A details check that fails reports error 104 and no purchase
                                // callback fires.
                                if (!billingProcessor.a(details)) {
                                    Log.i("iabv3", "Invalid or tampered merchant id!");
                                    billingProcessor.a(104, null);

                                } else {
                                    if (billingProcessor.g != null) {
                                        // Falls back to the subscription store when the in-app
                                        // lookup gives null.
                                        final g product = details == null ? billingProcessor.a("com.zenrolio.whatscleaner.purchased", billingProcessor.f) : details;

                                        billingProcessor.g.a("com.zenrolio.whatscleaner.purchased", product);
                                    }
                                }
                            } else {

                                // Any response other than 0 or 7 becomes error 101.
                                billingProcessor.a(101, null);
                            }
                        }
                    } catch (Exception e) {
                        Log.e("iabv3", "Error in purchase", e);

                        billingProcessor.a(110, e);
                    }
                }
            }
        });
    }

    /**
     * Destroying the service connector
     */
    @Override
    public void onDestroy() {
        // Unbinds only when the processor exists, d() is true and i is set. An unbind error is
        // only logged, and b is cleared either way.
        if (billingProcessor != null) {
            c_2 bp = billingProcessor;
            if (bp.d()) {
                if (bp.i != null) {
                    try {
                        bp.a.unbindService(bp.i);

                    } catch (Exception e) {
                        Log.e("iabv3", "Error in release", e);
                    }
                    bp.b = null;
                }
            }
        }
        super.onDestroy();
    }

    /**
     * Updating the status of the purchase
     */
    public final void updatePurchaseStatus() {
        // activityContext is set only in onCreate, so a setupBilling-only instance has no views
        // and skips the update.
        Context ctx = activityContext;
        if (ctx == null)
            return;

        if (adFreeStore.isPurchased()) {
            ((TextView) findViewById(R.id.txtpurchasee)).setText("Status: (Yes)");
            ((TextView) findViewById(R.id.txtStatus)).setText("You have ad free version thanks for your choosing our app.");
            // Once purchased, the purchase button is hidden so it can't be pressed again.
            findViewById(R.id.btnPurchase).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.txtpurchasee)).setText("Status: (No)");
            ((TextView) findViewById(R.id.txtStatus)).setText("You have not purchased ad free version.");
            findViewById(R.id.btnPurchase).setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onResume() {
        // Refreshes on return, since the flag may have changed while the screen was away.
        super.onResume();
        Context ctx = activityContext;
        if (ctx == null)
            return;
        else
        updatePurchaseStatus();
    }
}
