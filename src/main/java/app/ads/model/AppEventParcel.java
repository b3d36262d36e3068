/*
 * Parcelable holder for an enabled flag, an app-event listener and a second binder, serialized
 * through the safe-parcel writer under field ids 1 to 3. The constructor turns the listener binder
 * into a listener object and prefers an implementation in the same process. writeToParcel turns
 * that listener back into a binder.
 */
package app.ads.model;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import l3.AppEventListener;
import l3.AppEventListenerProxy;

@Deprecated
public final class AppEventParcel extends AbstractSafeParcelable {
    @RecentlyNonNull
    public static final Parcelable.Creator<AppEventParcel> CREATOR = new AppEventParcelCreator();

    public final boolean enabled;

    public final AppEventListener listener;

    public final IBinder binder;

    public AppEventParcel(boolean enabled, IBinder listenerBinder, IBinder binder) {
        AppEventListener listener;
        this.enabled = enabled;
        if (listenerBinder != null) {
            // If the binder lives in this process, queryLocalInterface returns the local object
            // and it is used directly. Otherwise calls go through a proxy that wraps the binder.
            IInterface local = listenerBinder.queryLocalInterface("com.google.android.gms.ads.internal.client.IAppEventListener");
            listener = local instanceof AppEventListener ? (AppEventListener) local : new AppEventListenerProxy(listenerBinder);
        } else {
            listener = null;
        }
        this.listener = listener;
        this.binder = binder;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(@RecentlyNonNull Parcel parcel, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeBoolean(parcel, 1, this.enabled);
        AppEventListener listener = this.listener;
        // A null listener is written as a null binder, which is the case the constructor maps back
        // to a null listener.
        SafeParcelWriter.writeIBinder(parcel, 2, listener == null ? null : listener.asBinder(), false);
        SafeParcelWriter.writeIBinder(parcel, 3, this.binder, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
