package app.blur.cut;

import android.widget.SeekBar;

/**
 * ProgressCommitListener — when tracking stops, renders with the seek bar's
 * final progress and hands the result to the fragment's result listener.
 */
public class ProgressCommitListener implements SeekBar.OnSeekBarChangeListener {

    public final FilterFragment fragment;

    public ProgressCommitListener(FilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        // Runs once per release with the final progress; resultListener and renderedBitmap must
        // already be set.
        fragment.resultListener.onBitmapUpdated(fragment.withAlpha(fragment.renderedBitmap, progress));
    }
}
