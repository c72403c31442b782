/*
 * Click handler for one adapter cell that passes the position it was built with to the adapter's
 * callback, doing nothing when no callback is set.
 */
package app.photo.chooser;

import android.view.View;

public class PhotoClickListener implements View.OnClickListener {
    private final PhotoAdapter adapter;
    private final int position;

    public PhotoClickListener(PhotoAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (adapter.callback != null) {
            adapter.callback.onPhotoClick(this.position);
        }
    }
}
