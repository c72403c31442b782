/*
 * Animator listener for the cut screen whose end callback only runs the default adapter behaviour,
 * so an ending animation triggers nothing further from here.
 */
package app.photo.cut;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.evrabex.photo.main.cut.CutActivity;

public class CutAnimatorListener extends AnimatorListenerAdapter {

    private final CutActivity activity;

    public CutAnimatorListener(CutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);

    }
}
