/*
 * Holds a text sticker's text, colour, size and placement matrices, and writes them to a Parcel so
 * lists of stickers can go into a Bundle. The Parcel constructor and writeToParcel must handle the
 * same fields in the same order. The matrix and transform fields come from TextItem.
 */
package photo.editor.app.feature.edit.text;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import app.photo.editor.feature.sticker.decor.ParcelableMatrix;
import app.photo.editor.feature.sticker.decor.TextItem;

/**
 * A text sticker: its text, colour, size in pixels and placement. Fixed text is drawn without its
 * matrix.
 */
public class TextData extends TextItem implements Parcelable {
    /**
     * Android finds this creator through the CREATOR name when it reads a TextData back from a
     * Parcel.
     */
    public static final Parcelable.Creator<TextData> CREATOR = new TextDataCreator();
    public String text;
    public int color = Color.WHITE;
    /**
     * By default the text is white at 64 px.
     */
    public float textSize = 64.0f;
    public boolean fixed;

    public TextData(String text) {
        this.text = text;
    }

    /** Reads the fields in the order writeToParcel writes them. */
    public TextData(Parcel parcel) {
        this.text = parcel.readString();
        this.color = parcel.readInt();
        this.textSize = parcel.readFloat();
        // The boolean travels as an int: 1 for fixed, 0 otherwise.
        this.fixed = parcel.readInt() != 0;
        // Uses ParcelableMatrix's class loader and must mirror the writeParcelable calls below.
        this.matrix = parcel.readParcelable(ParcelableMatrix.class.getClassLoader());
        this.transform = parcel.readParcelable(ParcelableMatrix.class.getClassLoader());
    }

    public boolean isFixed() {
        return this.fixed;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.text);
        parcel.writeInt(this.color);
        parcel.writeFloat(this.textSize);
        parcel.writeInt(this.fixed ? 1 : 0);
        parcel.writeParcelable(this.matrix, flags);
        parcel.writeParcelable(this.transform, flags);
    }

    public static final class TextDataCreator implements Parcelable.Creator<TextData> {
        @Override
        public TextData createFromParcel(Parcel parcel) {
            return new TextData(parcel);
        }

        @Override
        public TextData[] newArray(int size) {
            return new TextData[size];
        }
    }
}
