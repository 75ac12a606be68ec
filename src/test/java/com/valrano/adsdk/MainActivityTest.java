/*
 * Checks MainActivity as AdTestBase launches it: the static app and container it publishes, its
 * simple game-facing calls, and the GDT splash flow. ShowGDTSplashAd starts SplashActivity, which
 * these tests build from the started intent. Every path out of the splash ends by starting
 * MainActivity and finishing the splash.
 */
package com.valrano.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

public class MainActivityTest extends AdTestBase {

    @Test
    public void launchSetsAppAndDecorContainer() {
        assertSame(app, MainActivity.app);
        // The container is the window's decor view, so ad views are laid over the whole window.
        assertSame(app.getWindow().getDecorView(), MainActivity.container);
    }

    @Test
    public void pingAndDeviceId() {
        assertEquals("安卓呼叫UNITY", app.ReturnString());
        // GetIMEICode answers an empty string both without READ_PHONE_STATE and with it but no
        // device id, and the device id once one is set.
        shadowOf(app.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("", app.GetIMEICode());
        shadowOf(app.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("", app.GetIMEICode());
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860001");
        assertEquals("860001", app.GetIMEICode());
    }

    @Test
    public void goToMainActivityStartsAnotherAndFinishes() {
        // Restarting the game means starting a fresh MainActivity and finishing this one.
        app.goToMainActivity();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(app.isFinishing());
    }

    private ActivityController<SplashActivity> openSplash(String appId, String posId) {
        app.ShowGDTSplashAd(appId, posId);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        // Building the splash from the captured intent carries into it what ShowGDTSplashAd put
        // there.
        return Robolectric.buildActivity(SplashActivity.class, intent).setup();
    }

    private static void assertReturnedToMain(SplashActivity splash) {
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void gdtSplashScreenShowsTheGameIdsThenReturns() {
        SplashActivity splash = openSplash("app11", "pos11").get();
        // The ids passed to ShowGDTSplashAd reach the splash ad request.
        assertEquals("GDT splash request appId=app11 id=pos11", ShadowLog.getLogsForTag("AdStandIn").get(0).msg);
        assertEquals(1, ((ViewGroup) splash.findViewById(R.id.container)).getChildCount());
        // hasAdFinish is already set once an ad is placed, yet the splash stays until 5000 ms
        // pass.
        assertTrue(splash.hasAdFinish);
        assertFalse(splash.isFinishing());
        advance(5000);
        assertReturnedToMain(splash);
    }

    @Test
    public void gdtSplashScreenWithNoAdReturnsAtOnce() {
        // An empty position id places no ad and leaves the splash straight away.
        SplashActivity splash = openSplash("app11", "").get();
        assertEquals(0, ((ViewGroup) splash.findViewById(R.id.container)).getChildCount());
        assertReturnedToMain(splash);
    }

    @Test
    public void splashForwardIsATwoStepGateHeldWhilePaused() {
        ActivityController<SplashActivity> controller = openSplash("app11", "pos11");
        SplashActivity splash = controller.get();
        // forward while paused neither starts MainActivity nor finishes; resuming then completes
        // the return, so both steps are needed.
        controller.pause();
        splash.forward();
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        controller.resume();
        assertReturnedToMain(splash);
    }

    @Test
    public void splashTimerLeavesOnlyWhenNoAdCallbackCame() {
        SplashActivity splash = openSplash("app11", "pos11").get();
        SplashTimeoutTask task = new SplashTimeoutTask();
        task.activity = splash;
        // With hasAdFinish true the task does nothing; clearing it makes the same task call
        // forward.
        task.run();
        assertNull(shadowOf(splash).getNextStartedActivity());
        splash.hasAdFinish = false;
        task.run();
        assertReturnedToMain(splash);
        splash.hasAdFinish = true; // so the activity's own timer, still running, leaves it alone
    }
}
