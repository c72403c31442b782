package h.a.a.a.a;

import android.graphics.Bitmap;

/**
 * Stand-in for the GPU image library's two-input filter: the second input is a bitmap, read when
 * the image is rendered. There is no OpenGL here; subclasses compose with android.graphics.
 */
public abstract class n {

    protected Bitmap second;

    /** setBitmap: the second input. */
    public void a(Bitmap bitmap) {
        second = bitmap;
    }

    /** Renders the base image through this filter. */
    protected abstract Bitmap render(Bitmap base);
}
