/*
 * Plain holder pairing a photo with a filter; both fields start null and are assigned directly.
 */
package app.blur.cut.item;

import android.graphics.Bitmap;

import app.photofilter.pack.filter.ImageFilter;

/**
 * One beauty filter and the photo its thumbnail is made from.
 */
public class CropItem {
    public Bitmap bitmap;
    public ImageFilter filter;

    public CropItem() {
    }
}
