/*
 * After the ad closes, a user who has purchased goes straight to StickerNavigator.navigate with
 * 409 and 1. Otherwise a fragment is placed in the sticker shop container, and its dismiss
 * callback, PurchaseRetryCallback, makes that same navigate call.
 */
package app.main.callbacks;

import com.evrabex.photo.main.MainActivity;

import app.listener.AdConfig;

import app.editor.utils.FragmentUtils;

import app.editor.utils.PurchaseUtils;

import motion.photo.editor.R;

public class PurchaseCloseListener implements AdConfig {

    public final MainActivity activity;

    public PurchaseCloseListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClose() {
        if (PurchaseUtils.isPurchased(activity)) {
            StickerNavigator.navigate(activity, 409, 1);
        } else {
            FragmentUtils.replaceFragment(
                    activity,
                    R.id.fml_main_sticker_shop_fragment,
                    true,
                    new PurchaseRetryCallback(this)
            );
        }
    }
}
