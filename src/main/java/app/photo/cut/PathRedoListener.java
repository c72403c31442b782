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
        // Drops the newest path and redraws; does nothing when the list is empty.
        List<Path> unusedPaths = this.pathView.undoPaths;
        if (unusedPaths.size() > 0) {
            unusedPaths.remove(unusedPaths.size() - 1);
            this.pathView.invalidate();
        }
    }

    @Override
    public void redo() {
        List<Path> unusedPaths = this.pathView.undoPaths;
        // Redo needs redoPaths longer than undoPaths; otherwise it does nothing.
        if (unusedPaths.size() < this.pathView.redoPaths.size()) {
            unusedPaths.add(this.pathView.redoPaths.get(unusedPaths.size()));
            this.pathView.invalidate();
        }
    }
}
