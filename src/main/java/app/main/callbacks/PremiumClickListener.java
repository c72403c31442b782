/*
 * On click, hands AdManager.showInterstitial a PurchaseCloseListener for the same activity, so the
 * premium offer comes after the interstitial step rather than directly in the click.
 */
package app.main.callbacks;

import android.view.View;

import com.evrabex.photo.main.MainActivity;

import photo.editor.app.feature.ads.AdManager;

/**
 * The home screen's premium button: the premium offer follows the interstitial.
 */
public class PremiumClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public PremiumClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AdManager.showInterstitial(activity, new PurchaseCloseListener(activity));
    }
}
