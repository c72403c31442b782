package app.frame.callbacks;

import com.evrabex.photo.main.activity.FrameEditorActivity;

import app.eraser.EraserDialog;

/**
 * Sends the value chosen in the eraser dialog to the blur fragment as its radius.
 */
public class BlurRadiusListener implements EraserDialog.EraserValueListener {

    public final FrameEditorActivity activity;

    public BlurRadiusListener(FrameEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValueSelected(int value) {
        FrameEditorActivity.getBlurFragment(activity).setBlurRadius(value);
    }
}
