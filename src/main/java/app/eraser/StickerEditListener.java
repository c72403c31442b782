/*
 * Callback fired when the sticker at a list position is updated or removed.
 */
package app.eraser;

public interface StickerEditListener {
    void onStickerUpdated(StickerInfo sticker, int position);
    void onStickerRemoved(StickerInfo sticker, int position);
}
