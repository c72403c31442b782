package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;

/**
 * Stand-in for the GPU image library's two-input filter: the second input is a bitmap, read when
 * the image is rendered. There is no OpenGL here; subclasses compose with android.graphics.
 */
public abstract class GPUImageTwoInputFilter {

    protected Bitmap second;

    /** The second input. */
    public void setBitmap(Bitmap bitmap) {
        second = bitmap;
    }

    /** Renders the base image through this filter. */
    public abstract Bitmap render(Bitmap base);
}
