package l3;

import android.os.IBinder;

/** Stand-in for the ad SDK's proxy of a remote app-event listener. */
public class AppEventListenerProxy implements AppEventListener {
    private final IBinder binder;

    public AppEventListenerProxy(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }
}
