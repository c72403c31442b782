/*
 * Gates saving behind the write-external-storage permission. save either calls
 * activity.onSaveClicked at once, or stores the action in pendingAction and starts a permission
 * request. That request goes either straight to the system or through the activity's rationale
 * dialog with a SavePermissionRequest. onPermissionResult then runs the stored action when the
 * REQUEST_SAVE request is granted, and the static pendingAction is the only state carried between
 * the two calls.
 */
package photo.editor.app.feature.listener;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.evrabex.photo.main.activity.FrameEditorActivity;

import permissions.dispatcher.PermissionRequest;

/**
 * Saving needs the storage permission: with it the save runs at once; otherwise it is asked for
 * (after the rationale dialog when one is due) and the save runs once it is granted.
 */
public class SaveHelper {

    /**
     * The request code onPermissionResult matches on; results with other codes are ignored.
     */
    public static final int REQUEST_SAVE = 3;
    public static final String[] PERMISSION_SAVE = new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** The action of the save waiting for the permission. */
    public static int pendingAction;

    public static void save(FrameEditorActivity activity, int action) {
        if (ContextCompat.checkSelfPermission(activity, PERMISSION_SAVE[0]) == PackageManager.PERMISSION_GRANTED) {
            activity.onSaveClicked(action);
            return;
        }
        // Stored before either request path, because the result arrives later in
        // onPermissionResult; a second save before then replaces the stored action.
        pendingAction = action;
        // True after an earlier denial without don't-ask-again, so the user sees the reason before
        // the system prompt.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, PERMISSION_SAVE[0])) {
            activity.requestPermission(new SavePermissionRequest(activity));
        } else {
            ActivityCompat.requestPermissions(activity, PERMISSION_SAVE, REQUEST_SAVE);
        }
    }

    public static void onPermissionResult(FrameEditorActivity activity, int requestCode, int[] grantResults) {
        // An empty result means the request was interrupted, and it counts as no grant, as a
        // denial does.
        if (requestCode == REQUEST_SAVE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            activity.onSaveClicked(pendingAction);
        }
    }

    /**
     * The request behind the rationale dialog: proceed asks for the permission, cancel drops the
     * save.
     */
    public static final class SavePermissionRequest implements PermissionRequest {

        public final FrameEditorActivity activity;

        public SavePermissionRequest(FrameEditorActivity activity) {
            this.activity = activity;
        }

        @Override
        public void proceed() {
            // Uses the same request code as the direct path, so onPermissionResult handles both
            // paths alike.
            ActivityCompat.requestPermissions(activity, PERMISSION_SAVE, REQUEST_SAVE);
        }

        @Override
        public void cancel() {
        }
    }
}
