/*
 * Drives the GDT wrappers through MainActivity's game-facing methods and GDTMain's statics, and
 * checks what reaches the game through events() and what appears in MainActivity.container. The
 * wrappers keep static state, so each test first resets the lists and flags it relies on. Tests
 * call idle or advance so that posted loads, shows and timers run before asserting. Covered are
 * init and stored prefs, three-slot reward video, splash, banner, interstitial, the feed with its
 * styling setters, and the read-once splash reward flags.
 */
package com.valrano.adsdk.gdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.valrano.adsdk.AdTestBase;
import com.valrano.adsdk.R;
import com.valrano.adsdk.ttunion.TTMain;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

public class GdtTest extends AdTestBase {

    @Test
    public void initAppIdReachesLaterRequestsAndPrefsAreStored() {
        app.InitGDT("1110009");
        app.InitGDTFeed("300009", 1);
        // The app id given to InitGDT is stored and reaches the later feed request.
        assertEquals("GDT native request appId=1110009 id=300009", ShadowLog.getLogsForTag("AdStandIn").get(0).msg);
        GDTMain.savePref("1110010", "400010");
        // savePref writes the app id under gdt_appid in the default shared preferences.
        assertEquals("1110010", PreferenceManager.getDefaultSharedPreferences(app).getString("gdt_appid", null));
    }

    private void initRewardVideo(String... posIds) throws Exception {
        // Clearing rewardList first makes each call build exactly the three slots named; idle lets
        // their load callbacks run.
        GDTMain.rewardList.clear();
        app.InitGDT("1110010");
        app.InitGDTRewardVideo(posIds[0], posIds[1], posIds[2]);
        idle();
    }

    @Test
    public void rewardVideoShowsTheFirstReadySlot() throws Exception {
        initRewardVideo("p1", "p2", "p3");
        assertEquals(Arrays.asList("onLoaded()", "onLoaded()", "onLoaded()"), events());
        app.ShowGDTRewardVideo();
        idle();
        // One show plays one slot to its close, and that slot then reloads, hence the final
        // onLoaded.
        assertEquals(Arrays.asList("onShow(1)", "onRewardVerify(1)", "onVideoComplete()", "onClose(1)", "onLoaded()"),
                events());
        initRewardVideo("", "p2", "p3");
        // An empty first position id fails that slot's load, reported as onVideoError with the
        // message as paramStr.
        assertEquals("onVideoError(empty code/position id)", events().get(0));
    }

    @Test
    public void rewardVideoReloadsShownAndExpiringSlotsAndShowsAtMostOne() throws Exception {
        initRewardVideo("p1", "p2", "p3");
        RewardVideoClass first = GDTMain.rewardList.get(0);
        RewardVideoClass second = GDTMain.rewardList.get(1);
        RewardVideoClass third = GDTMain.rewardList.get(2);
        // Marking the first ad shown directly makes showRewardVideo treat that slot as spent: it
        // reloads it, shows the second, and leaves the third loaded and unshown.
        first.rewardVideoAD.showAD();
        GDTMain.showRewardVideo();
        assertFalse(first.adLoaded);
        assertTrue(second.rewardVideoAD.hasShown());
        assertTrue(third.adLoaded);
        assertFalse(third.rewardVideoAD.hasShown());
        idle();
        // Within a second of expiry every slot reloads and none is shown.
        advance(third.rewardVideoAD.getExpireTimestamp() - SystemClock.elapsedRealtime() - 500);
        events();
        GDTMain.showRewardVideo();
        for (RewardVideoClass slot : GDTMain.rewardList) {
            assertFalse(slot.adLoaded);
        }
        idle();
        assertEquals(Arrays.asList("onLoaded()", "onLoaded()", "onLoaded()"), events());
    }

