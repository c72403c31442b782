/*
 * Returns true for every touch event, so the view it is set on consumes all touches and its own
 * touch handling never runs.
 */
package app.photo.cut;

import android.view.MotionEvent;
import android.view.View;

import com.evrabex.photo.main.cut.CutActivity;

public class ConsumeTouchListener implements View.OnTouchListener {
    private final CutActivity activity;

    public ConsumeTouchListener(CutActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
