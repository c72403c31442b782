/*
 * Connects the crop fragment's result to the editor. Apply crops the canvas bitmap to the left,
 * top, right and bottom it is given, then closes the fragment the same way cancel does, by
 * removing activity.cropFragment through the support fragment manager.
 */
package photo.editor.app.feature.listener;

import com.evrabex.photo.main.activity.FrameEditorActivity;

import app.crop.CropFragment;

/**
 * Apply crops the photo to the chosen rectangle; apply and cancel both remove the crop fragment.
 */
public class CropCallback implements CropFragment.CropListener {

    public final FrameEditorActivity activity;

    public CropCallback(FrameEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onApply(int left, int top, int right, int bottom) {
        activity.canvasView.cropBitmap(left, top, right, bottom);
        // Runs after the crop, so the fragment is removed only once the canvas holds the cropped
        // photo.
        onCancel();
    }

    @Override
    public void onCancel() {
        activity.getSupportFragmentManager().beginTransaction()
                .remove(activity.cropFragment)
                .commit();
    }
}
