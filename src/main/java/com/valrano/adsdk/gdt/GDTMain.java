/*
 * Static entry point that the game calls to drive each ad format. Reward videos are kept here in
 * rewardList; splash, banner, interstitial and feed calls are passed on to GDTSplash,
 * UnifiedBannerExpress, UnifiedInterstitialExpress and GDTFeed. init must run first: it stores the
 * appId that RewardVideoClass and GDTFeed read when they create SDK objects, and the activity that
 * savePref and showSplashAd use. Feed colors arrive as strings and are parsed to ints here. A
 * one-shot splash reward flag is raised by setSplashAdReward and consumed by
 * isSplashAdRewardValid.
 */
package com.valrano.adsdk.gdt;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;

import com.valrano.adsdk.MainActivity;

import java.util.ArrayList;

public class GDTMain {
    public static Activity activity;
    /**
     * Starts from the Constants value and is replaced by init; SDK objects created before init get
     * the default.
     */
    public static  String appId = Constants.APPID;
    private static String TAG = "unionadsdk";
    public static int _bannerAdType = 2;
    /**
     * List order is show priority, because showRewardVideo plays the first ready slot.
     */
    public static ArrayList<RewardVideoClass> rewardList = new ArrayList<>();

    /**
     * Call before initRewardVideo and initFeed, since those read appId and MainActivity.app when
     * they construct.
     */
    public static void init(String appid)
    {
        appId = appid;
        activity = MainActivity.app;
        GDTSplash.mainActivity = MainActivity.app;
    }

    public static void savePref(String appId, String splashCodeId)
    {
        // activity is only set by init, so calling this first gives a NullPointerException.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("gdt_appid", appId);
        edit.putString("gdt_splashCodeId", splashCodeId);
        // commit writes synchronously; its boolean result is not checked.
        edit.commit();
    }


    /**
     * Each call appends three more slots, and each constructor starts its own load at once; a
     * second call leaves six slots, with indexes 1 to 3 repeated.
     */
    static public  void initRewardVideo(String reward1_posId, String reward2_posId, String reward3_posId)
    {
        Log.i(TAG, "################initRewardVideo begin#################");
        rewardList.add(new RewardVideoClass(reward1_posId, 1));
        rewardList.add(new RewardVideoClass(reward2_posId, 2));
        rewardList.add(new RewardVideoClass(reward3_posId, 3));

        Log.i(TAG, "################initRewardVideo end#################");
    }


    static public void showRewardVideo()
    {
        // Walks the slots in order and stops after the first one shown; if no slot is ready
        // nothing plays and Unity gets no callback.
        for (RewardVideoClass rvc: rewardList) {
            if(rvc.adLoaded && rvc.videoCached && rvc.rewardVideoAD != null)
            {
                if(rvc.rewardVideoAD.hasShown())
                {
                    // An ad already shown cannot play again, so it reloads and the loop moves on
                    // to the next slot.
                    rvc.ReloadVideo();
                }else
                {

                    long nowTime = SystemClock.elapsedRealtime();
                    // Both sides use elapsedRealtime, with a one-second margin. If expiry is 60000
                    // and now is 59500, then 59500 < 59000 fails and the slot reloads; at 58000 it
                    // shows.
                    if (nowTime < rvc.rewardVideoAD.getExpireTimestamp() - 1000) {
                        rvc.rewardVideoAD.showAD();
                        break;
                    }else
                    {
                        rvc.ReloadVideo();
                    }
                }
            }
        }
    }

    static public void showSplashAd(String gdt_AppId, String gdt_splashCodeID)
    {
        Log.i(TAG, "################showSplashAd begin#################");
        // Set first because requestAds builds the SplashAD with curActivity.
        GDTSplash.curActivity = activity;
        GDTSplash.requestAds(gdt_AppId, gdt_splashCodeID);
        Log.i(TAG, "################showSplashAd end#################");
    }

    static public void initBannerExpress(String codeId)
    {
        Log.d(TAG, "UnifiedBannerExpress initBannerExpress 1");
        UnifiedBannerExpress.init(codeId);
        Log.d(TAG, "UnifiedBannerExpress initBannerExpress 2");
    }

    static public void reqNextBanner()
    {
        // Requests the next banner without showing it; showBanner displays it.
        UnifiedBannerExpress.load();
    }

    public static  void showBanner(float x, float y)
    {
        Log.d(TAG, "UnifiedBannerExpress showBanner 1");
        UnifiedBannerExpress.showAdView(x, y);
        Log.d(TAG, "UnifiedBannerExpress showBanner 2");
    }

    static public void hideBannerExpress()
    {
        UnifiedBannerExpress.removeAdView();
    }

    static public void initInteractionExpress(String codeId)
    {
        UnifiedInterstitialExpress.init(codeId);
    }

    static public void showInteractionExpress()
    {
        UnifiedInterstitialExpress.show();
    }

    static public void reLoadInteractionExpress()
    {
        UnifiedInterstitialExpress.loadAd();
    }

    static public void setSplashAdReward()
    {
        _splashAdRewardValid = true;
    }

    public static boolean isSplashAdRewardValid()
    {
        // Reading clears the flag, so after one setSplashAdReward the first call returns true and
        // later ones return false.
        boolean valid = _splashAdRewardValid;
        _splashAdRewardValid = false;
        return  valid;
    }

    static private boolean _splashAdRewardValid = false;

    static public void initFeed(String codeId, int  reqAdCount)
    {
        GDTFeed.init(codeId, reqAdCount);
    }

    static public void showFeed(float x, float y)
    {
        GDTFeed.showAd(x, y);
    }

    static public void hideFeed()
    {
        GDTFeed.removeAd();
    }

    static public void loadFeed()
    {
        GDTFeed.load();
    }

    /**
     * Color.parseColor takes forms like "#RRGGBB" or "#AARRGGBB" and throws
     * IllegalArgumentException on anything else, which reaches the caller; the same holds for the
     * other color setters.
     */
    public static void setFeedTitle(int size, String color)
    {
        GDTFeed.setTitle(size, Color.parseColor(color));
    }

    public static void setFeedTitleSize(int width, int height)
    {
        GDTFeed.setTitleSize(width, height);
    }

    public static void setFeedDescription(int size, String color)
    {
        GDTFeed.setDescription(size, Color.parseColor(color));
    }

    public static void setFeedDescriptionSize(int width, int height)
    {
        GDTFeed.setDescriptionSize(width, height);
    }

    public static void setFeedCreativeBtnText(int size, String color)
    {
        GDTFeed.setCreativeBtnText(size, Color.parseColor(color));
    }

    public static void setFeedCreativeBtnBackground(String color)
    {
        GDTFeed.setCreativeBtnBackground(Color.parseColor(color));
    }

    public static void setFeedCreativeBtnSize(int width, int height)
    {
        GDTFeed.setCreativeBtnSize(width, height);
    }

    public static void setFeedImageViewSize(int width, int height)
    {
        GDTFeed.setImageViewSize(width, height);
    }
}
