/*
 * On click, passes a StickerShopCloseListener to AdManager.showInterstitial, so opening the
 * sticker shop waits for the interstitial step to end instead of happening directly in the click.
 */
package app.main.callbacks;

import android.view.View;

import com.evrabex.photo.main.MainActivity;

import photo.editor.app.feature.ads.AdManager;

/**
 * The home screen's sticker shop button: the shop opens once the interstitial closes.
 */
public class StickerShopClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public StickerShopClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AdManager.showInterstitial(activity, new StickerShopCloseListener(activity));
    }
}
