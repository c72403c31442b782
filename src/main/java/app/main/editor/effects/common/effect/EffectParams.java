/*
 * Holds one photo's effect choice and carries it between screens through a Parcel. Each object
 * made with the default constructor takes a fresh id from a shared counter. Copies and copyFrom
 * keep the id, so objects with one id come from the same original choice.
 */
package app.main.editor.effects.common.effect;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The effect chosen for a photo: its texture and light overlay (index 0 = none) and opacity. The
 * id tells which params a bitmap was made with; copies keep it.
 */
public class EffectParams implements Parcelable {
    /**
     * Shared by every instance in the process and only ever counts up; it is not written to the
     * Parcel.
     */
    public static int nextId = 1;

    public int id;
    public int textureIndex;
    public int overlayIndex;
    public int opacity = 255;

    public EffectParams() {
        id = nextId++;
    }

    public EffectParams(EffectParams other) {
        // Takes the other's id and does not advance nextId.
        copyFrom(other);
    }

    public int getId() {
        return id;
    }

    public void copyFrom(EffectParams other) {
        id = other.id;
        textureIndex = other.textureIndex;
        overlayIndex = other.overlayIndex;
        opacity = other.opacity;
    }

    /** Back to no texture, no overlay and full opacity; the id stays. */
    public void reset() {
        textureIndex = 0;
        overlayIndex = 0;
        opacity = 255;
    }

    /**
     * Compares only the three settings and ignores the id, so a copy with equal values reports no
     * change.
     */
    public boolean isChanged(EffectParams other) {
        return textureIndex != other.textureIndex || overlayIndex != other.overlayIndex
                || opacity != other.opacity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in createFromParcel.
        dest.writeInt(id);
        dest.writeInt(textureIndex);
        dest.writeInt(overlayIndex);
        dest.writeInt(opacity);
    }

    public static final Creator<EffectParams> CREATOR = new Creator<EffectParams>() {
        @Override
        public EffectParams createFromParcel(Parcel in) {
            // The default constructor still uses up one nextId value before the parceled id
            // overwrites it.
            EffectParams params = new EffectParams();
            params.id = in.readInt();
            params.textureIndex = in.readInt();
            params.overlayIndex = in.readInt();
            params.opacity = in.readInt();
            return params;
        }

        @Override
        public EffectParams[] newArray(int size) {
            return new EffectParams[size];
        }
    };
}
