/*
 * Removes the sticker fragment from the activity when it reports being closed; if no such fragment
 * is found, nothing happens.
 */
package app.main.callbacks;

import app.blur.cut.TemplateFragment;

import app.editor.utils.FragmentUtils;

public class StickerRemovalListener implements TemplateFragment.StickerFragmentCallback {

    public final StickerShopCloseListener listener;

    public StickerRemovalListener(StickerShopCloseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFragmentClosed() {
        TemplateFragment fragment = FragmentUtils.findStickerFragment(listener.activity);
        // commitAllowingStateLoss lets the removal go through even after the activity has saved
        // its state, where commit would throw.
        if (fragment != null)
            listener.activity.getSupportFragmentManager()
                    .beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss();
    }
}
