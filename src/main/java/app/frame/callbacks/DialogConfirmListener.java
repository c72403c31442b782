/*
 * Continues a pending runtime permission request when its dialog is clicked; whichever button is
 * pressed, request.proceed() lets the permission dispatcher go on to ask the system.
 */
package app.frame.callbacks;

import android.content.DialogInterface;

import com.evrabex.photo.main.activity.FrameEditorActivity;

import permissions.dispatcher.PermissionRequest;

public class DialogConfirmListener implements DialogInterface.OnClickListener {

    public final FrameEditorActivity activity;
    public final PermissionRequest request;

    public DialogConfirmListener(FrameEditorActivity activity, PermissionRequest request) {
        this.activity = activity;
        this.request = request;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        request.proceed();
    }
}
