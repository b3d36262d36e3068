package f3;

import android.os.IBinder;
import android.os.Parcel;

/**
 * Stand-in for the ad SDK's parcel field writer. A field is a header int (size << 16 | field id) and
 * its data; an object is its id, its size and its fields.
 */
public final class c_2 {
    /** Begins an object; returns the start of its fields. */
    public static int i(Parcel parcel, int id) {
        parcel.writeInt(id);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    public static void c(Parcel parcel, int id, IBinder binder, boolean writeNull) {
        if (binder == null) {
            if (writeNull) {
                parcel.writeInt(id);
            }
            return;
        }
        int header = parcel.dataPosition();
        parcel.writeInt(id);
        parcel.writeStrongBinder(binder);
        int end = parcel.dataPosition();
        parcel.setDataPosition(header);
        parcel.writeInt((end - header - 4) << 16 | id);
        parcel.setDataPosition(end);
    }

    /** Ends the object begun at start with its size. */
    public static void j(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }
}
