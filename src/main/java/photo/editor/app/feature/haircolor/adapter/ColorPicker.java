/*
 * Adapter for the hair-colour row that shares its palette with AppState.effectColors. It keeps the
 * checked item in selectedIndex and an enabled flag that both gates clicks and dims the rows.
 * ColorItemClickListener sends each click to onItemClicked, which checks the item and only then
 * reports it to the listener. selectColor checks an item without reporting it, for setting the
 * state from outside. Every state change calls notifyDataSetChanged, because onBindViewHolder
 * draws the check mark and the alpha from these fields.
 */
package photo.editor.app.feature.haircolor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import motion.photo.editor.R;
import photo.editor.app.feature.edit.common.AppState;

/**
 * The hair colour list: item 0 is no colour, item i is AppState.effectColors[i - 1]. A click
 * selects the item and reports its index, unless the colours are disabled.
 */
public class ColorPicker extends RecyclerView.Adapter<ColorPicker.ColorHolder> {
    public final Context context;
    /**
     * False until setColorsEnabled(true) is called, so a new picker ignores clicks and shows its
     * rows at 0.4 alpha.
     */
    public boolean colorsEnabled;
    public ColorPickerListenerType colorListener;
    /**
     * Starts at 0, the no-colour item.
     */
    public int selectedIndex;

    public interface ColorPickerListenerType {
        void onColorSelected(int colorIndex);
    }

    public ColorPicker(Context context) {
        this.context = context;
    }

    public void setColorsEnabled(boolean colorsEnabled) {
        this.colorsEnabled = colorsEnabled;
        notifyDataSetChanged();
    }

    public void setColorListener(ColorPickerListenerType colorListener) {
        this.colorListener = colorListener;
    }

    /** Marks an item selected without reporting it. */
    public void selectColor(int colorIndex) {
        this.selectedIndex = colorIndex;
        notifyDataSetChanged();
    }

    public void onItemClicked(int colorIndex) {
        // A negative index is the -1 that a click on an unbound holder gives.
        if (!this.colorsEnabled || colorIndex < 0) {
            return;
        }
        selectColor(colorIndex);
        if (this.colorListener != null) {
            this.colorListener.onColorSelected(colorIndex);
        }
    }

    @Override
    public int getItemCount() {
        // One extra item for no colour at position 0; e.g. five effect colours make six items.
        return AppState.effectColors.length + 1;
    }

    @Override
    public ColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_hair_color, parent, false);
        ColorHolder holder = new ColorHolder(view);
        // The listener is attached once per holder and reads the position only when clicked, so it
        // stays correct after rebinding.
        view.setOnClickListener(new ColorItemClickListener(this, holder));
        return holder;
    }

    @Override
    public void onBindViewHolder(ColorHolder holder, int position) {
        if (position == 0) {
            holder.colorView.setBackgroundColor(Color.TRANSPARENT);
            holder.colorView.setImageResource(R.drawable.no_pattern_frame);
        } else {
            // Shifted by one for the no-colour item: position 3 shows effectColors[2].
            holder.colorView.setBackgroundColor(AppState.effectColors[position - 1]);
            // Clears the no-colour frame that a recycled holder may still show.
            holder.colorView.setImageDrawable(null);
        }
        holder.checkView.setVisibility(position == this.selectedIndex ? View.VISIBLE : View.GONE);
        holder.itemView.setAlpha(this.colorsEnabled ? 1.0f : 0.4f);
    }

    public static class ColorHolder extends RecyclerView.ViewHolder {
        public final ImageView colorView;
        public final ImageView checkView;

        public ColorHolder(View view) {
            super(view);
            this.colorView = (ImageView) view.findViewById(R.id.iv_hair_color);
            this.checkView = (ImageView) view.findViewById(R.id.iv_hair_color_check);
        }
    }
}
