/*
 * Binds one square thumbnail per resource id in resIds and tracks a single selected position.
 * Every tap goes through Holder.onClick: an unlocked position becomes selected, which rebinds all
 * rows so the highlight moves, and the SeekListener is told about every tap, locked or not,
 * leaving it to decide what a locked tap does. isLocked reads the static EditorFlags.enabled and
 * count on every bind, so a change of the flag shows after the next refresh.
 */
package app.main.editor.effects.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.main.editor.effects.common.effect.EditorFlags;
import motion.photo.editor.R;

/**
 * A strip of effect thumbnails with one selected item. Positions past count are locked (shown
 * faded, not selectable) unless EditorFlags.enabled; a tap on one still reaches the SeekListener.
 */
public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.Holder> {
    public int[] resIds;
    public SeekListener seekListener;
    /**
     * Only stored; nothing in this adapter calls it.
     */
    public ValueListener valueListener;
    public int normalColorRes, selectedColorRes;
    /**
     * Highest unlocked position, since isLocked uses >: with count 3, positions 0 to 3 are open
     * and 4 onward are locked.
     */
    public int count;
    public int thumbWidth;
    /**
     * Starts at 0, so the first thumbnail is highlighted until setSelected is called.
     */
    public int selected;

    public interface SeekListener {
        void onItemSelected(int position);
    }

    public interface ValueListener {
        void onValueChanged(int value);
    }

    public ThumbnailAdapter(int[] resIds, SeekListener seekListener, int normalColorRes, int selectedColorRes, int limit, int thumbWidth) {
        this.resIds = resIds;
        this.seekListener = seekListener;
        this.normalColorRes = normalColorRes;
        this.selectedColorRes = selectedColorRes;
        this.count = limit;
        this.thumbWidth = thumbWidth;
    }

    public void setValueListener(ValueListener valueListener) {
        this.valueListener = valueListener;
    }

    public void setSelected(int position) {
        selected = position;
        // A full refresh redraws both the old and new highlight and also re-reads the lock state
        // of every row.
        notifyDataSetChanged();
    }

    public int getSelected() {
        return selected;
    }

    public boolean isLocked(int position) {
        return !EditorFlags.enabled && position > count;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_effect_thumb, parent, false);
        // Both sides are set to thumbWidth pixels, overriding the layout's own size so every
        // thumbnail is square.
        view.getLayoutParams().width = thumbWidth;
        view.getLayoutParams().height = thumbWidth;
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.imageView.setImageResource(resIds[position]);
        // Locked thumbnails are faded to 40% opacity but stay tappable.
        holder.imageView.setAlpha(isLocked(position) ? 0.4f : 1f);
        holder.itemView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(),
                position == selected ? selectedColorRes : normalColorRes));
    }

    @Override
    public int getItemCount() {
        return resIds.length;
    }

    /** A thumbnail; a tap selects it (unless locked) and tells the SeekListener. */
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
            // NO_POSITION can occur while the adapter is being updated; the tap is then dropped.
            if (position == RecyclerView.NO_POSITION) return;
            if (!isLocked(position)) setSelected(position);
            // The listener hears locked and already-selected positions too, not only real
            // selection changes.
            seekListener.onItemSelected(position);
        }
    }
}
