/*
 * Actions for the undo and redo buttons of a stroke canvas; PathView hands one out through
 * getOnUndoClickListener.
 */
package app.photo.cut;

/**
 * Undo and redo of the strokes on an eraser canvas.
 */
public interface UndoListener {
    void undo();

    void redo();
}
