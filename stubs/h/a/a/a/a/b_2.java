package h.a.a.a.a;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for the GPU image library's renderer: holds an image and a filter and renders the image
 * through the filter with android.graphics instead of OpenGL.
 */
public class b_2 {

    private Bitmap image;
    private n filter;

    public b_2(Context context) {
    }

    /** setImage */
    public void b(Bitmap bitmap) {
        image = bitmap;
    }

    /** setFilter */
    public void a(n filter) {
        this.filter = filter;
    }

    /** getBitmapWithFilterApplied */
    public Bitmap b() {
        if (image == null) {
            return null;
        }
        return filter == null ? image.copy(Bitmap.Config.ARGB_8888, true) : filter.render(image);
    }
}
