package app.frame.callbacks;

import android.content.DialogInterface;

import com.evrabex.photo.main.activity.FrameEditorActivity;

import permissions.dispatcher.PermissionRequest;

/**
 * Runs the confirm callback for any dialog button, since which is never checked.
 */
public class DialogConfirmListener implements DialogInterface.OnClickListener {

    public final FrameEditorActivity activity;
    public final PermissionRequest callback;

    public DialogConfirmListener(FrameEditorActivity activity, PermissionRequest callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.proceed();
    }
}
