package app.paint.undo;

import android.graphics.Path;

import app.photo.cut.UndoListener;

import java.util.List;

public class UndoHandler implements UndoListener {

    public final BlurPaintView view;

    public UndoHandler(final BlurPaintView view) {
        this.view = view;
    }

    /**
     * Undo on an empty list does nothing; the removed path stays in savedPaths so redo can restore
     * it.
     */
    @Override
    public void undo() {
        if (view.drawnPaths.size() > 0) {
            List<Path> drawnPaths = view.drawnPaths;
            drawnPaths.remove(drawnPaths.size() - 1);
            view.invalidate();
        }
    }

    @Override
    public void redo() {
        // Drawn paths are a prefix of saved paths, so the saved path at index drawnPaths.size() is
        // the most recently undone one; with none undone, redo does nothing.
        if (view.drawnPaths.size() < view.savedPaths.size()) {
            view.drawnPaths.add(view.savedPaths.get(view.drawnPaths.size()));
            view.invalidate();
        }
    }

}
