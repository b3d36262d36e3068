package l3;

import android.os.IInterface;

/** Stand-in for the ad SDK's app-event listener interface. */
public interface AppEventListener extends IInterface {
}
