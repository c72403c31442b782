/*
 * Sends a click on the toolbar's navigation button to the activity's back handling, so both paths
 * end in the same code.
 */
package app.base.ui;

import android.view.View;

/**
 * The toolbar's navigation (back) button: goes back as the system back key does.
 */
public class NavigationClickListener implements View.OnClickListener {

    public final BaseActivity activity;

    public NavigationClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
