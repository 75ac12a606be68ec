/*
 * Drives the CSJ wrappers through MainActivity's game-facing methods and TTMain's statics. Each
 * test checks the events sent to the game, the request lines logged, the children of
 * MainActivity.container and, by reflection, static fields such as _LeftCachedCount, _loading and
 * _stepCode. Each test first resets the static state it relies on, since that state outlives
 * earlier tests. Covered are one-time init, reward video caching and refilling, splash, banner,
 * interstitial, feed and RewardVideo's emulator checks.
 */
package com.valrano.adsdk.ttunion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;

import com.valrano.adsdk.AdTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

public class CsjTest extends AdTestBase {

    @Test
    public void initOnceThenLoaderAndPrefs() throws Exception {
        set(TTAdManagerHolder.class, "sInit", false);
        // With sInit cleared, asking for a loader throws until InitCSJ has run.
        RuntimeException notInit = assertThrows(RuntimeException.class, () -> TTMain.getAdNative(app));
        assertEquals("TTAdSdk is not init, please check.", notInit.getMessage());
        app.InitCSJ("5046001");
        app.InitCSJ("5046002");
        // The second InitCSJ is ignored: only one init is logged, with the first app id.
        assertEquals(1, ShadowLog.getLogsForTag("AdStandIn").size());
        assertEquals("CSJ init appId=5046001", ShadowLog.getLogsForTag("AdStandIn").get(0).msg);
        assertNotNull(TTMain.getDefaultAdNative());
        TTMain.savePref("5046003", "887");
        // savePref stores its second argument under ttcsj_splashCodeId.
        assertEquals("887", PreferenceManager.getDefaultSharedPreferences(app).getString("ttcsj_splashCodeId", null));
    }

    private void initRewardVideo(int count, String codeId) throws Exception {
        // Clearing the cached ads first means only this init's loads fill the cache; idle lets
        // those loads complete.
        clear(RewardVideo.class, "mTTRewardVideoAds");
        app.InitCSJ("5046001");
        app.InitCSJRewardVideo(640, 1136, count, codeId, "user1");
        idle();
    }

    @Test
    public void rewardVideoCachesThenShowsAndRefills() throws Exception {
        initRewardVideo(2, "945001");
        // Codes 301, 701 and 702 come once, then each of the two cached ads adds 901, onLoaded and
        // onCached.
        assertEquals(Arrays.asList("onStepCodeResult(301)", "onStepCodeResult(701)", "onStepCodeResult(702)",
                "onStepCodeResult(901)", "onLoaded()", "onCached()", "onStepCodeResult(901)", "onLoaded()", "onCached()"),
                events());
        app.ShowCSJRewardVideo();
        idle();
        // A show takes one cached ad, plays it through to onClose, then loads one ad to refill, so
        // the left count is back to 2.
        assertEquals(Arrays.asList("onStepCodeResult(901)", "onStepCodeResult(701)", "onShow()", "onVideoComplete()",
                "onRewardVerify(true,1,gold)", "onClose()", "onStepCodeResult(901)", "onLoaded()", "onCached()"),
                events());
        assertEquals(2, get(RewardVideo.class, "_LeftCachedCount"));
    }

    @Test
    public void rewardVideoCacheRules() throws Exception {
        initRewardVideo(1, "945001");
        events();
        // A count below the queue is clamped at 0, so the refill asks for the whole total once.
        set(RewardVideo.class, "_LeftCachedCount", 0);
        app.ShowCSJRewardVideo();
        idle();
        List<String> events = events();
        // Only 701 is sent for the refill, without the 702 seen when the cache was first filled.
        assertTrue(events.contains("onStepCodeResult(701)"));
        assertFalse(events.contains("onStepCodeResult(702)"));
        // An empty queue sends notLoaded and still refills.
        clear(RewardVideo.class, "mTTRewardVideoAds");
        set(RewardVideo.class, "_LeftCachedCount", 0);
        app.ShowCSJRewardVideo();
        // notLoaded is sent right away, and the refill's step codes follow before any idle.
        assertEquals(Arrays.asList("notLoaded()", "onStepCodeResult(901)", "onStepCodeResult(701)"), events());
        idle();
        events();
        // After idle the left count equals the total of 1.
        assertEquals(1, get(RewardVideo.class, "_LeftCachedCount"));
        // A bad code id reports 801 and the error, and caches nothing.
        initRewardVideo(1, "");
        // An empty code id fails the load with 801 and onError(4001,...), and nothing is cached,
        // so the count stays 0.
        assertEquals(Arrays.asList("onStepCodeResult(301)", "onStepCodeResult(701)", "onStepCodeResult(801)",
                "onError(4001,empty code/position id)"), events());
        assertEquals(0, get(RewardVideo.class, "_LeftCachedCount"));
    }

