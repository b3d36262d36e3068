/*
 * Checks the application's AppOpenManager: it holds no ad before any activity starts, loads one
 * when the first activity starts, and when the activity returns from the background it replaces
 * that ad with a newly loaded one. isShowingAd must be false again by the end.
 */
package com.belnono.tunnel.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import com.belnono.tunnel.TunnelApplication;
import com.belnono.tunnel.activities.OpenVPNClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import appopen.AppOpenAd;

@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest {

    @Test
    public void firstStartLoadsAnAdTheNextStartShowsItAndLoadsTheNext() {
        AppOpenManager manager = ((TunnelApplication) RuntimeEnvironment.getApplication()).appOpenManager;
        assertNull(manager.appOpenAd);

        // setup() creates, starts and resumes the activity, which brings the app to the foreground
        // for the first time.
        ActivityController<OpenVPNClient> controller = Robolectric.buildActivity(OpenVPNClient.class).setup();
        AppOpenAd first = manager.appOpenAd;
        assertNotNull(first);

        // Stopping the only activity and starting it again takes the app to the background and
        // back.
        controller.pause().stop();
        controller.restart().resume();
        assertNotNull(manager.appOpenAd);
        assertNotSame(first, manager.appOpenAd);
        // Showing the ad reports its dismissal right away, so the showing flag must already be
        // clear.
        assertFalse(AppOpenManager.isShowingAd);
    }
}
