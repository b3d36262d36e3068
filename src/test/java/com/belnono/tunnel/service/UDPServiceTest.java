/*
 * Checks under Robolectric that a start command makes UDPService post its foreground notification,
 * start its stats thread and connection watcher and set AppLogger's VPN-active flag, and that
 * destroying the service undoes all of it. A second test checks that a repeated start command ends
 * the stats thread of the first start and closes the descriptor held in tunnelInterface. Both
 * tests read the service's fields directly, so they stay in the service's package. AppLogger's
 * state is static and outlives each test.
 */
package com.belnono.tunnel.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.ParcelFileDescriptor;

import com.belnono.udpmsfastvpn.R;

import core.AppLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import app.prefs.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class UDPServiceTest {

    @Test
    public void startRunsTheTunnelPartsAndStopEndsThem() throws InterruptedException {
        ServiceController<UDPService> controller = Robolectric.buildService(UDPService.class, new Intent());
        UDPService service = controller.get();
        // The account is written through the service's context before create and startCommand run,
        // so the start already finds it stored.
        new PrefsStore(service).setAccount("127.0.0.1");
        controller.create().startCommand(0, 1);

        assertTrue(AppLogger.isVpnActive());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(service.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        Thread stats = service.statsThread;
        Thread core = service.connectionWatcher;
        assertTrue(stats.isAlive());
        // The watcher only has to have been started, not still be alive, since it may already have
        // finished by this point.
        assertNotEquals(Thread.State.NEW, core.getState());

        controller.destroy();
        assertFalse(AppLogger.isVpnActive());
        assertEquals(0, shadowOf(service.notificationManager).size());
        // Each join waits at most two seconds, so a thread that ignores the stop fails the next
        // assertion instead of hanging the test.
        stats.join(2000);
        core.join(2000);
        assertFalse(stats.isAlive() || core.isAlive());
    }

    @Test
    public void aSecondStartReplacesTheRunningParts() throws Exception {
        ServiceController<UDPService> controller = Robolectric.buildService(UDPService.class, new Intent()).create().startCommand(0, 1);
        UDPService service = controller.get();
        Thread stats = service.statsThread;
        // The read end of a fresh pipe goes into tunnelInterface, so the test can see whether the
        // second start closes the earlier tunnel.
        ParcelFileDescriptor tunnel = ParcelFileDescriptor.createPipe()[0];
        service.tunnelInterface = tunnel;

        controller.startCommand(0, 2);
        stats.join(2000);
        assertFalse(stats.isAlive());
        // An invalid descriptor shows that the second start closed the tunnel it replaced.
        assertFalse(tunnel.getFileDescriptor().valid());
        controller.destroy();
    }
}
