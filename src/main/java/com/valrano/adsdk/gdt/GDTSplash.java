/*
 * Requests a splash ad and shows it in MainActivity.container, reporting its present, click and
 * dismiss events to Unity as JSON of type "8". requestAds is static and reads curActivity, so
 * GDTMain.showSplashAd sets that field before calling it. On no fill it works out how much of a
 * five-second minimum remains, though the delayed task only logs. fetchSplashAD is an instance
 * variant that also takes a custom skip view.
 */
package com.valrano.adsdk.gdt;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.valrano.adsdk.MainActivity;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class GDTSplash {
  private SplashAD splashAD;
  public  boolean canJump = false;
  private boolean needStartDemoList = true;
  public static ViewGroup container;
  public static View _adView;
  public static Context _context;
  private final static String TAG = "unionadsdk";
  public static MainActivity mainActivity ;
  public static Activity curActivity;

  /**
   * Bound to the main looper, so delayed tasks run on the UI thread.
   */
  private static Handler handler = new Handler(Looper.getMainLooper());
  /**
   * 无广告时从拉取广告开始算开屏最少持续的时间（毫秒）
   **/
  private static int minSplashTimeWhenNoAD = 5000;
  /**
   * 记录拉取广告的时间
   */
  private static long fetchSplashADTime = 0;

  public static void requestAds(String gdt_AppId, String gdt_splashCodeId){
    // Stamped before the request so onNoAD measures from the start of fetching.
    fetchSplashADTime = System.currentTimeMillis();
    Log.i(TAG, "################requestAds#################");
    // The final argument, 5000, is the fetch timeout in milliseconds.
    SplashAD splashAD = new SplashAD(curActivity, gdt_AppId, gdt_splashCodeId, new SplashADListener() {
      @Override
      public void onADDismissed() {
        // Dismissal is the only completion signal the game receives here; a no-fill sends nothing
        // to Unity.
        calljs("onGDTSplashComplete");
        Log.i(TAG, "################onGDTSplashComplete#################");
      }

      @Override
      public void onNoAD(AdError error) {
        Log.i("AD_DEMO", String.format("LoadSplashADFail, eCode=%d, errorMsg=%s",
                error.getErrorCode(),
                error.getErrorMsg()));
        long alreadyDelayMills = System.currentTimeMillis() - fetchSplashADTime;//从拉广告开始到onNoAD已经消耗了多少时间
        // If no ad arrives after 1200 ms, the delay is 5000 - 1200 = 3800 ms; after 6000 ms it is
        // 0.
        long shouldDelayMills = alreadyDelayMills > minSplashTimeWhenNoAD ? 0 : minSplashTimeWhenNoAD - alreadyDelayMills;
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            Log.i(TAG, "################onNoAD run #################");
          }
        }, shouldDelayMills);
      }

      @Override
      public void onADPresent() {
        calljs("onGDTSplashLoaded");
        Log.i(TAG, "################onGDTSplashLoaded#################");
      }

      @Override
      public void onADClicked() {
        calljs("onGDTSplashClick");
        Log.i(TAG, "################onGDTSplashClick#################");
      }

      @Override
      public void onADTick(long millisUntilFinished) {
      }

      @Override
      public void onADExposure() {
      }
    }, 5000);

    //采用fetchAndShowIn
    splashAD.fetchAndShowIn(MainActivity.container);
  }

  /**
   * 获取广点通开屏广告，注意传进去的是activity。
   * @param activity  展示广告的activity
   * @param adContainer 将开屏广告返回的view添加到这里
   * @param skipView 自定义的跳过view
   * @param appId APPID
   * @param posId 广告位id
   * @param listener SpalshAdListener 展示广告的回调
   * @param fetchDelay 拉取广告的超时时长
   */
  private void fetchSplashAD(Activity activity, ViewGroup adContainer, View skipView,
                             String appId, String posId, SplashADListener listener, int fetchDelay) {
    // Restamps the shared fetch time, so onNoAD timing applies to whichever request came last.
    fetchSplashADTime = System.currentTimeMillis();
    splashAD = new SplashAD(activity, skipView, appId, posId, listener, fetchDelay);
    splashAD.fetchAndShowIn(adContainer);
  }

  /**
   * 跳入MainActivity
   */
  private static void goToMainActivity() {
      // mainActivity is set by GDTMain.init; before that it is null.
      mainActivity.goToMainActivity();
  }

  /**
   * Same message format as the feed calljs, but with type "8". Params are joined with commas and
   * exceptions are swallowed.
   */
  static private void calljs(String functionName, String... params) {
    int length = params.length;
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("type", "8");
      jsonObject.put("func", functionName);
      jsonObject.put("errCode", "0");
      String paramStr = "";
      if (length != 0) {
        for (int i = 0; i < length; i++) {
          paramStr += params[i] + ",";
        }
        paramStr = paramStr.substring(0, paramStr.length() - 1);
      }
      jsonObject.put("paramStr", paramStr);
      Log.d("calljs ", "bindData : bindData = " + paramStr);
      UnityPlayer.UnitySendMessage(MainActivity.goName, "OnAdCallBack", jsonObject.toString());
    }
    catch (Exception ep) {

    }
  }
}
