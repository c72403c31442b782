/*
 * Keeps each tab's icon in step with its selection, using the activity's selected and unselected
 * icon arrays indexed by tab position. Selecting a tab also switches the activity's cut mode to
 * that position.
 */
package app.photo.cut;

import android.support.design.widget.TabLayout;

import com.evrabex.photo.main.cut.CutActivity;

public class TabSelectedListener implements TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
    private final CutActivity activity;

    public TabSelectedListener(CutActivity activity) {
        this.activity = activity;
    }

    /**
     * Reselecting the current tab changes neither its icon nor the mode.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // tab.getPosition() indexes selectedIcons and unselectedIcons, so it must stay within both
        // arrays.
        tab.setIcon(activity.selectedIcons[tab.getPosition()]);
        activity.switchCutMode(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        tab.setIcon(activity.unselectedIcons[tab.getPosition()]);
    }
}
