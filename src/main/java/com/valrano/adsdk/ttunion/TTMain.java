/*
 * Static entry points that the Unity side calls for each ad type; most of them delegate straight
 * to another class. init must run first: it starts the SDK through TTAdManagerHolder and creates
 * the shared loader that RewardVideo and TTSplash fetch with getDefaultAdNative. The activity
 * comes from MainActivity.app, so that must be set before init, and savePref and showSplash also
 * rely on it.
 */
package com.valrano.adsdk.ttunion;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.valrano.adsdk.MainActivity;

public class TTMain {

    private static String defaultAppId = "5046001";
    private static String defaultSplashCodeId= "887292862";

    private static TTAdNative _defaultAdNative;

    public static Activity activity;

    /**
     * The logged app id is the one saved by savePref, or the default, but the SDK is initialized
     * with the appId argument.
     */
    public static void init(String appId) {
        activity = MainActivity.app;

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());

        Log.i("unionadsdk", "csj appId = "+sharedPreferences.getString("ttcsj_appid", defaultAppId));
        //初始化TTAdSdk
        TTAdManagerHolder.init(activity.getApplicationContext(),appId);
        // This loader is bound to the activity and reused for every rewarded and splash load.
        _defaultAdNative = TTAdManagerHolder.get().createAdNative(activity);

    }

    public static void savePref(String appId,String splashCodeId){

        SharedPreferences sharedPreferences =PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("ttcsj_appid",appId);
        edit.putString("ttcsj_splashCodeId",splashCodeId);
        // commit writes synchronously before returning.
        edit.commit();

    }

    /**
     * The requested ad uses the splashCodeId argument; the stored value read below does not change
     * it.
     */
    public static void showSplash(Context context,String splashCodeId) {

        SharedPreferences sharedPreferences =PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());

        sharedPreferences.getString("ttcsj_splashCodeId",defaultSplashCodeId);

        TTSplash.loadSplashAd(context,splashCodeId);

    }

    public static  void initRewardVideo(int width, int height, int TotalCachedCount,String codeId,String userId){
        RewardVideo.init( width,  height,  TotalCachedCount,codeId,userId );
    }

    public static void showRewardVideo(){
        RewardVideo.showAD();
    }

    public static void initBannerExpress(String codeId, int paddingLeft, int paddingBottom, int widthDP) {
        BannerExpress.init( codeId,  paddingLeft, paddingBottom,  widthDP);
    }

    public static void loadBannerExpress(int widthDP,int heightDP){
        BannerExpress.loadExpressAd(widthDP, heightDP);
    }

    public static void reqNextBanner(float bottom, float rightPadding){
        BannerExpress.reqNextAd(bottom, rightPadding );
    }

    public static void showBanner(float bottom, float rightPadding){
        BannerExpress.showAdView(bottom, rightPadding );
    }

    public static void hideBannerExpress() {
        BannerExpress.removeAdView();
    }

    public static void initInteractionExpress(String codeId, float width, float height) {
        InteractionExpress.init(codeId, width, height);
    }

    public static void showInteractionExpress() {
        InteractionExpress.show();
    }

    public static void initFeed(String codeId, int reqAdCount) {
        FeedExpress.init(codeId, reqAdCount);
    }

    public static void showFeed(float x, float y) {
        FeedExpress.showAd(x, y);
    }

    public static void hideFeed() {
        FeedExpress.removeAd();
    }

    public static void loadFeed() {
        FeedExpress.load();
    }

    /**
     * One-shot flag: setSplashAdReward sets it and the first isSplashAdRewardValid call clears it.
     */
    private static boolean _splashAdRewardValid=false;
    public static void setSplashAdReward(){
        _splashAdRewardValid = true;
    }

    /**
     * Reads and clears the flag, so after one set only the first call returns true.
     */
    public static boolean isSplashAdRewardValid(){
        boolean aRet = _splashAdRewardValid;
        _splashAdRewardValid = false;

        return aRet;
    }

    /**
     * parseColor throws IllegalArgumentException for a color string it cannot parse, so a bad
     * value surfaces to the caller.
     */
    public static void setFeedTitle(int size,String color){
        Color.parseColor(color);
    }

    public static void setFeedDescription(int size,String color){
        Color.parseColor(color);
    }

    public static void setFeedCreativeBtnText(int size,String color){
        Color.parseColor(color);
    }

    public static void setFeedCreativeBtnBackground(String color){
        Color.parseColor(color);
    }


    public static TTAdNative getDefaultAdNative(){
        return _defaultAdNative;
    }

    /**
     * Unlike getDefaultAdNative, creates a fresh loader for the given activity on each call, and
     * throws if the SDK is not initialized.
     */
    public static TTAdNative getAdNative(Activity activity ){

        return TTAdManagerHolder.get().createAdNative(activity);
    }

}