    @Test
    public void splashIsAddedAndRemovedOnSkipOrTimeOver() {
        app.InitCSJ("5046001");
        int before = children();
        app.ShowCSJSplash("887001");
        idle();
        // A click removes the splash, 5000 ms remove a second one, and an empty code id adds
        // nothing.
        assertEquals(before + 1, children());
        lastChild().performClick();
        assertEquals(before, children());
        app.ShowCSJSplash("887001");
        idle();
        assertEquals(before + 1, children());
        advance(5000);
        assertEquals(before, children());
        app.ShowCSJSplash("");
        idle();
        assertEquals(before, children());
    }

    /**
     * Restores every static flag and the view list of BannerExpress, since a banner left by an
     * earlier test would change what loads and shows.
     */
    private void resetBanner() throws Exception {
        set(BannerExpress.class, "_isInit", false);
        set(BannerExpress.class, "_adView", null);
        set(BannerExpress.class, "_preAdView", null);
        set(BannerExpress.class, "_willShowAd", false);
        set(BannerExpress.class, "_isAdShowing", false);
        set(BannerExpress.class, "_dirty", true);
        set(BannerExpress.class, "_loading", false);
        clear(BannerExpress.class, "_viewList");
    }

    @Test
    public void bannerLoadsShowsReplacesAndHides() throws Exception {
        resetBanner();
        app.InitCSJ("5046001");
        app.LoadBannerExpress(600, 100);
        idle();
        // Loading before InitCSJBannerExpress sends nothing.
        assertEquals(Arrays.asList(), events());
        int before = children();
        app.InitCSJBannerExpress("945002", 1, 600, 100);
        app.LoadBannerExpress(600, 100);
        idle();
        // One load reports success and then its render, with six values joined into paramStr.
        assertEquals(Arrays.asList("onCSJBannerLoadSuccess()", "onRenderSuccess(600.0,100.0,1.0,1.0,0.0,0.0)"), events());
        // A second show before onAdShow adds nothing more.
        app.ShowCSJBanner(0, 0);
        app.ShowCSJBanner(0, 0);
        idle();
        assertEquals(Arrays.asList("onAdShow()"), events());
        View first = lastChild();
        assertEquals(before + 1, children());
        // A scale other than 1 shows the banner was scaled, not only added.
        assertNotEquals(1f, first.getScaleX(), 0f);
        app.ReqNextCSJBanner(600, 100);
        idle();
        assertEquals(before + 1, children());
        // The next banner replaces the shown one: the count stays the same, but the last child is
        // a new view.
        assertFalse(first == lastChild());
        app.HideCSJBanner();
        idle();
        assertEquals(before, children());
    }

    /**
     * Counts the banner requests by the prefix of their logged line.
     */
    private int bannerRequests() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdStandIn")) {
            n += item.msg.startsWith("CSJ banner request") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void reqNextBannerLoadsOnlyWhenDirtyAndNotLoading() throws Exception {
        resetBanner();
        app.InitCSJ("5046001");
        app.InitCSJBannerExpress("945002", 1, 600, 100);
        set(BannerExpress.class, "_dirty", false);
        app.ReqNextCSJBanner(600, 100);
        idle();
        // A banner not marked dirty is not reloaded by ReqNextCSJBanner.
        assertEquals(0, bannerRequests());
        set(BannerExpress.class, "_dirty", true);
        app.ReqNextCSJBanner(600, 100);
        app.ReqNextCSJBanner(600, 100);
        // While the first request is in flight _loading is set and the second call makes no
        // request, so idle finds exactly one.
        assertEquals(true, get(BannerExpress.class, "_loading"));
        idle();
        assertEquals(1, bannerRequests());
        assertEquals(false, get(BannerExpress.class, "_loading"));
        // A request answered with no ads ends the loading too.
        resetBanner();
        app.InitCSJBannerExpress("945002", 0, 600, 100);
        app.ReqNextCSJBanner(600, 100);
        idle();
        // A count of 0 yields no ads, and _loading is still cleared, so later requests are not
        // blocked.
        assertEquals(false, get(BannerExpress.class, "_loading"));
    }

