/*
 * Polls once a second for the camera output file. While the file is missing, the activity's
 * checker is posted again after 1000 ms. Once it exists, the text mode is set to fill,
 * CameraPreview is launched and pending checks are removed.
 */
package app.main.callbacks;

import android.util.Log;

import com.evrabex.photo.main.MainActivity;

import app.settings.EditorConfig;

import app.camera.CameraPreview;

import app.util.ActivityLauncher;

public class CameraImageChecker implements Runnable {

    public final MainActivity activity;

    public CameraImageChecker(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (MainActivity.getCameraFile(activity).exists()) {
            EditorConfig.textMode = EditorConfig.styleFill;
            ActivityLauncher.launch(activity.context, CameraPreview.class);
            MainActivity.getHandler(activity)
                    .removeCallbacks(MainActivity.getCameraChecker(activity));
            Log.e("camera", "image exists");
        } else {
            Log.e("camera", "image =null");
            MainActivity.getHandler(activity)
                    .postDelayed(MainActivity.getCameraChecker(activity), 1000);
        }
    }
}
