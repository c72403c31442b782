package app.blur.cut;

import android.view.View;

import billing.client.PurchaseParams;

/**
 * MonthlyPurchaseClick — launches the monthly subscription purchase flow
 * Triggered by the dialog's primary button (R.id.btn_buy_premium_dialog_monthly)
 */
public class MonthlyPurchaseClick implements View.OnClickListener {
    public final BuyPremiumDialog dialog;

    public MonthlyPurchaseClick(BuyPremiumDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // builds the purchase parameters for the subscription SKU and launches the flow
        PurchaseParams.Builder params = PurchaseParams.newBuilder();
        // "subs" asks for the subscription flow for this SKU, not a one-time purchase.
        params.setSku("sticker_premium");
        params.setType("subs");
        // billing is non-null here, because the dialog attaches this listener only when a billing
        // client exists.
        this.dialog.appController.billing.launchPurchaseFlow(this.dialog.hostActivity, params.build());
    }
}
