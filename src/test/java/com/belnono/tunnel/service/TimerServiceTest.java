package com.belnono.tunnel.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.belnono.tunnel.activities.OpenVPNClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TimerServiceTest {

    @Test
    public void ticksSaveTheTimeLeftAndTheEndEndsTheProcess() {
        TimerService service = Robolectric.buildService(TimerService.class, new Intent()).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        List<String> shown = new ArrayList<>();
        service.listener = (OpenVPNClient.TimerServiceConnection.TickDisplay) shown::add;

        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(shown.isEmpty());
        long left = (Long) service.prefs.getAll().values().iterator().next();
        assertTrue(left > 0 && left < TimerService.timeoutMillis - 2000);
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

        ShadowLooper.idleMainLooper(40, TimeUnit.SECONDS);
        assertNotNull(ShadowToast.getLatestToast());
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
