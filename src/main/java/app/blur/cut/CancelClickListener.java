package app.blur.cut;

import android.view.View;

/**
 * CancelClickListener — dismisses the Go Premium dialog
 * Triggered by the dialog's secondary button (R.id.btn_buy_premium_dialog_cancel)
 */
public class CancelClickListener implements View.OnClickListener {
    public final BuyPremiumDialog dialog;

    public CancelClickListener(BuyPremiumDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // dismiss notifies the dismiss listener first, then removes the dialog fragment from its
        // activity.
        this.dialog.dismiss();
    }
}
