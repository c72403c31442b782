/*
 * Turns a tap on a grid cell into a toggle of that photo in ListPhotoActivity, by its adapter
 * position.
 */
package com.evrabex.photo.main.customphoto;

import app.callback.PhotoCallback;

/**
 * A tap on a grid cell chooses or unchooses that photo.
 */
public class PhotoSelectListener implements PhotoCallback {

    public final ListPhotoActivity activity;

    public PhotoSelectListener(ListPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPhotoClick(int position) {
        activity.toggle(position);
    }
}
