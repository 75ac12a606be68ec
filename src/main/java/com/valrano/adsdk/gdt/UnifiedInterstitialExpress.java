/*
 * Holds one interstitial ad for the whole app: init builds it once with a listener and starts
 * loading, and show displays it as a popup only when the listener has marked an ad as loaded. The
 * _bLoaded flag links the two. The listener sets it when an ad or its video arrives, show clears
 * it before displaying, and closing the ad starts loading the next one. Every event goes to Unity
 * as a JSON message with type 7.
 */
package com.valrano.adsdk.gdt;

import android.app.Activity;
import android.util.Log;

import com.valrano.adsdk.MainActivity;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class UnifiedInterstitialExpress {
    private static final String TAG = "UnifiedInterstitialExpress";

    /**
     * Guards init, so repeated calls keep the first code id and do not create a second ad object.
     */
    private static boolean _isInit = false;

    private static Activity activity;
    private static String _codeId = "";
    private static UnifiedInterstitialAD iad;
    /**
     * True from the moment an ad is ready until show consumes it; only show resets it.
     */
    private static boolean _bLoaded = false;


    public static void init(String codeId) {
        if (_isInit)
            return;

        activity = MainActivity.app;
        _codeId = codeId;
        _isInit = true;
        iad = new UnifiedInterstitialAD(
                activity,
                GDTMain.appId,
                _codeId,
                new UnifiedInterstitialADListener() {

                    @Override
                    public void onADReceive() {
                        _bLoaded = true;
                        calljs("onLoaded");
                    }

                    @Override
                    public void onVideoCached() {
                        _bLoaded = true;
                        // Both the receive and the video-cached events set the flag and send
                        // onLoaded, so a video ad can produce two onLoaded messages.
                        calljs("onLoaded");
                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        calljs("onRenderFail");
                    }

                    @Override
                    public void onADOpened() {
                    }

                    @Override
                    public void onADExposure() {
                        calljs("onAdShow");
                    }

                    @Override
                    public void onADClicked() {
                        calljs("onAdClicked");
                    }

                    @Override
                    public void onADLeftApplication() {
                    }

                    @Override
                    public void onADClosed() {
                        calljs("onAdDismiss");
                        // Requesting the next ad on close keeps one ready for the following show
                        // without Unity calling loadAd.
                        iad.loadAD();
                    }
                });
        iad.loadAD();
    }

    public static void loadAd() {
        if (iad != null)
            iad.loadAD();
    }

    public static void show() {
        // activity is assigned only in init, so init must run before show.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (iad != null) {
                    if (_bLoaded) {
                        // Clearing the flag before showing stops a second show call from
                        // displaying the same ad; it becomes true again only when the next load
                        // arrives.
                        _bLoaded = false;
                        iad.showAsPopupWindow(activity);
                    }else{
                        // A show without a ready ad is answered with onNoAD; if init never ran,
                        // iad is null and nothing is sent.
                        calljs("onNoAD");
                    }
                }
            }
        });
    }

    private static void calljs(String func, String... params) {

        int paramNum = params.length;
        JSONObject msg = new JSONObject();
        String paramStr = "";

        try {
            msg.put("type", "7");
            msg.put("func", func);
            msg.put("errCode", "0");

            if (paramNum != 0) {
                for (int i = 0; i < paramNum; i++) {
                    paramStr += params[i] + ",";
                }

                paramStr = paramStr.substring(0, paramStr.length() - 1); // 去除最后一个','
            }

            msg.put("paramStr", paramStr);
            Log.d("calljs ", "bindData : bindData = " + paramStr);
            UnityPlayer.UnitySendMessage(MainActivity.goName, "OnAdCallBack", msg.toString());
        } catch (Exception e) {
        }
    }
}
