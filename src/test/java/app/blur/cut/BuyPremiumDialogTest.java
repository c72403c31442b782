/*
 * Robolectric tests of the home screen's premium button. For a user without the purchase, the
 * button opens the buy-premium card: its monthly button starts a subscription flow, and its cancel
 * button or a tap outside closes the card and opens ShopActivity for a result with code 409. A
 * recorded purchase skips the card. Each test builds a fresh MainActivity and checks the billing
 * object held by AppController for the flow and the purchase.
 */
package app.blur.cut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.evrabex.photo.AppController;
import com.evrabex.photo.main.MainActivity;
import com.evrabex.photo.main.activity.ShopActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.editor.utils.PurchaseUtils;
import motion.photo.editor.R;

/**
 * The home screen's premium entry over the billing stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyPremiumDialogTest {
    MainActivity activity;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    void premium() {
        activity.findViewById(R.id.btn_main_premium).performClick();
        // Idling the main looper runs the work the click posted, so the card exists before the
        // test looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    ShadowActivity.IntentForResult assertShopStartedFor409() {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(409, started.requestCode);
        assertEquals(ShopActivity.class.getName(), started.intent.getComponent().getClassName());
        // The default of true means this check passes only when the extra is present and set to
        // false.
        assertFalse(started.intent.getBooleanExtra("is_frame_shop", true));
        return started;
    }

    @Test
    public void monthlyRunsThePurchaseFlowWhichStaysUnpaid() {
        premium();
        Button monthly = (Button) activity.findViewById(R.id.btn_buy_premium_dialog_monthly);
        assertEquals("BUY PREMIUM", monthly.getText().toString());
        monthly.performClick();
        AppController app = (AppController) activity.getApplication();
        // The flow must be for the sticker_premium product, as a subscription (type subs).
        assertEquals("sticker_premium", app.billing.lastFlow.sku);
        assertEquals("subs", app.billing.lastFlow.type);
        // Starting the flow does not complete a purchase: the app stays unpurchased and the card
        // stays open.
        assertFalse(PurchaseUtils.isPurchased(activity));
        assertNotNull(activity.findViewById(R.id.ll_buy_premium_dialog));
    }

    @Test
    public void cancelDismissesAndGoesOnToTheShop() {
        premium();
        activity.findViewById(R.id.btn_buy_premium_dialog_cancel).performClick();
        // Idled so that any posted dismissal work runs before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.findViewById(R.id.ll_buy_premium_dialog));
        ShadowActivity.IntentForResult shop = assertShopStartedFor409();
        // A pack used in the shop goes on to the photo pick, as one used on the home does.
        shadowOf(activity).receiveResult(shop.intent, Activity.RESULT_OK, new Intent().putExtra("is_use_sticker", "Hearts"));
        assertEquals(MainActivity.REQUEST_PICK, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void aTapOutsideTheCardDismisses() {
        premium();
        ((View) activity.findViewById(R.id.ll_buy_premium_dialog).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.findViewById(R.id.ll_buy_premium_dialog));
        assertShopStartedFor409();
    }

    @Test
    public void aBuyerSkipsTheDialog() {
        ((AppController) activity.getApplication()).billing.recordPurchase("sticker_premium");
        premium();
        assertNull(activity.findViewById(R.id.ll_buy_premium_dialog));
        assertShopStartedFor409();
    }
}
