/*
 * Unity-facing bridge activity. The game calls its public methods, and most of them pass their
 * arguments straight to static methods on TTMain or GDTMain, so this class keeps no ad state of
 * its own. onCreate publishes the running instance in the static app and the window's decor view
 * in container, so these statics are only usable once an instance has been created. The GDT splash
 * works differently: its ids go into SplashActivity's statics and that activity is started, and it
 * later comes back by starting a fresh MainActivity.
 */
package com.valrano.adsdk;

import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.ViewGroup;

import com.valrano.adsdk.gdt.GDTMain;
import com.valrano.adsdk.ttunion.TTMain;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {

    /**
     * Holds the most recently created instance. It is set in onCreate and never cleared in this
     * class.
     */
    public static MainActivity app = null;
    public static String _gameObjectName;
    public static String goName;
    public static ViewGroup container;
    private boolean canJump;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = this;
        // The decor view is the root view of the whole window, so anything added to container sits
        // above the Unity view.
        container  =  (ViewGroup) getWindow().getDecorView();

    }

    /**
     * Returns the telephony device id. It returns an empty string when the call yields null or
     * throws SecurityException, as happens when the phone-state permission is not granted.
     */
    public String GetIMEICode() {
        try {
            String id = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }
    /**
     * Stores the same Unity GameObject name in both goName and _gameObjectName, so either static
     * can be read.
     */
    public void setUnityGameObjectName(String pname) {
        goName = pname;
        _gameObjectName = pname;
    }
    /**
     * Starts a new MainActivity and then finishes this one. The new instance's onCreate reassigns
     * app and container.
     */
    public void goToMainActivity(){
        Intent i = new Intent(this,MainActivity.class);
        startActivity(i);
        finish();
    }
    /**
     * Returns a constant string; it does not depend on any state.
     */
    public String ReturnString() {
        return "安卓呼叫UNITY";
    }
    /**
     * Each CSJ method in this class is a thin pass-through to TTMain, with the arguments in the
     * same order.
     */
    public void InitCSJ(String appid){
        TTMain.init(appid);
    }
    //////////////////////////////////////激励视频/////////////////////////////////////
    public void InitCSJRewardVideo(int width,int height,int orientation,String appId,String id){
        TTMain.initRewardVideo(width,height,orientation,appId,id);
    }
    public void ShowCSJRewardVideo(){
        TTMain.showRewardVideo();
    }
    public void ShowCSJSplash(String posId){
        TTMain.showSplash(this,posId);
    }
    //////////////////////////////////////BannerExpress/////////////////////////////////////
    public void InitCSJBannerExpress(String appId,int width,int height,int orientation){
        Log.d("unionadsdk","################InitCSJBannerExpress#################");
        TTMain.initBannerExpress(appId,width,height,orientation);
    }
    public void LoadBannerExpress(int width, int height){
        TTMain.loadBannerExpress(width,height);
    }
    public void ReqNextCSJBanner(float x,float y){
        Log.d("unionadsdk","################ReqNextCSJBanner#################");
        TTMain.reqNextBanner(x,y);
    }
    public void ShowCSJBanner(float x,float y){
        Log.d("unionadsdk","################ShowCSJBanner#################");
        TTMain.showBanner(x,y);
    }
    public void HideCSJBanner(){
        TTMain.hideBannerExpress();
    }
    //////////////////////////////////////GDT/////////////////////////////////////
    public void InitGDT(String appid){
        Log.d("unionadsdk","################InitGDT#################");
        GDTMain.init(appid);
    }
    public void InitGDTRewardVideo(String appId, String who, String id){
        GDTMain.initRewardVideo(appId,who,id);
    }
    /**
     * Hands the game's ids to SplashActivity and opens it. It requests the ad itself and comes
     * back here by starting MainActivity once the splash ends or the timer forces it out.
     */
    public void ShowGDTSplashAd(String appId, String id){
        Log.i("unionadsdk","################ ShowGDTSplashAd begin #################");
        // Both ids must be set before startActivity, because SplashActivity reads these statics in
        // its onCreate when it requests the ad.
        SplashActivity.appId = appId;
        SplashActivity.adId = id;
        Intent intent = new Intent();
        intent.setClass(this, SplashActivity.class);
        this.startActivity(intent);
        Log.i("unionadsdk","################ ShowGDTSplashAd end #################");
    }
    public void ShowGDTRewardVideo(){
        GDTMain.showRewardVideo();
    }

    public void InitGDTBannerExpress(String appId){
        GDTMain.initBannerExpress(appId);
    }
    public void ReqNextGDTBanner(){
        GDTMain.reqNextBanner();
    }
    public void ShowGDTBanner(float x,float y){
        GDTMain.showBanner(x,y);
    }
    public void HideGDTBanner(){
        GDTMain.hideBannerExpress();
    }
    public void InitGDTInteractionExpress(String appId){
        GDTMain.initInteractionExpress(appId);
    }
    public void ShowGDTInteractionExpress(){
        GDTMain.showInteractionExpress();
    }
    public void ReloadGDTInteractionExpress(){GDTMain.reLoadInteractionExpress();}
    public void InitGDTFeed(String appId, int count){
        GDTMain.initFeed(appId,count);
    }
    public void ShowGDTFeed(float x,float y){
        GDTMain.showFeed(x,y);
    }
    public void HideGDTFeed(){
        GDTMain.hideFeed();
    }
    public void LoadGDTFeed(){GDTMain.loadFeed();}

    public void InitCSJInteractionExpress(String appId,float x,float y){TTMain.initInteractionExpress(appId,x,y);}
    public void ShowCSJInteractionExpress(){
        TTMain.showInteractionExpress();
    }
    public void InitCSJFeed(String appId,int count)
    {
        TTMain.initFeed(appId,count);
    }
    public void ShowCSJFeed(float x,float y)
    {
        TTMain.showFeed(x,y);
    }
    public void HideCSJFeed()
    {
        TTMain.hideFeed();
    }
    public void LoadCSJFeed()
    {
        TTMain.loadFeed();
    }
}
