package app.blur.cut;

import android.view.View;

/**
 * DismissClickListener — closes the dialog on taps outside the card
 */
public class DismissClickListener implements View.OnClickListener {
    public final BuyPremiumDialog dialog;

    public DismissClickListener(BuyPremiumDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Same path as cancel: the listener is notified, then the fragment removed.
        this.dialog.dismiss();
    }
}
