/*
 * Loads, renders and places a banner express ad through the loader that TTMain provides, keeping
 * one rendered view ready to show in the container taken from MainActivity. init must run first.
 * reqNextAd starts a load only when the held view has been placed (_dirty) and no load is pending
 * (_loading); loadExpressAd then requests ads on the UI thread. The render callback in
 * bindAdListener stores the view and either adds it at once or keeps it for the next showAdView.
 * _willShowAd records whether Unity wants the banner visible, and _isAdShowing whether the SDK
 * reported it shown. removeAdView clears both flags and detaches the views it added, and every ad
 * and download event goes to Unity as JSON with type 1.
 */
package com.valrano.adsdk.ttunion;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.valrano.adsdk.MainActivity;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BannerExpress {

    private static String TAG = "unionadsdk";

    public static MainActivity activity;

    private static TTNativeExpressAd _ttNativeExpressAd;
    /**
     * Newest rendered banner view, set only in onRenderSuccess; when non-null, the
     * _bannerRealWidth and _bannerRealHeight that addAdView divides by were recorded with it.
     */
    private static View _adView;
    /**
     * View that was current when reqNextAd started a load, kept so removeAdView can still detach
     * it after _adView is replaced.
     */
    private static View _preAdView;
    /**
     * Views handed to the container, so removeAdView can detach them all; the same view can appear
     * more than once.
     */
    private static List<View> _viewList = new ArrayList<View>();
    private static ViewGroup _container;
    private static String _codeId = "";
    private static int _reqAdCount = 1;            //每次广告的数量
    private static int _acceptWidth = 600;
    private static int _acceptHeight = 100;
    private static float _left = 0;
    private static float _top = 0;
    private static float _bannerRealWidth = 0;
    private static float _bannerRealHeight = 0;
    /**
     * addAdView scales the rendered banner so its height becomes containerHeight * 90 / 640 on
     * screen.
     */
    private static float _botHeight = 90f;
    private static boolean _isInit = false;
    private static boolean mHasShowDownloadActive = false;
    /**
     * Set by the SDK's onAdShow callback and cleared only by removeAdView; showAdView adds a view
     * only while it is false.
     */
    private static boolean _isAdShowing = false;
    /**
     * Set by showAdView and cleared by removeAdView; it decides whether a freshly rendered view is
     * shown at once or held.
     */
    private static boolean _willShowAd = false;
    /**
     * True once the held view has been placed, meaning a new ad may be fetched; false while a
     * rendered but unshown view is waiting, so reqNextAd does not replace it.
     */
    private static boolean _dirty = true;
    /**
     * Set by reqNextAd and cleared on error, empty result, render success or render failure, so
     * reqNextAd does not start a second load while one is pending.
     */
    private static boolean _loading = false;

    /**
     * 初始化banner广告
     * @param codeId    广告位id
     * @param reqAdCount     每次广告的数量
     * @param acceptWidth    接受宽度
     * @param acceptHeight   接受高度
     */
    public static void init(String codeId, int reqAdCount, int acceptWidth, int acceptHeight) {
        Log.d(TAG, "################InitCSJBannerExpress init 0 #################");
        // Repeated calls are ignored, so the first code id and sizes stay in force.
        if (_isInit)
            return;

        showToast("initBanner ");
        activity = MainActivity.app;
        _container = MainActivity.container;
        _codeId = codeId;
        _reqAdCount = reqAdCount;
        _acceptWidth = acceptWidth;
        _acceptHeight = acceptHeight;
        _isInit = true;
        Log.d(TAG, "################InitCSJBannerExpress init finish#################");
    }

    /**
     * 加载广告
     */
    public static void loadExpressAd(final float width, final float height) {
        Log.d("loadExpressAd", "################loadExpressAd  #################");
        // Clearing _loading here lets a later reqNextAd try again instead of waiting for a load
        // that never started.
        if (!_isInit) {
            Log.e(TAG, "preloadExpressAd: BannerExpress is not initialized");
            _loading = false;
            return;
        }

        // The request is built and issued on the UI thread, and results come back through the
        // listener below.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast("banner1");
                Log.e(TAG, "loadExpressAd run1 codeid == " + _codeId + " _reqAdCount == " + _reqAdCount +
                        " width =" + width + " height == " + height + " _acceptWidth ==" + _acceptWidth +
                        " _acceptHeight" + _acceptHeight);
                // width and height are the express view size asked of the SDK,
                // _acceptWidth/_acceptHeight from init give the image size, and _reqAdCount sets
                // how many ads may come back.
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(_codeId)
                        .setSupportDeepLink(true)
                        .setAdCount(_reqAdCount)
                        .setExpressViewAcceptedSize(width, height)
                        .setImageAcceptedSize(_acceptWidth, _acceptHeight)
                        .build();
                showToast("banner2");
                Log.e(TAG, "loadExpressAd run2");
                if (adSlot == null) {
                    Log.e(TAG, "adSlot == null");
                    return;
                }
                if (TTMain.getDefaultAdNative() == null) {
                    Log.e(TAG, "getDefaultAdNative == null");
                    _loading = false;
                    return;
                }

                TTMain.getDefaultAdNative().loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        _loading = false;
                        Log.e(TAG, "loadExpressAd run2 onError code =" + code + "msg =" + message);
                        calljs("onError", String.valueOf(code), message);
                        showToast("load error : " + code + ", " + message);
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {

                        Log.e(TAG, "loadExpressAd run2 onNativeExpressAdLoad 1");
                        // An empty result ends the load without a message to Unity; only the flag
                        // is cleared so a new request can start.
                        if (ads == null || ads.size() == 0) {
                            _loading = false;
                            return;
                        }
                        // The single empty argument yields an empty paramStr, the same as passing
                        // no arguments.
                        calljs("onCSJBannerLoadSuccess","");
                        // Only the first ad is used even if more were requested; render() then
                        // leads to onRenderSuccess or onRenderFail.
                        _ttNativeExpressAd = ads.get(0);
                        bindAdListener(_ttNativeExpressAd);
                        _ttNativeExpressAd.render();
                        showToast("banner3");
                        Log.e(TAG, "loadExpressAd run2 onNativeExpressAdLoad 2");
                    }
                });
            }
        });

    }

    /**
     * 显示banner广告
     * @param left   横坐标
     * @param top    纵坐标
     */
    public static void showAdView(float left, float top) {

        Log.e(TAG, "showAdView 1");
        // These values are stored, but addAdView overwrites _left and _top with positions computed
        // from the container size.
        _left = left;
        _top = top;
        _willShowAd = true;

        // While the SDK reports a banner shown, nothing is added here; the next render adds its
        // view through onRenderSuccess instead.
        if (!_isAdShowing) {
            addAdView();
        }


        Log.e(TAG, "showAdView 2");
    }

    /**
     * Call after a banner has been shown to fetch its replacement; while a rendered view still
     * waits to be shown or a load is pending, the call does nothing.
     */
    public static void reqNextAd(float width, float height) {
        if (_dirty) {
            // The current view is remembered before loading, because the render callback replaces
            // _adView and removeAdView must still be able to detach the old one.
            _preAdView = _adView;
            if (!_loading) {
                _loading = true;
                loadExpressAd(width, height);
            }
        }
    }

    private static void bindAdListener(TTNativeExpressAd ad) {

        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                showToast("onAdClicked");
                calljs("onAdClicked");
            }

            @Override
            public void onAdShow(View view, int type) {
                // This is the only place _isAdShowing becomes true.
                _isAdShowing = true;
                showToast("onAdShow");
                calljs("onAdShow");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                showToast(msg + " code:" + code);
                _loading = false;
                calljs("onRenderFail", String.valueOf(code), msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                showToast("onRenderSuccess");
                float scaleX = view.getScaleX();
                float scaleY = view.getScaleY();
                float viewWidth = view.getWidth();
                float viewHeight = view.getHeight();
                Log.e(TAG, "onRenderSuccess scaleX =" + scaleX + " sacleY=" + scaleY + " viewWidth =" + viewWidth + " viewHeight=" + viewHeight);
                // Render success ends the load, and the reported size is what addAdView later uses
                // for scaling.
                _loading = false;
                _bannerRealWidth = width;
                _bannerRealHeight = height;
                calljs("onRenderSuccess", String.valueOf(_bannerRealWidth), String.valueOf(_bannerRealHeight),String.valueOf(scaleX),String.valueOf(scaleY),String.valueOf(viewWidth),String.valueOf(viewHeight));
                // If Unity wants the banner visible, the new view replaces any shown one at once;
                // otherwise it is held, and _dirty false blocks further loads until it is shown.
                if (_willShowAd) {
                    if (_isAdShowing) {
                        // The removal is posted or run before addAdView's task, so the old view
                        // leaves the container before the new one is added.
                        removeShowingAdView(_adView);
                    }
                    _adView = view;
                    addAdView();
                } else {
                    _adView = view;
                    _dirty = false;
                }
            }
        });

        // 当交互类型为应用下载(4)时，设置下载监听
        if (ad.getInteractionType() != 4) {
            return;
        }

        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                calljs("onIdle");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes,
                                         String fileName, String appName) {
                // Reported once for the life of the process, because the flag is never reset here.
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    showToast("onDownloadActive");
                    calljs("onDownloadActive");
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes,
                                         String fileName, String appName) {
                showToast("onDownloadPaused");
                calljs("onDownloadPaused");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes,
                                         String fileName, String appName) {
                showToast("onDownloadFailed");
                calljs("onDownloadFailed");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                showToast("onInstalled");
                calljs("onInstalled");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                showToast("onDownloadFinished");
                calljs("onDownloadFinished");
            }
        });

    }

    /**
     * Only logs; nothing appears on screen.
     */
    private static void showToast(String content) {
        Log.d(TAG, "content = " + content);
    }

    /**
     * Uses the same message format as the other ad classes, with type fixed at 1. Arguments are
     * joined by commas, e.g. onError with ("20", "timeout") gives paramStr "20,timeout".
     * Exceptions are swallowed, so a failed message is dropped.
     */
    private static void calljs(String func, String... params) {

        int paramNum = params.length;
        JSONObject msg = new JSONObject();
        String paramStr = "";

        try {
            msg.put("type", "1");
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

    public static void addAdView() {
        // The view is listed before the UI task runs and again after it is added, so it may be
        // listed twice; removeAdView removes each entry, and removing a view that is no longer a
        // child has no effect.
        if (_adView != null)
            _viewList.add(_adView);
        Log.d(TAG, "addAdView 1 ");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "addAdView run1 ");
                // A view already shown, by an earlier show or by the render, is not added twice.
                if ((_adView == null) || (!_willShowAd) || (_adView.getParent() != null)) return;

                Log.d(TAG, "addAdView run2 left == " + _left + " _top == " + _top + " _bannerRealHeight ==" + _bannerRealHeight + " _bannerRealWidth =" + _bannerRealWidth + " _container.getWidth() ==" + _container.getWidth());

                // Example with a 1920x1080 container and a 600x90 rendered banner: toSmallN is
                // 1.8, realHeightInScreen 162, realBotPixelSize 151.875, toFinalN about 1.067 and
                // zoomScale 0.9375.
                float containerHeight = _container.getHeight();
                float containerWidth = _container.getWidth();
                float toSmallN = containerHeight / _bannerRealWidth;  //参数为广告宽度

                Log.d(TAG, "toSmallN == " + toSmallN);

                float realHeightInScreen = toSmallN * _bannerRealHeight;
                Log.d(TAG, "realHeightPixelsizeInScreen == " + realHeightInScreen);
                float realBotPixelSize = (containerHeight / 640.0f) * _botHeight;
                Log.d(TAG, "realBotPixelSizeInScreen == " + realBotPixelSize);
                float toFinalN = realHeightInScreen / realBotPixelSize;
                Log.d(TAG, "toFinalN == " + toFinalN);

                // The container size cancels out, so zoomScale equals _botHeight *
                // _bannerRealWidth / (640 * _bannerRealHeight) and depends only on the banner's
                // rendered size.
                float zoomScale = 1 / toFinalN;

                // For the same container, _left is 960 - 1026 = -66 and _top is about 1000.5 - 81
                // = 919.5.
                _left = containerWidth / 2 - 0.95f * containerHeight;
                Log.d(TAG, "_left == " + _left);
                _top = (containerHeight) * 0.9263888f - realHeightInScreen / 2;
                Log.d(TAG, "_top == " + _top);
                _adView.setTranslationX(_left);
                _adView.setTranslationY(_top);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,//宽度
                        RelativeLayout.LayoutParams.WRAP_CONTENT);//高度

                showToast("addAdView1");
                // Scale is applied after attaching and, with the default center pivot, shrinks the
                // view around its middle.
                _container.addView(_adView, params);
                _adView.setScaleX(zoomScale);
                _adView.setScaleY(zoomScale);
                // Marking the view as placed lets the next reqNextAd fetch a replacement.
                _dirty = true;


                if (_adView != null) {
                    Log.d(TAG, "addAdView run3 ");
                    showToast("addAdView2");
                    _viewList.add(_adView);

                }

                Log.d(TAG, "addAdView run4 ");
            }
        });

    }


    //删除bannerview
    public static void removeAdView() {
        // Flags are cleared at once, before the UI task runs, so a render that finishes meanwhile
        // holds its view instead of adding it.
        _willShowAd = false;
        _isAdShowing = false;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (_preAdView != null) {
                    _container.removeView(_preAdView);
                    _preAdView = null;
                }

                if (_adView != null) {
                    _container.removeView(_adView);
                    // _adView is kept for a later showAdView, and clearing _dirty stops reqNextAd
                    // from loading over it.
                    _dirty = false;
                }

                // The list also covers earlier views that _preAdView and _adView no longer point
                // to.
                for (int i = 0; i < _viewList.size(); i++) {
                    _container.removeView(_viewList.get(i));
                }
                _viewList.clear();
            }

        });

    }

    /**
     * Removes one specific view on the UI thread; onRenderSuccess uses it when a new render
     * replaces a banner already on screen.
     */
    private static void removeShowingAdView(final View view) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _container.removeView(view);
            }
        });

    }

}
