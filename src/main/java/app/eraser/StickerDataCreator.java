/*
 * Rebuilds a StickerData from a Parcel through its Parcel constructor and sizes arrays for the
 * Parcelable framework.
 */
package app.eraser;

import android.os.Parcel;
import android.os.Parcelable;

public final class StickerDataCreator implements Parcelable.Creator<StickerData> {
    @Override
    public StickerData createFromParcel(Parcel parcel) {
        return new StickerData(parcel);
    }

    @Override
    public StickerData[] newArray(int size) {
        return new StickerData[size];
    }
}
