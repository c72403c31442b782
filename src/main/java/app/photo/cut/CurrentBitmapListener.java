/*
 * Receives each bitmap the path view reports and stores it as the activity's current bitmap, which
 * the save handler later reads and saves.
 */
package app.photo.cut;

import android.graphics.Bitmap;

import com.evrabex.photo.main.cut.CutActivity;

public class CurrentBitmapListener implements PathView.BitmapCallback {
    private final CutActivity activity;

    public CurrentBitmapListener(CutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBitmapChanged(Bitmap bitmap) {
        activity.currentBitmap = bitmap;
    }
}
