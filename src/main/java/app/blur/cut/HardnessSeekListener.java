package app.blur.cut;

import android.widget.SeekBar;

/**
 * HardnessSeekListener — attached to the size seek bar: mirrors the progress
 * into the size text and forwards it to the callback during drag, and calls
 * onSizeReleased when the user releases.
 */
public class HardnessSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final EraserCutFragment fragment;

    public HardnessSeekListener(EraserCutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        fragment.sizeText.setText(String.valueOf(progress));
        // Fires on every change, including setSizeProgress calls, not only user drags.
        fragment.callback.onSizeChanged(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // onSizeReleased runs once per release, not once per progress step.
        fragment.callback.onSizeReleased();
    }
}
