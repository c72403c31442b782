package app.frame.callbacks;

import android.view.View;

import com.evrabex.photo.main.activity.FrameEditorActivity;

/**
 * Goes back from an opened cut folder to the folder list; the next pick opens a folder again.
 */
public class ApplyClickListener implements View.OnClickListener {

    public final FrameEditorActivity activity;

    public ApplyClickListener(FrameEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.firstCutPending = true;
        activity.setupPatternList(activity.loadCutFolders());
    }
}
