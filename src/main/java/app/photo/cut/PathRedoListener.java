/*
 * Undo and redo over a path view's two lists: undo drops the last undoPaths entry, redo copies
 * back the redoPaths entry at undoPaths' current size, and each change redraws the view.
 */
package app.photo.cut;

import android.graphics.Path;

import java.util.List;

public class PathRedoListener implements UndoListener {
    private final PathView pathView;

    public PathRedoListener(PathView pathView) {
        this.pathView = pathView;
    }

    @Override
    public void undo() {
        List<Path> undoPaths = this.pathView.undoPaths;
        // Undo on an empty list changes nothing and skips the redraw.
        if (undoPaths.size() > 0) {
            undoPaths.remove(undoPaths.size() - 1);
            this.pathView.invalidate();
        }
    }

    @Override
    public void redo() {
        List<Path> undoPaths = this.pathView.undoPaths;
        // Redo needs redoPaths longer than undoPaths; otherwise it does nothing.
        if (undoPaths.size() < this.pathView.redoPaths.size()) {
            // With 2 undo and 4 redo paths, this appends redoPaths entry 2, making the counts 3
            // and 4.
            undoPaths.add(this.pathView.redoPaths.get(undoPaths.size()));
            this.pathView.invalidate();
        }
    }
}
