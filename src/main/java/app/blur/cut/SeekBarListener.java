/*
 * Mirrors the motion seek bar into the MotionFragment. Each progress change updates both the count
 * label and the eraser view's image count.
 */
package app.blur.cut;

import android.widget.SeekBar;

public class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final MotionFragment fragment;

    public SeekBarListener(MotionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 0 and 1 both become 1, so the eraser never receives a count below 1; progress 7
        // is passed on as 7.
        if (progress <= 1) {
            MotionFragment.getCountView(fragment).setText(String.valueOf(1));
            MotionFragment.getEraserView(fragment).setImageCount(1);
        } else {
            MotionFragment.getCountView(fragment).setText(String.valueOf(progress));
            MotionFragment.getEraserView(fragment).setImageCount(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
