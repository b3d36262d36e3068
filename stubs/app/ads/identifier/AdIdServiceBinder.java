package app.ads.identifier;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.UUID;

/**
 * Stand-in for the device's advertising-ID service that AdIdServiceProxy talks to: answers getId (1),
 * isLimitAdTrackingEnabled (6) and setOptOut (2) from its own state.
 */
public class AdIdServiceBinder extends Binder {
    /**
     * New for each binder; a real advertising ID persists until the user resets it.
     */
    public final String id = UUID.randomUUID().toString();
    private boolean optOut;

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1 && code != 2 && code != 6) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        if (code == 2) {
            optOut = data.readInt() != 0;
        }
        reply.writeNoException();
        if (code == 1) {
            reply.writeString(id);
        } else {
            reply.writeInt(optOut ? 1 : 0);
        }
        return true;
    }
}