    @Test
    public void interstitialLoadsShowsAndReloadsAfterDismiss() throws Exception {
        set(InteractionExpress.class, "_isInit", false);
        set(InteractionExpress.class, "_bLoaded", false);
        app.InitCSJ("5046001");
        app.InitCSJInteractionExpress("945003", 600, 400);
        // A show before the load completes answers onNoAD; after idle the rendered ad reports
        // onLoaded.
        app.ShowCSJInteractionExpress();
        idle();
        assertEquals(Arrays.asList("onNoAD()", "onLoaded()"), events());
        app.ShowCSJInteractionExpress();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Arrays.asList("onAdShow()"), events());
        advance(5000);
        // The dismissal after 5000 ms runs InteractionExpress's reload, giving onLoaded right
        // after onAdDismiss.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Arrays.asList("onAdDismiss()", "onLoaded()"), events());
    }

    @Test
    public void feedPlacesQueuedAdsHidesAllAndLoadsMore() throws Exception {
        clear(FeedExpress.class, "_feedAds");
        clear(FeedExpress.class, "_viewList");
        app.InitCSJ("5046001");
        int before = children();
        // Count 2 queues two ads, so of three shows only the first two place views; the third
        // finds the queue empty.
        app.InitCSJFeed("945004", 2);
        idle();
        app.ShowCSJFeed(10, 20);
        app.ShowCSJFeed(30, 40);
        app.ShowCSJFeed(50, 60);
        idle();
        assertEquals(before + 2, children());
        // The last child sits at 30,40, the second show's position, since each view keeps its own
        // show's x and y.
        assertEquals(30f, lastChild().getTranslationX(), 0f);
        assertEquals(40f, lastChild().getTranslationY(), 0f);
        assertEquals(Arrays.asList("onAdShow()", "onAdShow()"), events());
        lastChild().performClick();
        assertEquals(Arrays.asList("onAdClicked()"), events());
        app.HideCSJFeed();
        // HideCSJFeed on the main thread removes both views at once.
        assertEquals(before, children());
        // A new load refills the queue emptied by the shows, so one more show places one view.
        app.LoadCSJFeed();
        idle();
        app.ShowCSJFeed(0, 0);
        idle();
        assertEquals(before + 1, children());
        TTMain.setFeedTitle(20, "#FF0000");
        // An unparseable color throws IllegalArgumentException to the caller.
        assertThrows(IllegalArgumentException.class, () -> TTMain.setFeedCreativeBtnBackground("#GG0000"));
    }

    @Test
    public void emulatorChecksScoreTheDevice() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // No sensors means no light sensor; adding types 1 to 7 includes Sensor.TYPE_LIGHT, which
        // is 5.
        assertFalse(RewardVideo.hasLightSensor(app));
        for (int type = 1; type <= 7; type++) {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(type));
        }
        assertTrue(RewardVideo.hasLightSensor(app));
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        for (String key : new String[] {"gsm.version.baseband", "ro.build.flavor", "ro.product.board", "ro.board.platform"}) {
            ShadowSystemProperties.override(key, "");
        }
        ShadowSystemProperties.override("ro.hardware", "qcom");
        // Four empty properties score 4, over the limit of 3.
        assertTrue(RewardVideo.checkIsRunningInEmulator(app));
        // Detection leaves _stepCode at 506.
        assertEquals(506, get(RewardVideo.class, "_stepCode"));
        ShadowSystemProperties.override("ro.board.platform", "msm8998");
        // Filling one property leaves a score of 3, not over the limit, so the check returns
        // false.
        assertFalse(RewardVideo.checkIsRunningInEmulator(app));
        ShadowSystemProperties.override("ro.hardware", "nox");
        // An ro.hardware of nox makes it return true even with that score of 3.
        assertTrue(RewardVideo.checkIsRunningInEmulator(app));

        // A null context is not scored as an emulator.
        assertFalse(RewardVideo.isEmulator(null));
        ShadowBuild.setFingerprint("google/oriole/oriole:14/release-keys");
        ShadowBuild.setModel("Pixel 6");
        // What apps read on a real device from Android 8 on.
        ReflectionHelpers.setStaticField(Build.class, "SERIAL", "unknown");
        ShadowBuild.setBrand("google");
        ShadowBuild.setDevice("oriole");
        ShadowBuild.setProduct("oriole");
        ShadowBuild.setManufacturer("Google");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("CMCC");
        Intent dial = new Intent("android.intent.action.DIAL", Uri.parse("tel:123456"));
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new android.content.pm.ActivityInfo();
        dialer.activityInfo.packageName = "com.dialer";
        dialer.activityInfo.name = "Dialer";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(dial, dialer);
        // With device-like build values, an operator name and an app that handles DIAL, isEmulator
        // returns false.
        assertFalse(RewardVideo.isEmulator(app));
        ShadowBuild.setFingerprint("generic/sdk/generic:14/test-keys");
        // Changing only the fingerprint to a generic test-keys one makes it return true.
        assertTrue(RewardVideo.isEmulator(app));
    }
}
