/*
 * Routes bitmaps from a FilterFragment into a FullFilterFragment. The ready callback and the
 * updated callback do the same work: each shows the bitmap in the image view and stores it as
 * currentBitmap.
 */
package app.blur.cut;

import android.graphics.Bitmap;

// Bitmap update handler
public class BitmapResultHandler implements app.blur.cut.FilterFragment.FilterCallback {
    public final app.blur.cut.FullFilterFragment fragment;

    public BitmapResultHandler(app.blur.cut.FullFilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        fragment.imageView.setImageBitmap(bitmap);
        fragment.currentBitmap = bitmap;
    }

    @Override
    public void onBitmapUpdated(Bitmap bitmap) {
        fragment.imageView.setImageBitmap(bitmap);
        fragment.currentBitmap = bitmap;
    }
}
