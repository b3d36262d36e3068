package app.ads.model;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppEventParcelTest {

    @Test
    public void readsBackWhatItWrites() {
        Binder listener = new Binder();
        Binder binder = new Binder();
        Parcel parcel = Parcel.obtain();
        new AppEventParcel(true, listener, binder).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        AppEventParcel read = AppEventParcel.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertTrue(read.enabled);
        assertSame(listener, read.listener.asBinder());
        assertSame(binder, read.binder);
    }
}
