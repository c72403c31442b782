/*
 * Holds the callback interface that the sticker shop calls for a locked item.
 */
package app.blur.cut;

/**
 * Callbacks of the sticker shop.
 */
public class Callbacks {

    /** Told when the shop's locked item is clicked. */
    public interface ItemCallback {
        void onItemClick();
    }
}
