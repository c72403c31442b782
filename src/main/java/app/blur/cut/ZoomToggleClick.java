package app.blur.cut;

import android.view.View;

/**
 * ZoomToggleClick — flips the zoom toggle state, passing the state before the
 * flip to `EraserCutFragment.callback.onZoomToggled`.
 */
public class ZoomToggleClick implements View.OnClickListener {

    public final EraserCutFragment fragment;

    public ZoomToggleClick(EraserCutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Both branches report the value before the flip: true when zoomed turns off, false when
        // it turns on.
        if (fragment.zoomed) {
            fragment.callback.onZoomToggled(fragment.zoomed);
            fragment.zoomed = false;
        } else {
            fragment.callback.onZoomToggled(fragment.zoomed);
            fragment.zoomed = true;
        }
    }
}
