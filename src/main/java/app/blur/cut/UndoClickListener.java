/*
 * Forwards each undo tap to the eraser page's undo listener; taps do nothing until
 * setEraserListener has supplied one.
 */
package app.blur.cut;

import android.view.View;

/**
 * UndoClickListener — undo button on `EraserCutFragment`.
 */
public class UndoClickListener implements View.OnClickListener {

    public final EraserCutFragment fragment;

    public UndoClickListener(EraserCutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.undoListener != null) {
            fragment.undoListener.undo();
        }
    }
}
