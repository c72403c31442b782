package app.frame.callbacks;

import com.evrabex.photo.main.activity.FrameEditorActivity;

import app.eraser.EraserView;

import motion.photo.editor.R;

/**
 * Each callback toggles one eraser button: onRedone and onUndone enable theirs, and the Cleared
 * callbacks disable theirs.
 */
public class EraserHistoryListener implements EraserView.UndoRedoListener {

    public final FrameEditorActivity activity;

    public EraserHistoryListener(FrameEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRedone() {
        activity.findViewById(R.id.btn_eraser_redo).setEnabled(true);
    }

    @Override
    public void onRedoCleared() {
        activity.findViewById(R.id.btn_eraser_redo).setEnabled(false);
    }

    @Override
    public void onUndone() {
        activity.findViewById(R.id.btn_eraser_undo).setEnabled(true);
    }

    @Override
    public void onUndoCleared() {
        activity.findViewById(R.id.btn_eraser_undo).setEnabled(false);
    }
}
