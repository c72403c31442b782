/*
 * Forwards each redo tap to the eraser page's undo listener; taps do nothing until
 * setEraserListener has supplied one.
 */
package app.blur.cut;

import android.view.View;

/**
 * RedoClickListener — redo button on `EraserCutFragment`.
 */
public class RedoClickListener implements View.OnClickListener {

    public final EraserCutFragment fragment;

    public RedoClickListener(EraserCutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.undoListener != null) {
            fragment.undoListener.redo();
        }
    }
}
