package app.photo.cut;

import android.widget.ImageButton;

import app.blur.cut.EraserCutFragment;

import com.evrabex.photo.main.cut.CutActivity;

public class EraserCutListener implements EraserCutFragment.EraserCutCallback {
    private final CutActivity activity;

    public EraserCutListener(CutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onHardnessReleased() {
        activity.removeViewFromContainer(activity.brushPreview);
    }

    @Override
    public void onHardnessChanged(int hardness) {
        // Hardness sets the blur radius and passes 1 to showBrushPreview; size sets stroke width and
        // passes 0.
        activity.eraserTool.setBlurRadius(hardness);
        activity.showBrushPreview(1, hardness);
    }

    @Override
    public void onEraserAttached(UndoStateListener listener) {
        // Replaced on each attach; only the latest eraser is kept.
        activity.undoStateListener = listener;
    }

    @Override
    public void onZoomToggled(boolean enabled) {

        // Both branches choose backButton and state ends equal to enabled, so back, save and the
        // eraser mode follow one flag.
        ImageButton button;
        boolean state = false;
        if (!enabled) {
            button = activity.backButton;
        } else {
            button = activity.backButton;
            state = true;
        }
        button.setEnabled(state);
        activity.saveButton.setEnabled(state);
        activity.setEraserMode(enabled);
    }

    @Override
    public void onSizeReleased() {
        activity.removeViewFromContainer(activity.brushPreview);
    }

    @Override
    public void onSizeChanged(int size) {
        activity.eraserTool.setStrokeWidth(size);
        activity.showBrushPreview(0, size);
    }
}
