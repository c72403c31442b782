/*
 * Receives bitmaps from the filter fragment and shows each one by setting it as the activity's
 * originalBitmap and invalidating the canvas view so it redraws. A final bitmap and an
 * intermediate bitmap are handled the same way, and currentBitmap is left unchanged.
 */
package photo.editor.app.feature.listener;

import android.graphics.Bitmap;

import com.evrabex.photo.main.activity.FrameEditorActivity;

import app.blur.cut.FilterFragment;

/**
 * Shows the adjust fragment's rendered photo: the canvas draws originalBitmap while it is set.
 */
public class FilterResultListener implements FilterFragment.FilterCallback {

    public final FrameEditorActivity activity;

    public FilterResultListener(FrameEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        activity.originalBitmap = bitmap;
        activity.canvasView.invalidate();
    }

    @Override
    public void onBitmapUpdated(Bitmap bitmap) {
        onBitmapReady(bitmap);
    }
}
