/*
 * Checks that VPNService's notification text follows the state its engine reports. After two start
 * commands the text reads connecting; one second of main-looper time later it reads connected; one
 * more second later it reads something else. Destroying the service must remove the notification,
 * take its traffic listener out of AppLogger's list and end the poller threads of both starts.
 */
package com.belnono.tunnel.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;

import com.belnono.udpmsfastvpn.R;

import core.AppLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VPNServiceTest {

    /**
     * Reads the text of the first posted notification; it throws if nothing is posted or if the
     * text extra is missing.
     */
    private static String text(ShadowNotificationManager notifications) {
        return notifications.getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void notificationFollowsTheEngineAndGoesOnStop() throws InterruptedException {
        ServiceController<VPNService> controller = Robolectric.buildService(VPNService.class, new Intent()).create().startCommand(0, 1);
        VPNService service = controller.get();
        Thread firstPoller = service.pollerThread;
        // The second start replaces pollerThread, so the first thread is kept here to check that
        // it also ends.
        controller.startCommand(0, 2);
        Thread poller = service.pollerThread;
        ShadowNotificationManager notifications = shadowOf(service.notificationManager);
        assertEquals(service.getString(R.string.connecting), text(notifications));

        // Runs the main-looper tasks due within the next second of fake time, which includes the
        // engine's delayed connected report.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(service.getString(R.string.connected), text(notifications));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // After one more second the text must have moved off the connected one; the test does not
        // fix what it shows instead.
        assertNotEquals(service.getString(R.string.connected), text(notifications));

        controller.destroy();
        assertEquals(0, notifications.size());
        assertFalse(AppLogger.trafficListeners.contains(service.trafficListener));
        firstPoller.join(2000);
        poller.join(2000);
        assertFalse(firstPoller.isAlive() || poller.isAlive());
    }
}
