/*
 * Runs once from SplashActivity's timer and calls forward only when no splash ad callback has set
 * hasAdFinish.
 */
package com.valrano.adsdk;

import android.util.Log;

import java.util.TimerTask;

class SplashTimeoutTask extends TimerTask {

    public SplashActivity activity = null;

    @Override
    public void run() {
        if(!activity.hasAdFinish){
            activity.forward();
            Log.i("unionadsdk", "################ splash timer强制退出 #################");
        }
    }
}
