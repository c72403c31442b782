/*
 * Binds ShopFragment's sticker list into image rows, reading the fragment's items and
 * selectedPosition directly rather than keeping its own copy, so the fragment must notify it after
 * changing either. Downloaded stickers (source type 2) are decoded from their file on each bind,
 * and the others come from their resource id. Each row's click goes back to the fragment with its
 * position.
 */
package photo.editor.app.feature.fragment;

import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.eraser.StickerInfo;
import motion.photo.editor.R;

/**
 * The ShopFragment's stickers; the selected one on the selected-thumbnail colour.
 */
public class ShopStickerAdapter extends RecyclerView.Adapter<ShopStickerAdapter.StickerHolder> {
    public final ShopFragment fragment;

    public ShopStickerAdapter(ShopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public StickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StickerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_sticker, parent, false));
    }

    @Override
    public void onBindViewHolder(StickerHolder holder, int position) {
        StickerInfo sticker = fragment.items.get(position);
        if (sticker.getSourceType() == 2) {
            holder.image.setImageBitmap(BitmapFactory.decodeFile(sticker.getFilePath()));
        } else {
            holder.image.setImageResource(sticker.resId);
        }
        // Resource 0 clears the background, so a recycled row does not keep an old highlight.
        holder.image.setBackgroundResource(position == fragment.selectedPosition ? R.color.red_main : 0);
        // The position is fixed at bind time; notifyDataSetChanged after a reload rebinds the
        // rows, so the listeners get the current positions.
        holder.image.setOnClickListener(new ShopStickerClickListener(fragment, position));
    }

    @Override
    public int getItemCount() {
        return fragment.items.size();
    }

    public static class StickerHolder extends RecyclerView.ViewHolder {
        public final ImageView image;

        public StickerHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.img_shop_sticker);
        }
    }
}
