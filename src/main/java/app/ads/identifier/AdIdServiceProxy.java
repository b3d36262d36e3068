/*
 * Client-side binder proxy that forwards each service call to a remote binder as a numbered
 * transaction. Each call builds a request parcel that starts with the interface token, sends it
 * through transact, reads one value from the reply and then recycles the reply.
 */
package app.ads.identifier;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdIdServiceProxy implements AdIdService, IInterface {

    public final IBinder binder;

    public AdIdServiceProxy(IBinder iBinder) {
        this.binder = iBinder;
    }

    /**
     * Sends the request and returns the reply, which the caller must recycle. The request parcel
     * is recycled here on every path. On failure the reply is recycled before the exception is
     * rethrown, so no parcel leaks.
     */
    public final Parcel transact(int code, Parcel parcel) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.binder.transact(code, parcel, reply, 0);
            // Rethrows any exception that the remote side wrote into the reply, before the caller
            // reads its payload.
            reply.readException();
            return reply;
        } catch (RuntimeException | RemoteException e) {
            reply.recycle();
            throw e;
        } finally {
            parcel.recycle();
        }
    }

    @Override
    public IBinder asBinder() {
        return this.binder;
    }

    @Override
    public final String getId() throws RemoteException {
        Parcel reply = transact(1, obtainAndWriteInterfaceToken());
        String id = reply.readString();
        reply.recycle();
        return id;
    }

    @Override
    public final boolean isLimitAdTrackingEnabled() throws RemoteException {
        Parcel reply = transact(6, obtainAndWriteInterfaceToken());
        // The boolean travels as an int, and any nonzero value reads as true.
        boolean limited = reply.readInt() != 0;
        reply.recycle();
        return limited;
    }

    /**
     * Every request must begin with this token so the remote side can check that the caller
     * targets the same interface.
     */
    public final Parcel obtainAndWriteInterfaceToken() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        return data;
    }

    @Override
    public final boolean setOptOut(boolean optOut) throws RemoteException {
        Parcel data = obtainAndWriteInterfaceToken();
        data.writeInt(optOut ? 1 : 0);
        Parcel reply = transact(2, data);
        boolean result = reply.readInt() != 0;
        reply.recycle();
        return result;
    }
}
