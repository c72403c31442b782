/*
 * Lets a graphics Matrix travel through a Parcel. writeToParcel flattens it with getValues, and
 * MatrixCreator rebuilds a new instance with setValues, so all nine entries survive, including
 * perspective.
 */
package app.photo.editor.feature.sticker.decor;

import android.graphics.Matrix;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Matrix that can be written to a Parcel as its nine values.
 */
public class ParcelableMatrix extends Matrix implements Parcelable {
    /**
     * Parcel readers find this field by the name CREATOR.
     */
    public static final Parcelable.Creator<ParcelableMatrix> CREATOR = new MatrixCreator();

    public ParcelableMatrix() {
    }

    public ParcelableMatrix(Matrix matrix) {
        // Starts with the values of the given matrix.
        super(matrix);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        float[] values = new float[9];
        getValues(values);
        // The array's length is written before its values, and readFloatArray checks that length
        // against nine.
        parcel.writeFloatArray(values);
    }

    /**
     * Reads the nine values written by writeToParcel.
     */
    public static final class MatrixCreator implements Parcelable.Creator<ParcelableMatrix> {
        @Override
        public ParcelableMatrix createFromParcel(Parcel parcel) {
            float[] values = new float[9];
            parcel.readFloatArray(values);
            // A fresh identity matrix, whose values are then replaced by the ones read.
            ParcelableMatrix matrix = new ParcelableMatrix();
            matrix.setValues(values);
            return matrix;
        }

        @Override
        public ParcelableMatrix[] newArray(int size) {
            return new ParcelableMatrix[size];
        }
    }
}
