/*
 * Wraps one reward-video slot: a RewardVideoAD for a single position ID that starts loading on
 * construction and loads again once an ad is used up. GDTMain.showRewardVideo reads adLoaded and
 * videoCached to find a ready slot; onADLoad sets both and ReloadVideo clears both. Events go to
 * Unity as type "8" JSON, and onShow, onRewardVerify and onClose carry the slot index so the game
 * can tell the slots apart.
 */
package com.valrano.adsdk.gdt;

import android.util.Log;

import com.valrano.adsdk.MainActivity;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class RewardVideoClass {
    private static String TAG = "unionadsdk";
    private String _posId="";
    /**
     * Static, so every instance shares it and the last setter wins; calljs sends to
     * MainActivity.goName instead.
     */
    public static String goName;
    private String _gameObjectName = null;
    /**
     * 1 to 3 when built by GDTMain.initRewardVideo.
     */
    public int _idx = 0;

    public boolean adLoaded;
    public boolean videoCached;
    public RewardVideoAD rewardVideoAD;

    /**
     * Loading starts inside the constructor, so GDTMain.appId and MainActivity.app must already be
     * set.
     */
    public RewardVideoClass(String reward_posId, int idx)
    {
        _idx = idx;
        _posId = reward_posId;
        LoadRewardVideo();

        Log.i(TAG, "RewardVideoClass" + _idx);
    }

    public void setUnityGameObjectName(String goName)
    {
        this._gameObjectName = goName;
        this.goName = goName;
    }

    /**
     * Checks only the two flags, not expiry or hasShown as GDTMain.showRewardVideo does.
     */
    public void ShowAd()
    {
        if (this.adLoaded && this.videoCached)
            this.rewardVideoAD.showAD();
    }

    public void LoadRewardVideo()
    {
        // Each call builds a new SDK object and replaces the reference, so older listeners stay
        // with the ad objects they were created for.
        rewardVideoAD = new RewardVideoAD(MainActivity.app, GDTMain.appId, _posId, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                // 广告数据加载成功，回调后可调用showAd
                adLoaded = true;
                // Set here as well, so a slot counts as ready before onVideoCached arrives.
                videoCached = true;
                Log.i(TAG, "onADLoad" + _idx);
                calljs("onLoaded");
            }

            @Override
            public void onVideoCached() {
                // 视频素材缓存完成
                videoCached = true;
                Log.i(TAG, "onVideoCached");
            }

            @Override
            public void onADShow() {
                // 激励视频广告页面展示
                Log.i(TAG, "onADShow" + _idx);
                calljs("onShow" , String.valueOf(_idx));
            }

            @Override
            public void onADExpose() {
                Log.i(TAG, "onADExpose");
            }

            @Override
            public void onReward() {
                // 用户达到了该广告规定的奖励条件，可以发放奖励了
                calljs("onRewardVerify" , String.valueOf(_idx));
            }

            @Override
            public void onADClick() {
                calljs("onVideoBarClick");
            }

            @Override
            public void onVideoComplete() {
                // Reloads before telling Unity, so the flags are already false. A later close then
                // finds adLoaded false and does not reload a second time.
                ReloadVideo();
                calljs("onVideoComplete");
            }

            @Override
            public void onADClose() {
                // Closed before completing: the shown ad is used up, so the slot loads again.
                if (adLoaded && rewardVideoAD.hasShown())
                    ReloadVideo();
                calljs("onClose" , String.valueOf(_idx));
            }

            @Override
            public void onError(AdError adError) {
                Log.i(TAG, adError.getErrorMsg());
                // A playback error uses up the shown ad as well.
                if (adLoaded && rewardVideoAD.hasShown())
                    ReloadVideo();
                // The SDK error message travels as paramStr.
                calljs("onVideoError", adError.getErrorMsg());
            }
        });
        rewardVideoAD.loadAD();
    }

    /**
     * Same JSON format and swallowing of exceptions as the other calljs helpers, with type "8".
     */
    static private void calljs(String functionName, String... params) {
        int length = params.length;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "8");
            jsonObject.put("func", functionName);
            jsonObject.put("errCode", "0");
            String paramStr = "";
            if (length != 0) {
                for (int i = 0; i < length; i++) {
                    paramStr += params[i] + ",";
                }
                paramStr = paramStr.substring(0, paramStr.length() - 1);
            }
            jsonObject.put("paramStr", paramStr);
            Log.d("calljs ", "bindData : bindData = " + paramStr);
            UnityPlayer.UnitySendMessage(MainActivity.goName, "OnAdCallBack", jsonObject.toString());
        }
        catch (Exception ep) {

        }
    }

    /**
     * Reuses the current SDK object; the listener sets the flags again when the new ad arrives.
     */
    public void ReloadVideo() {
        adLoaded = false;
        videoCached = false;
        rewardVideoAD.loadAD();
    }
}