    /** Marks the slot's ad as shown and hands back its listener, to end the play early. */
    private static RewardVideoADListener playing(RewardVideoClass slot) {
        // The ad's private shown and listener fields are reached by reflection, so a play can be
        // ended without running it.
        ReflectionHelpers.setField(slot.rewardVideoAD, "shown", true);
        return ReflectionHelpers.getField(slot.rewardVideoAD, "listener");
    }

    @Test
    public void rewardVideoClosedEarlyOrFailingInPlayReloadsTheSlot() throws Exception {
        initRewardVideo("p1", "p2", "p3");
        events();
        // An early close and an error during play each clear the slot's adLoaded and start a
        // reload, giving two onLoaded after idle.
        playing(GDTMain.rewardList.get(0)).onADClose();
        playing(GDTMain.rewardList.get(1)).onError(new AdError(5002, "video error"));
        assertFalse(GDTMain.rewardList.get(0).adLoaded);
        assertFalse(GDTMain.rewardList.get(1).adLoaded);
        idle();
        assertEquals(Arrays.asList("onClose(1)", "onVideoError(video error)", "onLoaded()", "onLoaded()"), events());
        GDTMain.showRewardVideo();
        idle();
        assertEquals("onShow(1)", events().get(0));
    }

    @Test
    public void splashOverTheGameLoadsClicksAndCompletes() throws Exception {
        app.InitGDT("1110010");
        int before = children();
        GDTMain.showSplashAd("1110010", "400012");
        idle();
        // The splash is one view over the game; a click and then 5000 ms remove it, with loaded,
        // click and complete reported in that order.
        assertEquals(before + 1, children());
        lastChild().performClick();
        advance(5000);
        assertEquals(before, children());
        assertEquals(Arrays.asList("onGDTSplashLoaded()", "onGDTSplashClick()", "onGDTSplashComplete()"), events());
    }

    @Test
    public void bannerLoadsShowsScaledAndHideDestroysIt() throws Exception {
        set(UnifiedBannerExpress.class, "bv", null);
        // With bv cleared above, a show before any banner has loaded adds nothing.
        int before = children();
        app.ShowGDTBanner(0, 0);
        assertEquals(before, children());
        app.InitGDT("1110010");
        app.InitGDTBannerExpress("500013");
        idle();
        assertEquals(Arrays.asList("onGDTBannerLoaded()"), events());
        app.ShowGDTBanner(0, 0);
        idle();
        assertTrue(lastChild() instanceof UnifiedBannerView);
        // A scale other than 1 shows the banner view was scaled, not only added.
        assertNotEquals(1f, lastChild().getScaleX(), 0f);
        assertEquals(Arrays.asList("onAdShow()"), events());
        app.ReqNextGDTBanner();
        idle();
        assertEquals(Arrays.asList("onGDTBannerLoaded()"), events());
        // Hidden before the show's task runs on the UI thread.
        fromEngineThread(() -> app.ShowGDTBanner(0, 0));
        // fromEngineThread only waits for the posting thread, so the show task is still queued
        // here; after idle runs it, the container is back to its earlier count and bv stays null.
        app.HideGDTBanner();
        idle();
        assertEquals(before, children());
        assertNull(get(UnifiedBannerExpress.class, "bv"));
    }

    @Test
    public void interstitialShowsOnlyWhenLoadedAndReloadsAfterDismiss() throws Exception {
        set(UnifiedInterstitialExpress.class, "_isInit", false);
        set(UnifiedInterstitialExpress.class, "_bLoaded", false);
        // Both interstitial flags are static and outlive other tests, so they are reset above for
        // a fresh init and an empty ready state.
        app.InitGDT("1110010");
        app.InitGDTInteractionExpress("600014");
        app.ShowGDTInteractionExpress();
        idle();
        // The first show answers onNoAD because the load completes only when the looper idles.
        assertEquals(Arrays.asList("onNoAD()", "onLoaded()"), events());
        app.ShowGDTInteractionExpress();
        app.ShowGDTInteractionExpress();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Of two shows in a row, one opens the dialog and the other answers onNoAD, since showing
        // clears the loaded flag.
        assertEquals(Arrays.asList("onNoAD()", "onAdShow()"), events());
        advance(5000);
        // The dialog's dismissal after 5000 ms triggers a reload, hence onLoaded right after
        // onAdDismiss.
        assertEquals(Arrays.asList("onAdDismiss()", "onLoaded()"), events());
        app.ReloadGDTInteractionExpress();
        idle();
        assertEquals(Arrays.asList("onLoaded()"), events());
    }

