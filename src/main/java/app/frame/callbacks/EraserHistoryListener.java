/*
 * Mirrors the EraserView's undo and redo history onto the editor's two eraser buttons.
 */
package app.frame.callbacks;

import com.evrabex.photo.main.activity.FrameEditorActivity;

import app.eraser.EraserView;

import motion.photo.editor.R;

/**
 * Each callback toggles one eraser button: onRedoAvailable and onUndoAvailable enable theirs, and
 * the Cleared callbacks disable theirs.
 */
public class EraserHistoryListener implements EraserView.UndoRedoListener {

    public final FrameEditorActivity activity;

    public EraserHistoryListener(FrameEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRedoAvailable() {
        // Looks the button up in the activity's view tree on every call; if the current layout
        // lacks btn_eraser_redo, findViewById returns null and setEnabled throws.
        activity.findViewById(R.id.btn_eraser_redo).setEnabled(true);
    }

    @Override
    public void onRedoCleared() {
        activity.findViewById(R.id.btn_eraser_redo).setEnabled(false);
    }

    @Override
    public void onUndoAvailable() {
        activity.findViewById(R.id.btn_eraser_undo).setEnabled(true);
    }

    @Override
    public void onUndoCleared() {
        activity.findViewById(R.id.btn_eraser_undo).setEnabled(false);
    }
}
