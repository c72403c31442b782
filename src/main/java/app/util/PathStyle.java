/*
 * The shared look of the dashed cut outline that PathView draws.
 */
package app.util;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.PathEffect;

/**
 * Look of the outline traced on the cut screen: a dashed line in strokeColor.
 */
public class PathStyle {

    /**
     * Read when a paint is set up, so a change affects only outlines made later.
     */
    public static int strokeColor = Color.RED;

    public static PathEffect createPathEffect() {
        // Draws 10 pixels, skips 10, and starts at the beginning of a dash.
        return new DashPathEffect(new float[]{10, 10}, 0);
    }
}
