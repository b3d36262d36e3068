package app.ads.model;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/** Reads back an AppEventParcel: the object's id and size, then fields of header (size << 16 | id). */
public final class k_2 implements Parcelable.Creator<AppEventParcel> {
    @Override
    public AppEventParcel createFromParcel(Parcel parcel) {
        parcel.readInt();
        int size = parcel.readInt();
        int end = parcel.dataPosition() + size;
        boolean enabled = false;
        IBinder listener = null;
        IBinder binder = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            int next = parcel.dataPosition() + (header >>> 16);
            switch (header & 0xFFFF) {
                case 1:
                    enabled = parcel.readInt() != 0;
                    break;
                case 2:
                    listener = parcel.readStrongBinder();
                    break;
                case 3:
                    binder = parcel.readStrongBinder();
                    break;
            }
            parcel.setDataPosition(next);
        }
        return new AppEventParcel(enabled, listener, binder);
    }

    @Override
    public AppEventParcel[] newArray(int size) {
        return new AppEventParcel[size];
    }
}
