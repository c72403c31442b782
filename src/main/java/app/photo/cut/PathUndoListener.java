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
        List<Path> undoPaths = this.pathView.undoPaths;
        if (undoPaths.size() > 0) {
            undoPaths.remove(undoPaths.size() - 1);
            this.pathView.invalidate();
        }
    }

    @Override
    public void redo() {
        List<Path> undoPaths = this.pathView.undoPaths;
        // Takes the redoPaths entry at the current undo count; does nothing once undoPaths is as
        // long as redoPaths.
        if (undoPaths.size() < this.pathView.redoPaths.size()) {
            undoPaths.add(this.pathView.redoPaths.get(undoPaths.size()));
            this.pathView.invalidate();
        }
    }
}
