/*
 * Performs one-time initialization of the ad SDK and hands out its manager once that has happened.
 */
package com.valrano.adsdk.ttunion;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 *
 * 可以用一个单例来保存TTAdManager实例。
 *
 */

public class TTAdManagerHolder {

    /**
     * Set after the first TTAdSdk.init and never reset.
     */
    private static boolean sInit;

    /**
     * Throws until init has run, so callers such as TTMain.init must initialize first.
     */
    public static TTAdManager get() {
        if (!sInit) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context, String appId) {
        doInit(context,appId);
    }

    //接入网盟广告sdk的初始化操作
    private static void doInit(Context context,String appId) {
        // Later calls are ignored, including calls with a different appId, so the first appId
        // stays in effect.
        if (!sInit) {
            TTAdSdk.init(context, buildConfig(context, appId));
            sInit = true;
        }

    }

    private static TTAdConfig buildConfig(Context context, String appId) {
        return new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(true) //使用TextureView控件播放视频
                .appName("APP测试媒体")
                .titleBarTheme(1)
                .allowShowNotify(false) //是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(false) //是否在锁屏场景支持展示广告落地页
                .debug(false)
                //允许直接下载的网络状态集合
                .directDownloadNetworkType(4, 3)
                .supportMultiProcess(false)//是否支持多进程
                .build();
    }
}
