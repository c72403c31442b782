/*
 * Back-button handler for the cut screen, checked in order: while firstLaunch is set it closes the
 * screen; at a matrix scale of exactly 1 it restores the source bitmap and hides the tabs;
 * otherwise it resets the zoom.
 */
package app.photo.cut;

import android.view.View;

import com.evrabex.photo.main.cut.CutActivity;

public class BackClickListener implements View.OnClickListener {
    private final CutActivity activity;

    public BackClickListener(CutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.firstLaunch) {
            activity.finish();
            return;
        }
        if (activity.getMatrixScale() == 1.0f) {
            activity.showCutBitmap(activity.sourceBitmap);
            activity.firstLaunch = true;
            activity.hideTabs();
            activity.tabLayout.setVisibility(View.GONE);
            return;
        }
        CutActivity.matrix.reset();
        // The offset is half of what remains after the canvas and 160 pixels, e.g. display 1920
        // and canvas 1000 give (1920 - 1000 - 160) / 2 = 380.
        CutActivity.matrix.postTranslate(0, (activity.displayHeight - activity.canvasHeight - 160) / 2f);
        activity.container.getChildAt(0).invalidate();
    }
}
