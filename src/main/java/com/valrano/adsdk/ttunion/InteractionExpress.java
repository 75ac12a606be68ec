/*
 * Keeps one CSJ express interstitial ready for the game. init runs once, stores the activity, code
 * id and size, and calls loadAd; the load callback keeps the first ad in _ad and renders it, and
 * onRenderSuccess sets _bLoaded and reports onLoaded. show either shows that ad and clears the
 * flag or reports onNoAD, and a dismissal reports onAdDismiss and loads the next ad.
 */
package com.valrano.adsdk.ttunion;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.valrano.adsdk.MainActivity;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.json.JSONObject;

/**
 * CSJ interstitial (express). Loaded once on init and again after each dismissal; it is ready
 * when loaded and rendered.
 */
public class InteractionExpress {
    private static final String TAG = "unionadsdk";

    private static boolean _isInit = false;

    private static Activity activity;
    private static String _codeId = "";
    private static float _width = 0;
    private static float _height = 0;
    private static TTNativeExpressAd _ad;
    private static boolean _bLoaded = false;

    public static void init(String codeId, float width, float height) {
        // A second init is ignored, even with a new code id or size, until _isInit is reset.
        if (_isInit)
            return;

        // show posts to and shows on this activity, captured once at init.
        activity = MainActivity.app;
        _codeId = codeId;
        _width = width;
        _height = height;
        _isInit = true;
        loadAd();
    }

    public static void loadAd() {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(_codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(_width, _height)
                .build();
        TTMain.getDefaultAdNative().loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "InteractionExpress onError code =" + code + " msg =" + message);
                calljs("onError", String.valueOf(code), message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // With no ad, _bLoaded stays false and nothing is sent, so show answers onNoAD
                // until a later load succeeds.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                _ad = ads.get(0);
                bindAdListener(_ad);
                _ad.render();
            }
        });
    }

    private static void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdDismiss() {
                calljs("onAdDismiss");
                // Reloading here keeps one ad on the way after each show, so the game sees
                // onAdDismiss followed by onLoaded once the new ad renders.
                loadAd();
            }

            @Override
            public void onAdClicked(View view, int type) {
                calljs("onAdClicked");
            }

            @Override
            public void onAdShow(View view, int type) {
                calljs("onAdShow");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                calljs("onRenderFail", String.valueOf(code), msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Ready means rendered, not just loaded; a render failure leaves show answering
                // onNoAD.
                _bLoaded = true;
                calljs("onLoaded");
            }
        });
    }

    public static void show() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (_bLoaded) {
                    // Clearing the flag before showing makes a second show before the reload
                    // answer onNoAD instead of showing the same ad again.
                    _bLoaded = false;
                    _ad.showInteractionExpressAd(activity);
                } else {
                    calljs("onNoAD");
                }
            }
        });
    }

    /**
     * Same message format as FeedExpress.calljs, with type "2" instead of "3".
     */
    private static void calljs(String func, String... params) {

        int paramNum = params.length;
        JSONObject msg = new JSONObject();
        String paramStr = "";

        try {
            msg.put("type", "2");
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
