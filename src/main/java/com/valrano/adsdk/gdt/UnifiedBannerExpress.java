/*
 * Loads one banner ad through the SDK's UnifiedBannerView and places it near the bottom of the
 * shared container taken from MainActivity, relaying each ad event to Unity as a JSON message.
 * init must run first, because it copies the activity, container, app id and code id into the
 * static fields that load, showAdView and removeAdView read. load creates the view once, and later
 * calls only request a new ad on it. showAdView places the view on the UI thread, and removeAdView
 * detaches and destroys it, so the next load builds a fresh view.
 */
package com.valrano.adsdk.gdt;

import android.app.Activity;
import android.graphics.Point;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.valrano.adsdk.MainActivity;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

/**
 * 横幅广告，底部显示
 */
public class UnifiedBannerExpress {

    private static String TAG = "unionadsdk";
    private static Activity _activity;
    private static ViewGroup _container;
    private static String _appId = "";
    private static String _codeId = "";


    /**
     * The one banner view: null before the first load and after removeAdView, which is what load
     * and showAdView test to decide whether to create, reload or skip.
     */
    private static UnifiedBannerView bv;

    public static void init(String codeId) {
        _activity = MainActivity.app;
        _container = MainActivity.container;
        _appId = GDTMain.appId;
        _codeId = codeId;
        Log.d(TAG, "_appId = " + _appId + ",_codeId=" + _codeId);

        // Loading starts at once, so a view exists and a request is in flight before any show
        // call.
        load();
    }

    public static void showAdView(float left, float top) {

        Log.d(TAG, "UnifiedBannerExpress showAdView 1");
        // Without a view there is nothing to place, so the call returns quietly and Unity gets no
        // message.
        if (bv == null) {
            Log.d(TAG, "UnifiedBannerExpress bv == null");
            return;
        }

        // View changes must happen on the UI thread, so the placement is posted there and this
        // method returns before it runs.
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "UnifiedBannerExpress bv != null");
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,//宽度
                        RelativeLayout.LayoutParams.WRAP_CONTENT);//高度

                // Hidden after this task was posted: there is nothing to show.
                if (bv == null)
                    return;
                // Removing first lets the same view be added again on repeated shows; Android
                // throws if a view that already has a parent is added.
                _container.removeView(bv);
                float containerHeight = _container.getHeight();
                float containerWidth = _container.getWidth();
                // Example: a 1920x1080 container gives realWidth 1917 and resetScale 1917 / 2 /
                // 1920, about 0.499.
                float realWidth = containerHeight * 1.775f;
                float resetScale = realWidth / 2 / containerWidth;


                // With that container the view moves 479.25 px right and about 1002.0 - 149.76 =
                // 852 px down; both offsets depend only on the container size.
                bv.setTranslationX(realWidth / 4);
                bv.setTranslationY(containerHeight * 0.9277772f - 0.156f * containerWidth / 2);

                _container.addView(bv, params);

                // Scale is set after attaching and, with the default center pivot, shrinks the
                // banner around its middle.
                bv.setScaleX(resetScale);
                bv.setScaleY(resetScale);
            }
        });
        Log.d(TAG, "UnifiedBannerExpress showAdView 2");
    }

    private static FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        _activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f));         //屏幕宽度，底部高度
    }

    public static void removeAdView() {
        if (bv == null)
            return;

        // Destroying releases the SDK view, and nulling it makes the next load build a new
        // UnifiedBannerView instead of reloading this one.
        _container.removeView(bv);
        bv.destroy();
        bv = null;
    }

    public static void load() {
        Log.d(TAG, "UnifiedBannerExpress 1  ");
        if (bv != null) {
            // An existing view is reused: only a new ad request is made, and the listener created
            // with it keeps reporting events.
            bv.loadAD();
            return;
        }

        bv = new UnifiedBannerView(_activity, _appId, _codeId, new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                Log.d(TAG, "UnifiedBannerExpress onNoAD  " + adError.getErrorMsg());
                calljs("onRenderFail");
            }

            public void onADReceive() {
                Log.d(TAG, "UnifiedBannerExpress onADReceive  ");
                calljs("onGDTBannerLoaded");
            }

            public void onADExposure() {
                Log.d(TAG, "UnifiedBannerExpress onADExposure  ");
                calljs("onAdShow");
            }

            public void onADClosed() {
                Log.d(TAG, "UnifiedBannerExpress onADClosed  ");
                calljs("onAdDismiss");
            }

            public void onADClicked() {
                Log.d(TAG, "UnifiedBannerExpress onADClicked  ");
                calljs("onAdClicked");
            }

            // Leaving the app is reported under the same name as a click, so Unity cannot tell the
            // two events apart.
            public void onADLeftApplication() {
                Log.d(TAG, "UnifiedBannerExpress onADLeftApplication  ");
                calljs("onAdClicked");
            }

            public void onADOpenOverlay() {
            }

            public void onADCloseOverlay() {
            }
        });

        bv.loadAD();
    }


    /**
     * Builds the message Unity receives: type fixed at 5, func naming the event, errCode always 0,
     * and paramStr joining the arguments with commas, e.g. ("12", "no fill") becomes "12,no fill"
     * and no arguments give an empty string. Exceptions are swallowed, so a failed message is
     * simply not sent.
     */
    private static void calljs(String func, String... params) {

        int paramNum = params.length;
        JSONObject msg = new JSONObject();
        String paramStr = "";

        try {
            msg.put("type", "5");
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
