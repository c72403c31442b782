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
    public void onDone() {
        activity.setCopedImage(activity.copedImageView);
    }

    @Override
    public void onSizeChanged(int size) {
        // Size sets the blur radius and passes 1 to applyBrush; hardness sets stroke width and
        // passes 0.
        activity.getEditor().setBlurRadius(size);
        activity.applyBrush(1, size);
    }

    @Override
    public void onEraserAttached(UndoStateListener listener) {
        // Replaced on each attach; only the latest eraser is kept.
        activity.undoStateListener = listener;
    }

    @Override
    public void onUndoChanged(boolean enabled) {

        // Both branches choose backButton and state ends equal to enabled, so back, undo and redo
        // follow one flag.
        ImageButton button;
        boolean state = false;
        if (!enabled) {
            button = activity.backButton;
        } else {
            button = activity.backButton;
            state = true;
        }
        button.setEnabled(state);
        activity.setUndoEnabled(state);
        activity.setRedoEnabled(enabled);
    }

    @Override
    public void onRedo() {
        activity.setCopedImage(activity.copedImageView);
    }

    @Override
    public void onHardnessChanged(int hardness) {
        activity.getEditor().setStrokeWidth(hardness);
        activity.applyBrush(0, hardness);
    }
}
