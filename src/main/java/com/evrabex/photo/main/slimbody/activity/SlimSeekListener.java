/*
 * Re-renders the preview for every progress value, from the user or from code, since fromUser is
 * not checked.
 */
package com.evrabex.photo.main.slimbody.activity;

import android.widget.SeekBar;

/**
 * Redraws the slim (or tint) preview as the seek bar moves.
 */
public class SlimSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final SlimBodyActivity activity;

    public SlimSeekListener(SlimBodyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.render(progress);
    }

    /**
     * Nothing happens at the start or end of a drag. Each progress step has already been rendered.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}
}
