/*
 * Forwards a click on the Done button to the photo grid's activity.
 */
package com.evrabex.photo.main.customphoto;

import android.view.View;

/**
 * Done: returns the chosen photos.
 */
public class DoneClickListener implements View.OnClickListener {

    public final ListPhotoActivity activity;

    public DoneClickListener(ListPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.done();
    }
}
