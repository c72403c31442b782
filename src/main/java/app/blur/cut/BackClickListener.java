/*
 * Click handler for the blur eraser's back button. It only forwards to
 * BlurEraserFragment.applyChanges, which decides what happens to the picture.
 */
package app.blur.cut;

import android.view.View;

/**
 * Back closes the screen through the host, keeping the picture as it was.
 */
public class BackClickListener implements View.OnClickListener {

    public final BlurEraserFragment fragment;

    public BackClickListener(BlurEraserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.applyChanges();
    }
}
