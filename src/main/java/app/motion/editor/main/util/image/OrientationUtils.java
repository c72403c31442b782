/*
 * Rotates a bitmap through a Matrix and returns null instead of throwing when the copy does not
 * fit in memory.
 */
package app.motion.editor.main.util.image;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Turns a decoded photo upright.
 */
public class OrientationUtils {

    /**
     * Returns the bitmap turned clockwise by degrees, or null when it cannot be made (no bitmap,
     * or out of memory).
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        try {
            // Makes a new, filtered bitmap and leaves the source as it is. Example: turned by 90
            // degrees, a 400 by 300 bitmap becomes 300 by 400.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
