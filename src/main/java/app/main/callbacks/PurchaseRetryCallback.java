/*
 * When the premium dialog is dismissed, makes the same sticker navigation call as the purchased
 * branch, using the parent listener's activity.
 */
package app.main.callbacks;

import app.blur.cut.BuyPremiumDialog;

public class PurchaseRetryCallback implements BuyPremiumDialog.BuyPremiumCallback {

    public final PurchaseCloseListener parent;

    public PurchaseRetryCallback(PurchaseCloseListener parent) {
        this.parent = parent;
    }

    @Override
    public void onDismiss() {
        StickerNavigator.navigate(parent.activity, 409, 1);
    }
}
