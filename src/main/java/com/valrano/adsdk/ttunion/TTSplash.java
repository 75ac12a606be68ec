/*
 * Loads a single splash ad through the shared loader from TTMain, waiting up to AD_TIME_OUT, and
 * adds the ad's view to MainActivity.container when it arrives. A skip, the end of display, a load
 * error or a timeout all lead to goToMainActivity, which removes that view again. The static
 * _adView and _context carry state between loadSplashAd and these callbacks, so a second load
 * replaces them. Download-type ads also get a listener that shows toast messages about download
 * progress.
 */
package com.valrano.adsdk.ttunion;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.valrano.adsdk.MainActivity;
import com.qq.e.ads.splash.SplashAD;

/**
 * 开屏广告
 */

public class TTSplash {


    private static final String TAG = "unionadsdk";
    private ViewGroup container;
    //开屏广告加载超时时间
    private static final int AD_TIME_OUT = 3000;
    private static final String SKIP_TEXT = "%d";
    private boolean mForceGoMain;



    private static boolean mHasLoaded;

    private String _appId = "";
    private String _splashCodeId = "";

    private String _gdtappId = "";
    private String _gdtsplashCodeId = "";
    private SplashAD splashAD;

    /**
     * Splash view currently in MainActivity.container, or null once it has been removed.
     */
    private static View _adView;
    private static boolean _bNeedSkip = false;
    private static boolean _bGDT_AD = false;

    /**
     * Context used for toasts, kept from the latest loadSplashAd call.
     */
    private static Context _context;

    private static final int MSG_GO_MAIN = 1;

    private FrameLayout mSplashContainer;

    private TTAdNative mTTAdNative;
    private View coverView = null;
    public boolean canJump = false;



    /**
     * Needs TTMain.init to have run, since the loader comes from getDefaultAdNative.
     */
    public static void loadSplashAd(Context context,String splashCodeId) {
        Log.i(TAG, "splashCodeId=" + splashCodeId);

        //创建开屏广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(splashCodeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 1136)
                .build();

        Log.i(TAG, "loadSplashAd1");


        // Stored before the request so that the download toasts have a context.
        _context = context;

        TTAdNative adNative = TTMain.getDefaultAdNative();

        adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i(TAG, String.valueOf(message));
                mHasLoaded = true;
                goToMainActivity();

            }

            @Override
            public void onTimeout() {

                goToMainActivity();

            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                Log.i(TAG, "开屏广告请求成功1");
                // A null ad returns before mHasLoaded is set, and nothing is added to the
                // container.
                if (ad == null) {
                    return;
                }
                //获取SplashView
                mHasLoaded = true;
                _adView= ad.getSplashView();
                // A null view leaves the container unchanged, and goToMainActivity does not run
                // here.
                if (_adView == null) {
                    Log.i(TAG, "开屏view为空");
                    return;
                }
                Log.i(TAG, "开屏广告请求成功3");

                MainActivity.container.addView(_adView );

                Log.i(TAG, "开屏广告请求成功4");

                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.i(TAG, "onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.i(TAG, "onAdShow");
                    }

                    @Override
                    public void onAdSkip() {
                        Log.i(TAG, "onAdSkip");
                        goToMainActivity();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.i(TAG, "onAdTimeOver");
                        goToMainActivity();

                    }
                });
                // 4: 下载类广告
                if (ad.getInteractionType() == 4) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        // Per-ad flag so the downloading toast appears only once, while the pause,
                        // failure, finish and install toasts appear on every call.
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                showToast("下载中...");
                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            showToast("下载暂停...");
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            showToast("下载失败...");
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            showToast("下载完成...");
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            showToast("安装完成...");
                        }
                    });
                }


            }
        }, AD_TIME_OUT);
    }

    /**
     * Does nothing when no context has been stored.
     */
    private static void showToast(String str) {
        if(_context!= null) {
            Toast.makeText(_context, str, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Despite its name it starts nothing: it only detaches the splash view if one is attached and
     * clears the reference, so a second call does nothing.
     */
    private static void goToMainActivity() {

        if(_adView!= null){
            MainActivity.container.removeView(_adView);
        }
        _adView= null;


    }
}
