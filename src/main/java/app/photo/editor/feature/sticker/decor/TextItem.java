/*
 * Holds a decoration's screen matrix and, through setTransform, its placement relative to a frame
 * matrix.
 */
package app.photo.editor.feature.sticker.decor;

import android.graphics.Matrix;

/**
 * Placement of a decoration: its screen matrix and, once set, the same matrix relative to the
 * frame it sits on.
 */
public class TextItem {
    public ParcelableMatrix matrix = new ParcelableMatrix();
    /**
     * Null until setTransform is given a frame.
     */
    public ParcelableMatrix transform;

    public TextItem() {
    }

    public ParcelableMatrix getMatrix() {
        return this.matrix;
    }

    /**
     * Stores the matrix relative to frame (frame inverse times matrix). A null frame keeps the
     * transform as it is.
     */
    public void setTransform(Matrix frame) {
        if (frame != null) {
            ParcelableMatrix inverse = new ParcelableMatrix();
            frame.invert(inverse);
            // The result is inverse × matrix. Example: a frame translated by (100, 0) and a matrix
            // translated by (150, 20) give a transform translated by (50, 20).
            inverse.preConcat(getMatrix());
            this.transform = inverse;
        }
    }

    public ParcelableMatrix getTransform() {
        return this.transform;
    }
}
