package app.blur.cut;

import android.view.View;

/**
 * NoOpClickListener — swallows clicks on the inner card so taps don't bubble up
 * to the DismissClickListener on the parent view and close the dialog
 */
public class NoOpClickListener implements View.OnClickListener {
    public final BuyPremiumDialog dialog;

    public NoOpClickListener(BuyPremiumDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * The body stays empty; having a listener at all makes the card consume the tap.
     */
    @Override
    public void onClick(View v) {
    }
}
