/*
 * Forwards a click on the save button to SlimBodyActivity.save.
 */
package com.evrabex.photo.main.slimbody.activity;

import android.view.View;

/**
 * Saves the slimmed (or tinted) photo.
 */
public class SlimSaveClickListener implements View.OnClickListener {

    public final SlimBodyActivity activity;

    public SlimSaveClickListener(SlimBodyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.save();
    }
}
