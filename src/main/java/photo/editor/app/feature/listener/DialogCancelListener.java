/*
 * Click listener for a permission rationale dialog. It holds the PermissionRequest behind the
 * dialog and calls its cancel, never proceed, so the request is never carried on from this dialog.
 */
package photo.editor.app.feature.listener;

import android.content.DialogInterface;

import com.evrabex.photo.main.activity.FrameEditorActivity;

import permissions.dispatcher.PermissionRequest;

/**
 * Cancels the permission request for any dialog button, since which is never checked.
 */
public class DialogCancelListener implements DialogInterface.OnClickListener {

    public final FrameEditorActivity activity;
    public final PermissionRequest request;

    public DialogCancelListener(FrameEditorActivity activity, PermissionRequest request) {
        this.activity = activity;
        this.request = request;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        request.cancel();
    }
}
