package app.photo.cut;

import android.support.design.widget.TabLayout;

import com.evrabex.photo.main.cut.CutActivity;

public class TabSelectedListener implements TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
    private final CutActivity activity;

    public TabSelectedListener(CutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // tab.getPosition() indexes hardnessValues and sizeValues, so it must stay within both arrays.
        tab.setIcon(activity.hardnessValues[tab.getPosition()]);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        tab.setIcon(activity.sizeValues[tab.getPosition()]);
        activity.showTabContent(tab.getPosition());
    }
}
