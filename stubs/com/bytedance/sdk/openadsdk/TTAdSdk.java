package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

import adstub.StandIn;

/**
 * Stand-in for the CSJ ad SDK, which can't be had here (see adstub.StandIn): the SDK's entry point. init
 * logs the app id it is given and makes the manager; before init there is none.
 */
public class TTAdSdk {
    private static TTAdManager manager;

    public static void init(Context context, TTAdConfig config) {
        Log.i(StandIn.TAG, "CSJ init appId=" + config.appId);
        manager = new TTAdManager(config.appId);
    }

    public static TTAdManager getAdManager() {
        return manager;
    }
}
