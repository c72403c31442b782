package app.frame.callbacks;

import com.evrabex.photo.main.activity.FrameEditorActivity;

import app.eraser.EraserDialog;

/**
 * Sends the value chosen in the eraser dialog to the sticker eraser as its blur radius.
 */
public class BlurRadiusListener implements EraserDialog.EraserValueListener {

    public final FrameEditorActivity activity;

    public BlurRadiusListener(FrameEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValueSelected(int value) {
        activity.eraserView.setBlurRadius(value);
    }
}
