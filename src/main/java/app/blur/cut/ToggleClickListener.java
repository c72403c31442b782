/*
 * Flips the draw view's mode on every click.
 */
package app.blur.cut;

import android.view.View;

/**
 * Switches the draw view between mode 1 (strokes clear the blurred layer, bringing the sharp photo
 * back) and mode 2 (strokes clear the sharp layer, brushing blur on).
 */
public class ToggleClickListener implements View.OnClickListener {

    public final BlurEraserFragment fragment;

    public ToggleClickListener(BlurEraserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Mode 1 becomes 2, and any other mode, including 2, becomes 1, so two clicks return to
        // mode 1.
        fragment.drawView.setMode(fragment.drawView.getMode() == 1 ? 2 : 1);
    }
}
