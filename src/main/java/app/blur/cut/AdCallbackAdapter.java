/*
 * Bridges an ad's outcome back to the template screen for one sticker at one list position. A
 * watched ad marks the sticker downloaded and selects its index on the owner's fragment. A skipped
 * ad hands the sticker and position to applyTemplate with the flag set to true.
 */
package app.blur.cut;

import app.blur.cut.main.ads.AdCallback;

// Sticker apply callback
public class AdCallbackAdapter implements AdCallback {
    public final app.blur.cut.TemplateFragment.TemplateCallbacks owner;
    public final app.eraser.StickerInfo sticker;
    public final int position;

    public AdCallbackAdapter(app.blur.cut.TemplateFragment.TemplateCallbacks owner, app.eraser.StickerInfo sticker, int position) {
        this.owner = owner;
        this.sticker = sticker;
        this.position = position;
    }

    @Override
    public void onAdWatched() {
        // Mark downloaded
        app.blur.cut.TemplateFragment.markDownloaded(owner.fragment, sticker);
        app.blur.cut.TemplateFragment.selectIndex(owner.fragment, position);
    }

    @Override
    public void onAdSkipped() {
        // Apply sticker
        app.blur.cut.TemplateFragment.applyTemplate(owner.fragment, sticker, position, true);
    }
}
