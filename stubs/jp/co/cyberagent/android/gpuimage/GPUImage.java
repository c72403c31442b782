package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

/**
 * Stand-in for the GPU image library's renderer: holds an image and a filter and renders the image
 * through the filter with android.graphics instead of OpenGL.
 */
public class GPUImage {

    private Bitmap image;
    private GPUImageTwoInputFilter filter;

    /**
     * Context ignored; the library throws here without OpenGL ES 2.0.
     */
    public GPUImage(Context context) {
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    public void setFilter(GPUImageTwoInputFilter filter) {
        this.filter = filter;
    }

    public Bitmap getBitmapWithFilterApplied() {
        if (image == null) {
            return null;
        }
        return filter == null ? image.copy(Bitmap.Config.ARGB_8888, true) : filter.render(image);
    }
}
