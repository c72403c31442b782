/*
 * Handles the two outcomes of the blur-eraser fragment. onApply only removes the fragment.
 * onBitmapChanged first shows the new bitmap on the canvas, then drops the fragment's source
 * bitmap and removes the fragment.
 */
package app.frame.callbacks;

import android.graphics.Bitmap;

import app.blur.cut.BlurEraserFragment;

import com.evrabex.photo.main.activity.FrameEditorActivity;

public class ImageFragmentListener implements BlurEraserFragment.BlurEraserCallback {

    public final FrameEditorActivity activity;

    public ImageFragmentListener(FrameEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onApply() {
        activity.getSupportFragmentManager().beginTransaction()
                .remove(activity.blurFragment)
                .commit();
    }

    @Override
    public void onBitmapChanged(Bitmap bmp) {
        activity.canvasView.setBitmapAndRefresh(bmp);
        // Cleared only after the canvas has taken bmp, so the fragment stops holding the image it
        // edited.
        activity.blurFragment.setSourceBitmap(null);
        activity.getSupportFragmentManager().beginTransaction()
                .remove(activity.blurFragment)
                .commit();
    }
}
