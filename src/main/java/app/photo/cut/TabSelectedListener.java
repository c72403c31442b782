package app.photo.cut;

import android.support.design.widget.TabLayout;

import com.evrabex.photo.main.cut.CutActivity;

public class TabSelectedListener implements TabLayout.c_2 {
    private final CutActivity activity;

    public TabSelectedListener(CutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(TabLayout.f_2 tab) {

    }

    @Override
    public void b(TabLayout.f_2 tab) {
        // tab.c() indexes hardnessValues and sizeValues, so it must stay within both arrays.
        tab.b(activity.hardnessValues[tab.c()]);
    }

    @Override
    public void c(TabLayout.f_2 tab) {
        tab.b(activity.sizeValues[tab.c()]);
        activity.showTabContent(tab.c());
    }
}
