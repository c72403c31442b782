/*
 * Routes a click on a hair-colour row to its ColorPicker adapter, with the holder's position at
 * the time of the click.
 */
package photo.editor.app.feature.haircolor.adapter;

import android.view.View;

/**
 * A click on a colour item of the ColorPicker.
 */
public class ColorItemClickListener implements View.OnClickListener {
    public final ColorPicker adapter;
    public final ColorPicker.ColorHolder holder;

    public ColorItemClickListener(ColorPicker adapter, ColorPicker.ColorHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // The position is read at click time because the holder is reused for other rows; it is -1
        // when the holder is not bound, and onItemClicked ignores that.
        this.adapter.onItemClicked(this.holder.getAdapterPosition());
    }
}
