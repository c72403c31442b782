/*
 * Save-button handler that crops the activity's current bitmap to the cut view's path when a cut
 * view exists, or else passes it uncropped, and then sets firstLaunch again.
 */
package app.photo.cut;

import android.graphics.Bitmap;
import android.view.View;

import com.evrabex.photo.main.cut.CutActivity;

public class SaveClickListener implements View.OnClickListener {
    private final CutActivity activity;

    public SaveClickListener(CutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Bitmap currentBitmap;
        if (activity.cutView == null) {
            currentBitmap = activity.currentBitmap;
        } else {
            currentBitmap = activity.cropBitmapToPath(activity.currentBitmap, activity.cutView.path);
        }
        activity.saveBitmap(currentBitmap);
        activity.firstLaunch = true;
    }
}
