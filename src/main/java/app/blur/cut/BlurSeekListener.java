package app.blur.cut;

import android.widget.SeekBar;

/**
 * BlurSeekListener — mirrors blur seekbar progress into the text view, pushes
 * live blur updates through `BlurStrengthCallback.onBlurChanged`.
 */
public class BlurSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final BlurStrengthFragment fragment;

    public BlurSeekListener(BlurStrengthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        fragment.valueText.setText(String.valueOf(progress));
        // listener must be non-null here; setupTabs sets it before the page is added, so the bar's
        // first change can reach it.
        fragment.listener.onBlurChanged(seekBar.getProgress());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
