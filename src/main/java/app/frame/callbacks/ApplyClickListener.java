package app.frame.callbacks;

import android.view.View;

import com.evrabex.photo.main.activity.FrameEditorActivity;

/**
 * Marks apply as pending, then sets the header height again to its current value.
 */
public class ApplyClickListener implements View.OnClickListener {

    public final FrameEditorActivity activity;

    public ApplyClickListener(FrameEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.applyPending = true;
        FrameEditorActivity.setHeaderHeight(activity, FrameEditorActivity.getHeaderHeight(activity));
    }
}
