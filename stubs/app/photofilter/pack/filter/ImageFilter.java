package app.photofilter.pack.filter;

import android.graphics.Bitmap;

import app.photofilter.pack.filter.icon.FilterIcon;

/**
 * Stand-in for the photo-filter library's filter: a name and its brightness sub-filter, applied
 * in Java.
 */
public class ImageFilter {

    private String name;
    private FilterIcon icon;

    public ImageFilter() {
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(FilterIcon icon) {
        this.icon = icon;
    }

    /** Applies the filter to the bitmap, in place when it is mutable, and returns the result. */
    public Bitmap apply(Bitmap bitmap) {
        if (icon == null) {
            return bitmap;
        }
        Bitmap out = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int width = out.getWidth();
        int height = out.getHeight();
        int[] pixels = new int[width * height];
        out.getPixels(pixels, 0, width, 0, 0, width, height);
        out.setPixels(icon.process(pixels), 0, width, 0, 0, width, height);
        return out;
    }
}
