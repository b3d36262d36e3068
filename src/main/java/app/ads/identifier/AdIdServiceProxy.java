package app.ads.identifier;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.ads.identifier.a_2;

public final class AdIdServiceProxy implements AdIdService, IInterface {

    public final IBinder binder;

    public AdIdServiceProxy(IBinder iBinder) {
        this.binder = iBinder;
    }

    public final Parcel transact(int code, Parcel parcel) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            this.binder.transact(code, parcel, obtain, 0);
            obtain.readException();
            return obtain;
        } catch (RuntimeException | RemoteException e) {
            obtain.recycle();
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
        String readString = reply.readString();
        reply.recycle();
        return readString;
    }

    @Override
    public final boolean isLimitAdTrackingEnabled() throws RemoteException {
        Parcel reply = transact(6, obtainAndWriteInterfaceToken());
        int marker = a_2.a;
        boolean z = reply.readInt() != 0;
        reply.recycle();
        return z;
    }

    public final Parcel obtainAndWriteInterfaceToken() {
        Parcel obtain = Parcel.obtain();
        obtain.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        return obtain;
    }

    @Override
    public final boolean setOptOut(boolean optOut) throws RemoteException {
        Parcel obtainAndWriteInterfaceToken = obtainAndWriteInterfaceToken();
        int marker = a_2.a;
        obtainAndWriteInterfaceToken.writeInt(optOut ? 1 : 0);
        Parcel reply = transact(2, obtainAndWriteInterfaceToken);
        boolean result = reply.readInt() != 0;
        reply.recycle();
        return result;
    }
}
