package app.blur.cut;

import android.support.design.widget.TabLayout;

/**
 * TabSwitchListener — swaps tab icons on selection/de-selection.
 */
public class TabSwitchListener implements TabLayout.c_2 {

    public final BlurEraserFragment fragment;

    public TabSwitchListener(BlurEraserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(TabLayout.f_2 tab) {
    }

    @Override
    public void b(TabLayout.f_2 tab) {
        // The value of tab.c() indexes both icon arrays, so each array needs an entry for every
        // value it can return.
        tab.b(fragment.selectedIcons[tab.c()]);
    }

    @Override
    public void c(TabLayout.f_2 tab) {
        tab.b(fragment.unselectedIcons[tab.c()]);
    }
}
