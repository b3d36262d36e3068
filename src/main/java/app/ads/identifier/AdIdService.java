/*
 * Declares a binder interface for reading an advertising identifier and its limit-tracking flag,
 * and for setting an opt-out.
 */
package app.ads.identifier;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdIdService extends IInterface {
    String getId() throws RemoteException;

    boolean isLimitAdTrackingEnabled() throws RemoteException;

    boolean setOptOut(boolean optOut) throws RemoteException;
}
