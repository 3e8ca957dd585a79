/*
 * Drives the purchase screen and the main page under Robolectric, with a PurchaseStore flag
 * deciding what each screen shows. Each test either leaves the flag unset or sets it to true
 * before building the activity, because the screens read it while they are being created. After
 * setup and after each click, the main looper is idled so posted work runs before the view text,
 * button visibility or banner children are checked.
 */
package app.zenrolio.whatscleaner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.billing.PurchaseStore;
import app.zenrolio.whatscleaner.InAppPurchase.InAppActivity;

import com.zenrolio.whatscleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 3: the purchase screen and the ads that depend on the purchase. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseFlowTest {

    /**
     * setup() takes the activity through its full start lifecycle, and idling the main looper
     * afterwards runs anything it posted while starting, so callers read settled views.
     */
    private static InAppActivity startPurchaseScreen() {
        InAppActivity activity = Robolectric.buildActivity(InAppActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static String status(InAppActivity activity) {
        return ((TextView) activity.findViewById(R.id.txtpurchasee)).getText().toString();
    }

    @Test
    public void unpaidUserSeesNoAndABuyButtonThatChangesNothingWithoutABillingService() {
        InAppActivity activity = startPurchaseScreen();
        assertEquals("Status: (No)", status(activity));
        assertEquals("You have not purchased ad free version.",
                ((TextView) activity.findViewById(R.id.txtStatus)).getText().toString());
        View buy = activity.findViewById(R.id.btnPurchase);
        assertEquals(View.VISIBLE, buy.getVisibility());

        // With no billing service connected, clicking buy must leave both the status text and the
        // stored flag unpaid; idling first lets any posted result land before the check.
        buy.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("Status: (No)", status(activity));
        assertFalse(new PurchaseStore(activity).isPurchased());

        // Back finishes the screen rather than starting another one.
        activity.findViewById(R.id.btnBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void purchaserSeesYesWithoutTheBuyButton() {
        // The flag is written through the application context before the activity exists, so the
        // screen's first read sees a purchaser.
        new PurchaseStore(RuntimeEnvironment.getApplication()).setPurchased(true);
        InAppActivity activity = startPurchaseScreen();
        assertEquals("Status: (Yes)", status(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.btnPurchase).getVisibility());
    }

    @Test
    public void unsignedTestProductResultLeavesTheAppUnpaid() {
        InAppActivity activity = startPurchaseScreen();
        // Fakes an OK result whose purchase data names a test product and carries no signature
        // extra; the screen must not treat it as paid.
        Intent result = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"android.test.purchased\",\"purchaseToken\":\"t\"}");
        activity.onActivityResult(32459, Activity.RESULT_OK, result);
        shadowOf(getMainLooper()).idle();
        assertFalse(new PurchaseStore(activity).isPurchased());
        assertEquals("Status: (No)", status(activity));
    }

    @Test
    public void bannerShowsForAnUnpaidUserAndNotForAPurchaser() {
        MainPageActivity unpaid = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        RelativeLayout banner = unpaid.findViewById(R.id.addview);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // One child means the banner's ad view was added for the unpaid user.
        assertEquals(1, banner.getChildCount());

        // Set between the two builds, so only the second activity starts as a purchaser.
        new PurchaseStore(RuntimeEnvironment.getApplication()).setPurchased(true);
        MainPageActivity purchaser = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        RelativeLayout none = purchaser.findViewById(R.id.addview);
        assertEquals(View.GONE, none.getVisibility());
        // Zero children shows that no ad view was added at all, not just that one was hidden.
        assertEquals(0, none.getChildCount());
    }
}
