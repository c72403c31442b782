package app.blur.cut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;

import com.evrabex.photo.AppController;
import com.evrabex.photo.main.activity.ShopActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.editor.utils.FragmentUtils;
import app.editor.utils.PurchaseUtils;
import motion.photo.editor.R;

/**
 * The premium dialog as the home screen shows it (FragmentUtils), over the billing stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyPremiumDialogTest implements BuyPremiumDialog.BuyPremiumCallback {
    ShopActivity activity;
    int dismissed;

    @Override
    public void onDismiss() {
        dismissed++;
    }

    @Before
    public void show() {
        activity = Robolectric.buildActivity(ShopActivity.class).setup().get();
        FragmentUtils.replaceFragment(activity, R.id.fml_shop_container, true, this);
        shadowOf(Looper.getMainLooper()).idle();
    }

    BuyPremiumDialog dialog() {
        return (BuyPremiumDialog) activity.getSupportFragmentManager().findFragmentById(R.id.fml_shop_container);
    }

    @Test
    public void monthlyRunsThePurchaseFlowWhichStaysUnpaid() {
        Button monthly = (Button) activity.findViewById(R.id.btn_buy_premium_dialog_monthly);
        assertEquals("BUY PREMIUM", monthly.getText().toString());
        monthly.performClick();
        AppController app = (AppController) activity.getApplication();
        assertEquals("sticker_premium", app.billing.lastFlow.sku);
        assertEquals("subs", app.billing.lastFlow.type);
        assertFalse(PurchaseUtils.isPurchased(activity));
        assertEquals(0, dismissed);
    }

    @Test
    public void cancelDismisses() {
        activity.findViewById(R.id.btn_buy_premium_dialog_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, dismissed);
        assertNull(activity.findViewById(R.id.ll_buy_premium_dialog));
    }

    @Test
    public void aTapOnTheCardStaysAndOneOutsideDismisses() {
        BuyPremiumDialog dialog = dialog();
        activity.findViewById(R.id.ll_buy_premium_dialog).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(dialog, dialog());
        dialog.getView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, dismissed);
        assertNull(dialog());
    }
}
