/*
 * Tab icon resources kept as parallel arrays per tool, plus a helper that gives the first tab its
 * selected form and the other tabs their normal form.
 */
package app.util;

import android.support.design.widget.TabLayout;

import motion.photo.editor.R;

/**
 * Tab icons of the cut and dispersion tools, each in its normal and selected form.
 */
public class DrawableIcons {

    /** Cut tabs: eraser, motion blur. */
    public static int[] selected = {R.drawable.ic_tab_eraser_sel, R.drawable.ic_tab_blur_sel};
    public static int[] unselected = {R.drawable.ic_tab_eraser, R.drawable.ic_tab_blur};

    /** Dispersion tools: stretch, size, fade, blur. */
    public static int[] dispersionIcons = {R.drawable.ic_stretch, R.drawable.ic_size, R.drawable.ic_fade, R.drawable.ic_disp_blur};
    /**
     * In the same order as dispersionIcons.
     */
    public static int[] dispersionSelectedIcons = {R.drawable.ic_stretch_sel, R.drawable.ic_size_sel, R.drawable.ic_fade_sel, R.drawable.ic_disp_blur_sel};

    /** The first tab starts selected. */
    public static void setupTabIcons(int[] selected, int[] unselected, TabLayout tabLayout) {
        // Stops at the shorter of the tab count and the array, so unselected must be at least as
        // long as selected.
        for (int i = 0; i < tabLayout.getTabCount() && i < selected.length; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                // Only sets icons; it neither selects tab 0 nor reacts to later tab changes.
                tab.setIcon(i == 0 ? selected[i] : unselected[i]);
            }
        }
    }
}
