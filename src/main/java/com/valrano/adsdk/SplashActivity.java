/*
 * Shows a GDT splash ad full screen, then returns to MainActivity. onCreate builds the layout and
 * calls requestAds with the ids that MainActivity stored in the static appId and adId. The ad
 * listener and a 3000 ms timer both lead to forward, which leaves the activity. The canJump flag,
 * toggled by onPause and onResume, defers that exit while the activity is not in front.
 * hasAdFinish lets the timer stand down once any ad callback has fired.
 */
package com.valrano.adsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.Timer;

public class SplashActivity extends Activity {
    /**
     * These are the defaults, used only if ShowGDTSplashAd has not set the fields before starting
     * this activity.
     */
    public static String appId = "YOUR_GDT_APP_ID";
    public static String adId = "YOUR_GDT_SPLASH_POS_ID";

    private RelativeLayout container;
    /**
     * Stays false until the first onResume or the first deferred forward, and onPause resets it.
     */
    private boolean canJump;
    public SplashAD curAd;
    /**
     * Set true by any ad callback. SplashTimeoutTask reads it to decide whether to force the exit.
     */
    public boolean hasAdFinish = false;
    private Timer timerSplash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i("unionadsdk","################ onCreate #################");
        setContentView(R.layout.activity_splash);
        container = this.findViewById(R.id.container);

        requestAds(appId,adId);
    }

    private void requestAds(String appId,String adId){
        Log.i("unionadsdk","################ requestAds #################");
        // Reset for each request so the timer only reacts to callbacks from this ad.
        hasAdFinish = false;

        // The final argument, 5000, is passed to SplashAD together with the listener. The separate
        // timer below uses 3000.
        SplashAD ad = new SplashAD(this, container, appId, adId, new SplashADListener() {
            @Override
            public void onADDismissed() {
                // forward runs before the flag is set. The timer only checks the flag, and canJump
                // decides whether forward actually leaves.
                SplashActivity.this.forward();
                hasAdFinish = true;
                Log.i("unionadsdk","################ onADDismissed #################");
            }

            @Override
            public void onNoAD(AdError error) {
                SplashActivity.this.forward();
                hasAdFinish = true;
                Log.i("unionadsdk","################ onNoAD #################" + error.getErrorCode() + error.getErrorMsg());
            }

            @Override
            public void onADPresent() {
                Log.i("unionadsdk","################ onADPresent #################");
                // Present, click, tick and exposure only mark the flag and never leave the
                // activity. The exit comes from onADDismissed, onNoAD or the timer.
                hasAdFinish = true;
            }

            @Override
            public void onADClicked() {
                Log.i("unionadsdk","################ onADClicked #################");
                hasAdFinish = true;
            }

            @Override
            public void onADTick(long l) {
                Log.i("unionadsdk","################ onADTick#################");
                hasAdFinish = true;
            }

            @Override
            public void onADExposure() {
                Log.i("unionadsdk","################ onADExposure #################");
                hasAdFinish = true;
            }
        }, 5000);

        Log.i("unionadsdk","################ splash seq 1 #################");
        ad.fetchAndShowIn(container);
        Log.i("unionadsdk","################ splash seq 2 #################");
        timerSplash = new Timer();//实例化Timer类
        // The task needs its activity reference before it is scheduled, because run dereferences
        // it.
        SplashTimeoutTask tt = new SplashTimeoutTask();
        tt.activity = this;

        // Force leaving the splash if no ad callback arrived in time
        timerSplash.schedule(tt,3000);

        Log.i("unionadsdk","################ splash seq 3 #################");
        // Assigned last, so any forward that runs before this line skips preLoad because curAd is
        // still null.
        curAd = ad;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the timer's thread, and its task if it has not run yet.
        timerSplash.cancel();
    }

    @Override
    protected void onPause() {
        super.onPause();
        canJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: the user clicks the ad, onPause clears canJump, and the ad dismisses, so
        // forward only sets canJump true. On return here it is true, so forward now leaves.
        if (canJump) {
            this.forward();

        }
        canJump = true;
    }

    /**
     * Leaves only when canJump is true: it preloads, starts MainActivity and finishes. Otherwise
     * it just sets canJump, so the next forward or onResume completes the exit.
     */
    public void forward(){
        if (canJump) {
            if(curAd != null)
            {
                curAd.preLoad();
            }
            this.startActivity(new Intent(this, MainActivity.class));
            this.finish();
        } else {
            canJump = true;
        }
    }
}
