/*
 * Adapts a list of CropItems to square thumbnails in a RecyclerView, rendering each filter when a
 * cell is bound and passing taps to an ItemClickListener. The adapter holds the list by reference,
 * so changes to it appear once the adapter is notified.
 */
package app.blur.cut.main.adapter.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import app.blur.cut.item.CropItem;
import app.blur.cut.listener.ItemClickListener;
import app.main.editor.effects.common.effect.EditorFlags;
import motion.photo.editor.R;

/**
 * The beauty filter strip: each item shows its filter applied to a small copy of the photo.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.Holder> {
    public List<CropItem> items;
    public Context context;
    public ItemClickListener listener;
    /**
     * The side of every square thumbnail in pixels, read once from EditorFlags when the adapter is
     * built.
     */
    public int thumbWidth;

    public FilterAdapter(List<CropItem> items, Context context, ItemClickListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
        this.thumbWidth = EditorFlags.thumbWidth(context);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_effect_thumb, parent, false);
        // Width and height are overwritten on the inflated layout params so that every cell is
        // square whatever the layout says.
        view.getLayoutParams().width = thumbWidth;
        view.getLayoutParams().height = thumbWidth;
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        CropItem item = items.get(position);
        // The filter works in place, so it gets a scaled copy, never the photo itself.
        Bitmap thumb = Bitmap.createScaledBitmap(item.bitmap, thumbWidth, thumbWidth, true);
        // The copy is mutable and ARGB_8888, so the filter can write into it without touching the
        // item's photo.
        if (thumb == item.bitmap) thumb = item.bitmap.copy(Bitmap.Config.ARGB_8888, true);
        // The filter runs on every bind, including when a cell that was scrolled away is bound
        // again.
        holder.imageView.setImageBitmap(item.filter.apply(thumb));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** A filter thumbnail; a tap hands its filter to the listener. */
    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imageView;

        public Holder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.img_effect_thumb);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // A tap during a layout change can have no adapter position, and such a tap is
            // ignored.
            if (position == RecyclerView.NO_POSITION) return;
            listener.onItemSelected(items.get(position).filter, position);
        }
    }
}
