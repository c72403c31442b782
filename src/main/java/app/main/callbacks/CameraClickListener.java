/*
 * Forwards a click on the home screen's camera button to MainActivity.openCamera, keeping the
 * activity for as long as the listener lives.
 */
package app.main.callbacks;

import android.view.View;

import com.evrabex.photo.main.MainActivity;

/**
 * The home's camera button.
 */
public class CameraClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public CameraClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openCamera();
    }
}
