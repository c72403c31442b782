/*
 * On click, hands the draw view's original bitmap to the fragment's callback as the changed
 * picture. The callback must already be set at that point.
 */
package app.blur.cut;

import android.view.View;

/**
 * Save hands the draw view's picture to the host.
 */
public class SaveClickListener implements View.OnClickListener {

    public final BlurEraserFragment fragment;

    public SaveClickListener(BlurEraserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.callback.onBitmapChanged(fragment.drawView.getOriginalBitmap());
    }
}
