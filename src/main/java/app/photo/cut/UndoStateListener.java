/*
 * PathView calls both methods on every redraw, so implementations may receive the same value many
 * times.
 */
package app.photo.cut;

/**
 * Told whether undo and redo are possible, to enable their buttons.
 */
public interface UndoStateListener {
    void setUndoEnabled(boolean enabled);

    void setRedoEnabled(boolean enabled);
}
