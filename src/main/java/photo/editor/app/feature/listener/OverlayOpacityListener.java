/*
 * SeekBar listener that passes the overlay bar's progress to adjustFragment.setOpacity when the
 * finger lifts, and ignores progress changes while the user drags.
 */
package photo.editor.app.feature.listener;

import android.widget.SeekBar;

import com.evrabex.photo.main.activity.FrameEditorActivity;

/**
 * The overlay bar sets the opacity the overlay effect is rendered with, once the touch ends.
 */
public class OverlayOpacityListener implements SeekBar.OnSeekBarChangeListener {

    public final FrameEditorActivity activity;

    public OverlayOpacityListener(FrameEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The progress is passed unscaled, e.g. 60 on the bar becomes setOpacity(60).
        activity.adjustFragment.setOpacity(seekBar.getProgress());
    }
}
