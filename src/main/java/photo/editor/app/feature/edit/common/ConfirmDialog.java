/*
 * Builds and shows an alert dialog whose confirm button runs the caller's listener. Optional extra
 * buttons each wrap one of the frame editor's actions in a SaveActionListener.
 */
package photo.editor.app.feature.edit.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.evrabex.photo.main.activity.FrameEditorActivity;

import motion.photo.editor.R;
import photo.editor.app.feature.listener.SaveActionListener;

/**
 * A confirm dialog for the frame editor. Besides the confirm button it can offer to save the
 * photo and quit, and to save it and share it to Instagram.
 */
public class ConfirmDialog {

    /**
     * @param title      null for none
     * @param saveQuit   adds a button that saves and closes the editor (its save-and-quit action)
     * @param share      adds a button that saves and shares to Instagram (its share action)
     * @param onPositive runs on the confirm button
     */
    public static void show(Activity activity, String title, String message, String positive,
                            boolean saveQuit, boolean share, DialogInterface.OnClickListener onPositive) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positive, onPositive);
        // The cast runs on every call, so the activity must be a FrameEditorActivity even when
        // neither extra button is requested; otherwise it throws ClassCastException.
        FrameEditorActivity editor = (FrameEditorActivity) activity;
        if (saveQuit) {
            // The negative slot holds save-and-quit and the neutral slot holds share, so the
            // dialog has at most three buttons.
            builder.setNegativeButton(R.string.frame_save_quit, new SaveActionListener(editor, editor.saveQuitAction));
        }
        if (share) {
            builder.setNeutralButton(R.string.frame_share_instagram, new SaveActionListener(editor, editor.shareAction));
        }
        // Nothing is returned, so the caller keeps no handle to the dialog.
        builder.show();
    }
}
