/*
 * When the ad closes, places a fragment in the sticker shop container and hands it a
 * StickerRemovalListener, which removes that fragment again when it reports being closed.
 */
package app.main.callbacks;

import com.evrabex.photo.main.MainActivity;

import app.listener.AdConfig;

import app.editor.utils.FragmentUtils;

import motion.photo.editor.R;

public class StickerShopCloseListener implements AdConfig {

    public final MainActivity activity;

    public StickerShopCloseListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClose() {
        FragmentUtils.replaceFragment(
                activity,
                R.id.fml_main_sticker_shop_fragment,
                new StickerRemovalListener(this)
        );
    }
}
