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
        if (activity.getZoom() == 1.0f) {
            activity.setCurrentBitmap(activity.getEditedBitmap());
            activity.optionsPanel.reset();
            activity.firstLaunch = true;
            activity.refreshUi();
            activity.tabLayout.setVisibility(View.GONE);
            return;
        }
        CutActivity.matrix.reset();
        CutActivity.matrix.postTranslate(0, (activity.getViewHeight() - activity.getBarHeight() - 160) / 2f);
        activity.getEditor().invalidate();
    }
}
