/*
 * Holds a sticker's position (x, y), its placement matrix, a derived transform, a size, and an
 * optional label or text. Parcel fields are written and read in the same order: x, y, matrix,
 * transform, size, text. The label is not parcelled, so it comes back null.
 */
package app.eraser;

import android.graphics.Matrix;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import app.photo.editor.feature.sticker.decor.ParcelableMatrix;
import app.photo.editor.feature.sticker.decor.TextItem;

public class StickerData extends TextItem implements Serializable, Parcelable {
    public static final Parcelable.Creator<StickerData> CREATOR = new StickerDataCreator();
    public ParcelableMatrix matrix;
    public int size;
    public String label;
    public float x;
    public float y;
    public ParcelableMatrix transform;
    public String text;

    public StickerData(int size) {
        this.matrix = new ParcelableMatrix();
        this.matrix.reset();
        this.size = size;
    }

    public StickerData(int size, String label) {
        this.matrix = new ParcelableMatrix();
        this.matrix.reset();
        this.size = size;
        this.label = label;
    }

    /**
     * Reads the fields in writeToParcel order; a matrix or transform written as null comes back
     * null.
     */
    public StickerData(Parcel parcel) {
        this.x = parcel.readFloat();
        this.y = parcel.readFloat();
        this.matrix = (ParcelableMatrix) parcel.readParcelable(ParcelableMatrix.class.getClassLoader());
        this.transform = (ParcelableMatrix) parcel.readParcelable(ParcelableMatrix.class.getClassLoader());
        this.size = parcel.readInt();
        this.text = parcel.readString();
    }

    public StickerData(String text) {
        this.matrix = new ParcelableMatrix();
        this.matrix.reset();
        this.text = text;
    }

    @Override
    public ParcelableMatrix getMatrix() {
        return this.matrix;
    }

    /**
     * Stores inverse(matrix) pre-concatenated with a copy of the current matrix, that is
     * inverse(matrix) * this.matrix, as a new object. A null argument leaves the old transform in
     * place.
     */
    @Override
    public void setTransform(Matrix matrix) {
        if (matrix != null) {
            ParcelableMatrix inverse = new ParcelableMatrix();
            matrix.invert(inverse);
            ParcelableMatrix current = new ParcelableMatrix();
            current.set(this.matrix);
            inverse.preConcat(current);
            this.transform = inverse;
        }
    }

    /**
     * Copies the matrices into new ParcelableMatrix objects, keeping this object's own when the
     * other's is null, and copies x, y and size. The label and text are left as they are.
     */
    public void copyFrom(StickerData other) {
        ParcelableMatrix otherMatrix = other.matrix;
        if (otherMatrix != null) {
            this.matrix = new ParcelableMatrix(otherMatrix);
        }
        ParcelableMatrix otherTransform = other.transform;
        if (otherTransform != null) {
            this.transform = new ParcelableMatrix(otherTransform);
        }
        this.x = other.x;
        this.y = other.y;
        this.size = other.size;
    }

    @Override
    public ParcelableMatrix getTransform() {
        return this.transform;
    }

    public String getText() {
        return this.text;
    }

    public String getLabel() {
        return this.label;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeFloat(this.x);
        parcel.writeFloat(this.y);
        parcel.writeParcelable(this.matrix, flags);
        parcel.writeParcelable(this.transform, flags);
        parcel.writeInt(this.size);
        parcel.writeString(this.text);
    }
}
