package app.photo.cut;

import android.graphics.Path;

import java.util.List;

public class PathUndoListener implements UndoListener {
    private final PathView pathView;

    public PathUndoListener(PathView pathView) {
        this.pathView = pathView;
    }

    @Override
    public void undo() {
        List<Path> unusedPaths = this.pathView.undoPaths;
        if (unusedPaths.size() > 0) {
            unusedPaths.remove(unusedPaths.size() - 1);
            this.pathView.invalidate();
        }
    }

    @Override
    public void redo() {
        List<Path> unusedPaths = this.pathView.undoPaths;
        // Takes the redoPaths entry at the current undo count; does nothing once undoPaths is as
        // long as redoPaths.
        if (unusedPaths.size() < this.pathView.redoPaths.size()) {
            unusedPaths.add(this.pathView.redoPaths.get(unusedPaths.size()));
            this.pathView.invalidate();
        }
    }
}
