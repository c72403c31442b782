/*
 * Puts either the premium dialog or the sticker shop fragment into an activity container,
 * replacing whatever it held there. Only the sticker shop is added with a tag, which is what
 * findStickerFragment looks it up by. Both transactions use commitAllowingStateLoss, so they do
 * not throw after the activity saved its state, but such a change can be lost if the activity is
 * recreated.
 */
package app.editor.utils;

import android.support.v4.app.FragmentActivity;

import app.blur.cut.BuyPremiumDialog;
import app.blur.cut.TemplateFragment;

/**
 * Shows the premium dialog and the sticker shop in a container of the activity.
 */
public class FragmentUtils {

    public static final String STICKER_FRAGMENT_TAG = "stickerFragment";

    public static void replaceFragment(FragmentActivity activity, int containerId, boolean lightBg, BuyPremiumDialog.BuyPremiumCallback callback) {
        BuyPremiumDialog dialog = BuyPremiumDialog.newInstance(lightBg);
        dialog.setDismissListener(callback);
        activity.getSupportFragmentManager().beginTransaction().replace(containerId, dialog).commitAllowingStateLoss();
    }

    public static void replaceFragment(FragmentActivity activity, int containerId, TemplateFragment.StickerFragmentCallback callback) {
        TemplateFragment fragment = new TemplateFragment();
        fragment.setStickerFragmentCallback(callback);
        // The tag is what findStickerFragment searches for.
        activity.getSupportFragmentManager().beginTransaction().replace(containerId, fragment, STICKER_FRAGMENT_TAG).commitAllowingStateLoss();
    }

    /** The sticker shop, or null when it is not shown. */
    public static TemplateFragment findStickerFragment(FragmentActivity activity) {
        return (TemplateFragment) activity.getSupportFragmentManager().findFragmentByTag(STICKER_FRAGMENT_TAG);
    }
}
