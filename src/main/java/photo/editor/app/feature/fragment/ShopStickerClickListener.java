/*
 * Click listener that carries the row position it was bound with and passes it to
 * ShopFragment.onStickerClick, which selects that sticker and hands it to the host.
 */
package photo.editor.app.feature.fragment;

import android.view.View;

public class ShopStickerClickListener implements View.OnClickListener {
    public final ShopFragment fragment;
    public final int position;

    public ShopStickerClickListener(ShopFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        fragment.onStickerClick(position);
    }
}
