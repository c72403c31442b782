package app.blur.cut;

import android.support.design.widget.TabLayout;

/**
 * TabSwitchListener — swaps tab icons on selection/de-selection.
 */
public class TabSwitchListener implements TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {

    public final BlurEraserFragment fragment;

    public TabSwitchListener(BlurEraserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The value of tab.getPosition() indexes both icon arrays, so each array needs an entry for every
        // value it can return.
        tab.setIcon(fragment.selectedIcons[tab.getPosition()]);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        tab.setIcon(fragment.unselectedIcons[tab.getPosition()]);
    }
}
