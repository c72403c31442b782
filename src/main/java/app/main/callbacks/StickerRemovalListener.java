package app.main.callbacks;

import app.blur.cut.StickerFragment;

import app.editor.utils.FragmentUtils;

/**
 * Removes the sticker fragment when it reports closing; does nothing if it is not found.
 */
public class StickerRemovalListener implements StickerFragment.StickerFragmentCallback {

    public final StickerShopCloseListener listener;

    public StickerRemovalListener(StickerShopCloseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFragmentClosed() {
        StickerFragment fragment = FragmentUtils.findStickerFragment(listener.activity);
        // The removal is still committed after the activity has saved its state.
        if (fragment != null)
            listener.activity.getSupportFragmentManager()
                    .beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss();
    }
}
