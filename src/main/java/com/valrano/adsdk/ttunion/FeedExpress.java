/*
 * Loads CSJ express feed ads into a static queue and places each rendered one over
 * MainActivity.container where the game asks. init stores the code id and ad count and calls load,
 * whose callback appends every returned ad to _feedAds. showAd takes the oldest ad and renders it,
 * and only onRenderSuccess adds its view to the container and to _viewList. removeAd takes every
 * recorded view off on the UI thread. All state is static, so every caller shares it and it
 * outlives any one activity.
 */
package com.valrano.adsdk.ttunion;

import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.valrano.adsdk.MainActivity;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.json.JSONObject;

/**
 * CSJ feed (express). Loaded ads wait in a queue; each show renders the next one and places its
 * express view over the Unity container.
 */
public class FeedExpress {

    private static String TAG = "unionadsdk";
    /**
     * The accepted express size sent with every request; showAd does not resize the rendered view,
     * it only translates it.
     */
    private static final float EXPRESS_WIDTH = 600;
    private static final float EXPRESS_HEIGHT = 400;

    private static String _codeId = "";
    private static int _reqAdCount = 1;
    /**
     * Loaded ads not yet shown, oldest first; an ad leaves the queue when showAd takes it, even if
     * its render later fails.
     */
    private static Queue<TTNativeExpressAd> _feedAds = new LinkedList<TTNativeExpressAd>();
    private static List<View> _viewList = new ArrayList<View>();

    /**
     * Calling init again replaces the code id and count for later load calls too, and queues more
     * ads on top of those still waiting.
     */
    public static void init(String codeId, int reqAdCount) {
        _codeId = codeId;
        _reqAdCount = reqAdCount;
        load();
    }

    public static void load() {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(_codeId)
                .setSupportDeepLink(true)
                .setAdCount(_reqAdCount)
                .setExpressViewAcceptedSize(EXPRESS_WIDTH, EXPRESS_HEIGHT)
                .build();
        TTMain.getDefaultAdNative().loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "FeedExpress onError code =" + code + " msg =" + message);
                calljs("onError", String.valueOf(code), message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Ads add up across loads: a count of 2 loaded twice can leave four ads waiting,
                // and a null list adds nothing.
                if (ads != null) {
                    _feedAds.addAll(ads);
                }
            }
        });
    }

    /**
     * x and y become pixel translations from the container's top-left corner. With an empty queue
     * nothing is placed.
     */
    public static void showAd(final float x, final float y) {
        TTNativeExpressAd ad = _feedAds.poll();
        if (ad == null) {
            Log.d(TAG, "FeedExpress showAd: no ad loaded");
            return;
        }
        // The listener closes over this call's x and y, so each ad is placed where its own show
        // asked.
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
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
                view.setTranslationX(x);
                view.setTranslationY(y);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The view is added only here, so an ad whose render fails leaves nothing in the
                // container and nothing for removeAd to take off.
                MainActivity.container.addView(view, layoutParams);
                _viewList.add(view);
            }
        });
        ad.render();
    }

    public static void removeAd() {
        // Hiding empties _viewList but leaves _feedAds alone, so ads still queued stay available
        // to the next show, and ads already taken are never shown again.
        MainActivity.app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < _viewList.size(); i++) {
                    MainActivity.container.removeView(_viewList.get(i));
                }
                _viewList.clear();
            }
        });
    }

    /**
     * Builds the JSON message with type "3", func, errCode "0" and paramStr, and sends it to
     * OnAdCallBack on the object named by MainActivity.goName. Parameters are joined with commas,
     * so onRenderFail with "103" and "bad" gives paramStr "103,bad", and no parameters give an
     * empty paramStr. Any exception is dropped, so a callback never throws from here.
     */
    private static void calljs(String func, String... params) {

        int paramNum = params.length;
        JSONObject msg = new JSONObject();
        String paramStr = "";

        try {
            msg.put("type", "3");
            msg.put("func", func);
            msg.put("errCode", "0");

            // The check skips the trim when there are no parameters, where the substring end would
            // be -1.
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
