/*
 * Parcelable wrapper around a single resource id, written as one int and read back by the CREATOR
 * through the protected Parcel constructor.
 */
package br.com.evmevo.entrega.view.custom;

import android.os.Parcel;
import android.os.Parcelable;

public class CanvasImageParceable implements Parcelable {

    public static final Creator<CanvasImageParceable> CREATOR = new Creator<CanvasImageParceable>() {
        @Override
        public CanvasImageParceable createFromParcel(Parcel in) {
            return new CanvasImageParceable(in);
        }

        @Override
        public CanvasImageParceable[] newArray(int size) {
            return new CanvasImageParceable[size];
        }
    };

    private Integer resourceId;

    public CanvasImageParceable(Integer resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * Reads the single int in the same order writeToParcel writes it.
     */
    protected CanvasImageParceable(Parcel in) {
        this.resourceId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Unboxes the Integer, so the id must be non-null when the object is parceled.
        parcel.writeInt(this.resourceId);
    }

    public Integer getResourceId() {
        return resourceId;
    }

    public void setResourceId(Integer resourceId) {
        this.resourceId = resourceId;
    }
}
