/*
 * Passes each blur strength change, in pixels, from the blur strength fragment to the cut view,
 * which commits the cut and strokes the mask with that blur.
 */
package app.photo.cut;

import app.blur.cut.BlurStrengthFragment;

import com.evrabex.photo.main.cut.CutActivity;

public class BlurStrengthListener implements BlurStrengthFragment.BlurStrengthCallback {
    private final CutActivity activity;

    public BlurStrengthListener(CutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBlurChanged(int px) {
        activity.cutView.applyBlurStroke(px);
    }
}
