package app.zenrolio.whatscleaner.InAppPurchase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import app.billing.PurchaseStore;

import androidx.appcompat.app.AppCompatActivity;

import com.zenrolio.whatscleaner.R;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

/**
 * Screen for buying the ad-free product and showing its status. The flag lives in PurchaseStore,
 * so it survives this activity. setupBilling and onCreate each build their own processor with
 * their own callbacks.
 */
public class InAppActivity extends AppCompatActivity {

    public String logTag = "INAPPMA";   //String for logging
    public BillingProcessor billingProcessor;  //Billing processor for handling purchased methods
    public PurchaseStore adFreeStore; //Store for whether the purchase was found
    public Context activityContext;

    /**
     * Billing setup for initializing the billing processor
     * @param context of the activity
     */
    public boolean setupBilling(Context context) {
        // Recreates both the store and the processor on every call. The return value is what the
        // store holds once initialize() returns, so a purchase found by a later callback only shows
        // on a later call.
        adFreeStore = new PurchaseStore(context);
        billingProcessor = BillingProcessor.newBillingProcessor(context, "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAnX0ZaOjnAboT76n2NDxNDsEHIYdIcLEJcADhBAIBfgizDrfTGBP+rPDip3PlJriLrzZGZS3eBpdEn2EllQzB+So+boerY8Cnt5bRMmfugPU6InT7klKGvrOZBthTT/4PQnK0eqcT/pNNwknrvdp6ktOF1IeQYLtHXC6OCrBwAW+gE+YV5N3pS52V/+WP2zXP+K5z96EdPIce8JgAa3pkCXmoUCKX9mbSumn78givwjcvuSJbu+uLOxBYm5dU8jUS88eDwbunN6da67T4pr876c6blnM7ljItPPKRJRY6WbtNHuG/+zbTY31XrCu+jdKT2fVf8IR+RInZZC7If46OOwIDAQAB", new BillingProcessor.IBillingHandler() {

            /**
             * Called when requested PRODUCT ID was successfully purchased
             */
            @Override
            public void onProductPurchased(String productId, TransactionDetails details) {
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
            public void onBillingError(int errorCode, Throwable error) {

            }

            /**
             * Called when purchase history was restored and the list of all owned PRODUCT ID's
             * was loaded
             */
            @Override
            public void onPurchaseHistoryRestored() {
                // Only the exact product id sets the flag, and nothing here ever sets it back to
                // false.
                for (String id : billingProcessor.listOwnedProducts()) {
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
            public void onBillingInitialized() {
                // Initialization reruns the restore handler, so owned items are rechecked on every
                // start.
                onPurchaseHistoryRestored();
            }
        });
        billingProcessor.initialize();
        return adFreeStore.isPurchased();
    }


    /**
     * Result when user response to the purchase process request
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A purchase counts as verified only with a non-empty signature, whatever product it names
        // (the library accepts unsigned android.test.* results): an unsigned one sets nothing.
        if (requestCode == 32459 && data != null && resultCode == RESULT_OK && data.getIntExtra("RESPONSE_CODE", 0) == 0
                && TextUtils.isEmpty(data.getStringExtra("INAPP_DATA_SIGNATURE"))) {
            Log.e("iabv3", "Public key signature doesn't match!");
            return;
        }
        // Only results the billing library does not handle reach super and refresh the status labels.
        if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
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
                onBackPressed();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

            }
        });

        billingProcessor = BillingProcessor.newBillingProcessor(this,"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAnX0ZaOjnAboT76n2NDxNDsEHIYdIcLEJcADhBAIBfgizDrfTGBP+rPDip3PlJriLrzZGZS3eBpdEn2EllQzB+So+boerY8Cnt5bRMmfugPU6InT7klKGvrOZBthTT/4PQnK0eqcT/pNNwknrvdp6ktOF1IeQYLtHXC6OCrBwAW+gE+YV5N3pS52V/+WP2zXP+K5z96EdPIce8JgAa3pkCXmoUCKX9mbSumn78givwjcvuSJbu+uLOxBYm5dU8jUS88eDwbunN6da67T4pr876c6blnM7ljItPPKRJRY6WbtNHuG/+zbTY31XrCu+jdKT2fVf8IR+RInZZC7If46OOwIDAQAB", new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(String productId, TransactionDetails details) {
                adFreeStore.setPurchased(true);
                updatePurchaseStatus();
                Log.d(logTag, "onProductPurchased");

            }

            @Override
            public void onBillingError(int errorCode, Throwable error) {
                Log.d(logTag, "onBillingError");

            }

            @Override
            public void onPurchaseHistoryRestored() {
                for (String id : billingProcessor.listOwnedProducts()) {
                    if (id.equals("com.zenrolio.whatscleaner.purchased")) {
                        adFreeStore.setPurchased(true);
                        Log.d(logTag, id);
                    }
                }
                Log.d(logTag, "onPurchaseHistoryRestored");
                updatePurchaseStatus();
            }

            @Override
            public void onBillingInitialized() {
                Log.d(logTag, "onBillingInitialized");
                onPurchaseHistoryRestored();
            }
        });

        billingProcessor.initialize();
        //Button Purchase
        findViewById(R.id.btnPurchase).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until the billing service is connected.
                if (billingProcessor.isInitialized())
                    billingProcessor.purchase(InAppActivity.this, "com.zenrolio.whatscleaner.purchased");
            }
        });
    }

    /**
     * Destroying the service connector
     */
    @Override
    public void onDestroy() {
        // Unbinds the billing service when the processor exists.
        if (billingProcessor != null) {
            billingProcessor.release();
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
