package com.belnono.tunnel.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ArrayAdapter;

import com.belnono.tunnel.service.TimerService;
import com.belnono.tunnel.service.UDPService;
import com.belnono.udpmsfastvpn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import app.prefs.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class OpenVPNClientTest {

    @Test
    public void connectKeepsThePickedServerStartsTheServicesAndShowsTicks() {
        OpenVPNClient activity = Robolectric.buildActivity(OpenVPNClient.class).setup().get();
        assertTrue(activity.serverPicker.getAdapter() instanceof app.ui.adapters.ServerAdapter);
        assertTrue(activity.networkPicker.getAdapter() instanceof app.ui.adapters.NetworkAdapter);

        activity.servers.add(new String[]{"localhost", "Local"});
        ((ArrayAdapter<?>) activity.serverPicker.getAdapter()).notifyDataSetChanged();
        ShadowLooper.idleMainLooper();

        Intent timerIntent = new Intent(activity, TimerService.class);
        TimerService timer = Robolectric.buildService(TimerService.class, timerIntent).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                timerIntent, new ComponentName(activity, TimerService.class), timer.onBind(timerIntent));

        activity.findViewById(R.id.connect).performClick();
        ShadowActivity shadow = shadowOf(activity);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();

        assertEquals("localhost", new PrefsStore(activity).getAccount());
        assertEquals(UDPService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());
        assertEquals(TimerService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());
        assertTrue(timer.listener == activity.timerConnection.display);

        activity.timeText.setText("-");
        timer.onStartCommand(timerIntent, 0, 1);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertNotEquals("-", activity.timeText.getText().toString());
    }

    @Test
    public void isNewerVersionComparesPartByPart() {
        OpenVPNClient activity = Robolectric.buildActivity(OpenVPNClient.class).get();
        assertTrue(activity.isNewerVersion("1.3", "1.2"));
        assertFalse(activity.isNewerVersion("1.2", "1.3"));
        assertFalse(activity.isNewerVersion("1.2", "1.2"));
        assertTrue(activity.isNewerVersion("1.2.1", "1.2"));
    }
}
