/*
 * Ends the motion fragment. Cancel only removes it, while apply shows the result on the canvas,
 * clears the fragment's bitmap and then removes the fragment.
 */
package app.frame.callbacks;

import android.graphics.Bitmap;

import app.blur.cut.MotionFragment;

import com.evrabex.photo.main.activity.FrameEditorActivity;

public class StickerFragmentListener implements MotionFragment.MotionListener {

    public final FrameEditorActivity activity;

    public StickerFragmentListener(FrameEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        activity.getSupportFragmentManager().beginTransaction()
                .remove(activity.motionFragment)
                .commit();
    }

    @Override
    public void onApply(Bitmap result) {
        // The canvas takes the result before the fragment's bitmap is cleared, so the image stays
        // on screen after the fragment lets go of it.
        activity.canvasView.setBitmapAndRefresh(result);
        activity.motionFragment.setBitmap(null);
        activity.getSupportFragmentManager().beginTransaction()
                .remove(activity.motionFragment)
                .commit();
    }
}
