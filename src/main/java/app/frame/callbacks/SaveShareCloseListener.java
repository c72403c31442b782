/*
 * When the ad closes, opens the save-and-share screen and passes this listener's path under
 * KEY_CHOOSE.
 */
package app.frame.callbacks;

import android.content.Intent;
import android.os.Bundle;

import com.evrabex.photo.main.activity.FrameEditorActivity;
import com.evrabex.photo.main.activity.SaveAndShareActivity;

import app.listener.AdConfig;

public class SaveShareCloseListener implements AdConfig {

    public final FrameEditorActivity activity;
    public final String path;

    public SaveShareCloseListener(FrameEditorActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void onClose() {
        Intent intent = new Intent(activity.context, SaveAndShareActivity.class);
        // A null path starts nothing, so the user stays on the editor.
        if (path != null) {
            Bundle intentBundle = new Bundle();
            intentBundle.putString("KEY_CHOOSE", path);
            intent.putExtras(intentBundle);
            activity.startActivity(intent);
        }
    }
}
