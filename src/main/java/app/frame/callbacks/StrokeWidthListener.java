package app.frame.callbacks;

import com.evrabex.photo.main.activity.FrameEditorActivity;

import app.eraser.EraserDialog;

/**
 * Sends the width chosen in the eraser dialog to the sticker eraser as its stroke width.
 */
public class StrokeWidthListener implements EraserDialog.EraserValueListener {

    public final FrameEditorActivity activity;

    public StrokeWidthListener(FrameEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValueSelected(int width) {
        activity.eraserView.setStrokeWidth(width);
    }
}
