package app.blur.cut;

import android.view.MotionEvent;
import android.view.View;

/**
 * TouchBlocker — consumes every touch on the ViewPager so its pages
 * cannot be swiped.
 */
public class TouchBlocker implements View.OnTouchListener {

    /**
     * Held by the listener but never read here.
     */
    public final BlurEraserFragment fragment;

    public TouchBlocker(BlurEraserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning true marks every touch as handled, so the ViewPager never receives a swipe.
        return true;
    }
}
