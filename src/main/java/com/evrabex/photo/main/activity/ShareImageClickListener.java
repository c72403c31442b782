/*
 * Forwards a click on the save screen's share button to the activity that owns it.
 */
package com.evrabex.photo.main.activity;

import android.view.View;

/**
 * The share button of the save screen.
 */
public class ShareImageClickListener implements View.OnClickListener {

    /**
     * Set once by the activity when it builds the listener.
     */
    public final SaveAndShareActivity activity;

    public ShareImageClickListener(SaveAndShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.share();
    }
}