    @Test
    public void feedBindsAnAdAtXYHidesItAndStylesItsViews() throws Exception {
        clear(GDTFeed.class, "_feedAdDatas");
        clear(GDTFeed.class, "viewList");
        app.InitGDT("1110010");
        int before = children();
        // A count of 2 loads ads #1 and #2, shown in that order.
        app.InitGDTFeed("700015", 2);
        idle();
        app.ShowGDTFeed(10, 20);
        idle();
        View feed = lastChild();
        assertEquals(before + 1, children());
        assertEquals(10f, feed.getTranslationX(), 0f);
        assertEquals(20f, feed.getTranslationY(), 0f);
        TextView title = feed.findViewById(R.id.feed_title);
        assertEquals("GDT feed 700015 #1", title.getText().toString());
        assertEquals("Native ad 1 of position 700015", ((TextView) feed.findViewById(R.id.feed_description)).getText().toString());
        assertNotNull(((ImageView) feed.findViewById(R.id.feed_img)).getDrawable());
        assertEquals(Arrays.asList("onAdShow()"), events());
        feed.findViewById(R.id.feed_trs_btn).performClick();
        assertEquals(Arrays.asList("onAdClicked()"), events());
        // Shown again, without a hide, from the game's thread: the next ad fills the views there.
        fromEngineThread(() -> app.ShowGDTFeed(30, 40));
        idle();
        // The child count is unchanged, and the same feed and title views now hold the second ad
        // at 30,40.
        assertEquals(before + 1, children());
        assertEquals(30f, feed.getTranslationX(), 0f);
        assertEquals("GDT feed 700015 #2", title.getText().toString());
        app.HideGDTFeed();
        // Hiding from the main thread takes the view off at once, without idle.
        assertEquals(before, children());

        GDTMain.setFeedTitle(30, "#FF0000");
        // Styling setters still reach the views of the last shown feed after the hide; a size of
        // 30 and #FF0000 give a text size of 30 and the opaque color 0xFFFF0000.
        assertEquals(30f, title.getTextSize(), 0f);
        assertEquals(0xFFFF0000, title.getCurrentTextColor());
        GDTMain.setFeedCreativeBtnBackground("#00FF00");
        Button creative = feed.findViewById(R.id.feed_creative_btn);
        assertEquals(0xFF00FF00, ((GradientDrawable) creative.getBackground()).getColor().getDefaultColor());
        GDTMain.setFeedImageViewSize(64, 48);
        assertEquals(48, feed.findViewById(R.id.feed_img).getLayoutParams().height);
        // A color string that can't be parsed throws IllegalArgumentException out to the caller.
        assertThrows(IllegalArgumentException.class, () -> GDTMain.setFeedDescription(20, "green-ish"));
    }

    @Test
    public void splashRewardFlagsAreReadAndCleared() {
        assertFalse(GDTMain.isSplashAdRewardValid());
        GDTMain.setSplashAdReward();
        // Each flag is read once: valid returns true the first time after setSplashAdReward and
        // false after that.
        assertTrue(GDTMain.isSplashAdRewardValid());
        assertFalse(GDTMain.isSplashAdRewardValid());
        TTMain.setSplashAdReward();
        assertTrue(TTMain.isSplashAdRewardValid());
        assertFalse(TTMain.isSplashAdRewardValid());
    }
}
