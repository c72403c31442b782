/*
 * Decodes bitmaps from files and resources so that the longest edge stays within a limit. It first
 * subsamples by a power of two, then scales exactly. readContextKey returns the package name.
 */
package photo.editor.app.feature.edit.helper.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmap decoding bounded by a longest edge, and the device key the settings keep.
 */
public class DeviceInfo {

    /** Decodes the file so that its longest edge is at most maxEdge; 0 or less keeps it whole. */
    public static Bitmap loadScaledBitmap(String path, int maxEdge) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // Reads only the image size. If the file cannot be decoded, outWidth and outHeight stay
        // -1, the sample stays 1, and the second decode returns null, which fit passes through.
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, maxEdge);
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // Subsampling can leave the image above maxEdge, so fit scales the rest. A 4000x3000 file
        // at maxEdge 1200 decodes at sample 2 to 2000x1500, then scales to 1200x900.
        return fit(bitmap, maxEdge);
    }

    public static Bitmap loadResourceBitmap(Context context, int resId, int maxEdge) {
        // Resources are decoded at full size before scaling, with no subsampling.
        return fit(BitmapFactory.decodeResource(context.getResources(), resId), maxEdge);
    }

    public static Bitmap loadFileBitmap(String path, int maxEdge) {
        return maxEdge > 0 ? loadScaledBitmap(path, maxEdge) : BitmapFactory.decodeFile(path);
    }

    public static String readContextKey(Context context) {
        return context.getPackageName();
    }

    private static int sampleSize(int width, int height, int maxEdge) {
        int sample = 1;
        if (maxEdge > 0) {
            // The sample doubles while halving once more still leaves the edge at or above
            // maxEdge. For 4000 px and maxEdge 1000 it becomes 2, then 4, and stops at 4 because
            // 500 is below 1000.
            while (Math.max(width, height) / (sample * 2) >= maxEdge) {
                sample *= 2;
            }
        }
        return sample;
    }

    private static Bitmap fit(Bitmap bitmap, int maxEdge) {
        if (bitmap == null || maxEdge <= 0) {
            return bitmap;
        }
        int edge = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (edge <= maxEdge) {
            return bitmap;
        }
        float scale = (float) maxEdge / edge;
        // Each side is rounded and kept at least 1 px, so a very thin image never scales to zero.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }
}
