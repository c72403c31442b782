/*
 * Hosts the sticker shop fragment full screen and hands the caller a result. Picking a pack, or
 * closing the shop after any download, finishes with that pack's preview name and a flag that says
 * whether a download completed. Closing with no download finishes with no result.
 */
package com.evrabex.photo.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import app.blur.cut.TemplateFragment;
import app.editor.utils.FragmentUtils;
import app.eraser.StickerInfo;
import motion.photo.editor.R;

/**
 * The shop screen: the sticker shop full screen. It answers with the pack to use
 * (is_use_sticker) and whether a pack was downloaded meanwhile (is_download_completed).
 */
public class ShopActivity extends FragmentActivity implements TemplateFragment.StickerFragmentCallback, TemplateFragment.PackListener {
    /**
     * Only chooses the title. The same fragment is shown either way.
     */
    public boolean isFrameShop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        isFrameShop = getIntent().getBooleanExtra("is_frame_shop", false);
        ((TextView) findViewById(R.id.txt_shop_title)).setText(isFrameShop ? R.string.shop_title_frames : R.string.shop_title_stickers);
        // The fragment is added only on first creation. After a recreation the fragment manager
        // restores it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            FragmentUtils.replaceFragment(this, R.id.fml_shop_container, this);
        }
    }

    /** Closing the shop returns the last download, if any. */
    @Override
    public void onFragmentClosed() {
        TemplateFragment shop = FragmentUtils.findStickerFragment(this);
        // The completed list is in download order, so its last entry is the newest pack.
        if (shop != null && !shop.downloadManager.completed.isEmpty()) {
            finishWith(shop.downloadManager.completed.get(shop.downloadManager.completed.size() - 1));
        } else {
            finish();
        }
    }

    @Override
    public void onPackUsed(StickerInfo pack) {
        finishWith(pack);
    }

    /**
     * Shared by both exits. It looks the fragment up again so the download flag reflects every
     * pack completed up to now, even when the chosen pack came from somewhere else.
     */
    public void finishWith(StickerInfo pack) {
        TemplateFragment shop = FragmentUtils.findStickerFragment(this);
        Intent result = new Intent();
        result.putExtra("is_use_sticker", pack.getPreviewName());
        result.putExtra("is_download_completed", shop != null && !shop.downloadManager.completed.isEmpty());
        setResult(RESULT_OK, result);
        finish();
    }
}
