package app.blur.cut;

import android.widget.SeekBar;

/**
 * SizeCommitListener — passes the seek bar's final progress to the fragment's
 * opacity setter when tracking stops.
 */
public class SizeCommitListener implements SeekBar.OnSeekBarChangeListener {

    public final FilterFragment fragment;

    public SizeCommitListener(FilterFragment fragment) {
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
        // Only the release commits, so setOpacity runs once per drag and intermediate progress is
        // ignored.
        int progress = seekBar.getProgress();
        fragment.setOpacity(progress);
    }
}
