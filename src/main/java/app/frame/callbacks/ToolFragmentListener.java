/*
 * Ends the dispersion fragment. Cancel removes it without touching the canvas. Apply passes the
 * result to canvasView.replaceBitmap, clears the fragment's source bitmap and then removes the
 * fragment.
 */
package app.frame.callbacks;

import android.graphics.Bitmap;

import app.dispersion.DispersionFragment;

import com.evrabex.photo.main.activity.FrameEditorActivity;

public class ToolFragmentListener implements DispersionFragment.DispersionListener {

    public final FrameEditorActivity activity;

    public ToolFragmentListener(FrameEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        activity.getSupportFragmentManager().beginTransaction()
                .remove(activity.dispersionFragment)
                .commit();
    }

    @Override
    public void onApply(Bitmap result) {
        // Uses replaceBitmap, where the blur and motion callbacks use setBitmapAndRefresh.
        activity.canvasView.replaceBitmap(result);
        activity.dispersionFragment.setSourceBitmap(null);
        activity.getSupportFragmentManager().beginTransaction()
                .remove(activity.dispersionFragment)
                .commit();
    }
}
