/*
 * Dialog click listener that starts a save with the action it was built with, whichever button was
 * pressed.
 */
package photo.editor.app.feature.listener;

import android.content.DialogInterface;

import com.evrabex.photo.main.activity.FrameEditorActivity;

/**
 * Saves the photo with the given action (save-and-quit or share) from a dialog button.
 */
public class SaveActionListener implements DialogInterface.OnClickListener {

    public final FrameEditorActivity activity;
    public final int action;

    public SaveActionListener(FrameEditorActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Goes through SaveHelper rather than calling the activity directly, so the storage
        // permission is checked first.
        SaveHelper.save(activity, action);
    }
}
