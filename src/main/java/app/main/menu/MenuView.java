/*
 * Builds a vertical list at runtime from addItem calls. Each item's click listener carries its
 * mode back into select. The mode is stored before the callback runs, so the callback can read
 * selectedMode.
 */
package app.main.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The home screen's list of actions. Tapping an item selects its mode and runs the callback's
 * primary action.
 */
public class MenuView extends LinearLayout {

    public interface Callback {
        void onPrimaryAction();

        void onSecondaryAction();
    }

    public Callback callback;
    /**
     * Holds the last selected mode and is 0 until an item is tapped.
     */
    public int selectedMode;

    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public TextView addItem(int mode, int labelRes) {
        TextView item = new TextView(getContext());
        item.setText(labelRes);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        item.setGravity(Gravity.CENTER_VERTICAL);
        // Twelve dp in pixels, with double on the left. Example: density 2 gives 24 pixels of
        // padding and 48 on the left.
        int pad = Math.round(12 * getResources().getDisplayMetrics().density);
        item.setPadding(pad * 2, pad, pad, pad);
        item.setOnClickListener(new MenuItemClickListener(this, mode));
        // Items stack top to bottom in the order they are added.
        addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return item;
    }

    public void select(int mode) {
        selectedMode = mode;
        // With no callback the mode is still stored; only onPrimaryAction is ever called from
        // here.
        if (callback != null) {
            callback.onPrimaryAction();
        }
    }
}
