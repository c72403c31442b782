package app.blur.cut;

import android.widget.SeekBar;

/**
 * SizeSeekListener — attached to the hardness seek bar: mirrors the progress
 * into the hardness text and forwards it to the callback during drag, and
 * calls onHardnessReleased when the user releases.
 */
public class SizeSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final EraserCutFragment fragment;

    public SizeSeekListener(EraserCutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        fragment.hardnessText.setText(String.valueOf(progress));
        // Fires on every change, including setHardnessProgress calls, not only user drags.
        fragment.callback.onHardnessChanged(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // onHardnessReleased runs once per release, not once per progress step.
        fragment.callback.onHardnessReleased();
    }
}
