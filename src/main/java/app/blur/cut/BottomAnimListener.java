package app.blur.cut;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * BottomAnimListener — listener for the bottom bar animation; adds nothing
 * to the default end-of-animation behaviour.
 */
public class BottomAnimListener extends AnimatorListenerAdapter {

    public final BlurEraserFragment fragment;

    public BottomAnimListener(BlurEraserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Defers to the adapter's default, so ending the animation triggers no extra work from
        // this class.
        super.onAnimationEnd(animation);
    }
}
