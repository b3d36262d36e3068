package app.ads.model;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;

import f3.c_2;
import l3.xt1;
import l3.y_2;
import l3.z_2;
import app.ads.model.k_2;

@Deprecated
public final class AppEventParcel extends f3.a_2 {
    @RecentlyNonNull
    public static final Parcelable.Creator<AppEventParcel> CREATOR = new k_2();

    public final boolean enabled;

    public final z_2 listener;

    public final IBinder binder;

    public AppEventParcel(boolean enabled, IBinder listenerBinder, IBinder binder) {
        z_2 listener;
        this.enabled = enabled;
        if (listenerBinder != null) {
            int marker = xt1.d;
            IInterface queryLocalInterface = listenerBinder.queryLocalInterface("com.google.android.gms.ads.internal.client.IAppEventListener");
            listener = queryLocalInterface instanceof z_2 ? (z_2) queryLocalInterface : new y_2(listenerBinder);
        } else {
            listener = null;
        }
        this.listener = listener;
        this.binder = binder;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(@RecentlyNonNull Parcel parcel, int flags) {
        int header = c_2.i(parcel, 20293);
        boolean enabled = this.enabled;
        parcel.writeInt(262145);
        parcel.writeInt(enabled ? 1 : 0);
        z_2 listener = this.listener;
        c_2.c(parcel, 2, listener == null ? null : listener.asBinder(), false);
        c_2.c(parcel, 3, this.binder, false);
        c_2.j(parcel, header);
    }
}
