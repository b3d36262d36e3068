package app.ads.identifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdIdServiceProxyTest {

    @Test
    public void givesTheIdAndLimitFlagAndSetsTheOptOut() throws Exception {
        AdIdServiceBinder service = new AdIdServiceBinder();
        AdIdServiceProxy proxy = new AdIdServiceProxy(service);
        assertEquals(service.id, proxy.getId());
        assertFalse(proxy.isLimitAdTrackingEnabled());
        assertTrue(proxy.setOptOut(true));
        assertTrue(proxy.isLimitAdTrackingEnabled());
        assertFalse(proxy.setOptOut(false));
        assertFalse(proxy.isLimitAdTrackingEnabled());
    }
}
