package l3;

import android.os.IBinder;

/** Stand-in for the ad SDK's proxy of a remote app-event listener. */
public class y_2 implements z_2 {
    private final IBinder binder;

    public y_2(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }
}
