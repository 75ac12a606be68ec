/*
 * Keeps a queue of preloaded rewarded-video ads for a Unity game and reports load and playback
 * events back to Unity as JSON. init stores the slot settings and takes the shared loader from
 * TTMain, then preloadADs issues enough loadAD requests to fill the cache. Each successful load is
 * queued and counted, and showAD takes one ad, plays it on the UI thread and refills the cache.
 * The queue, _LeftCachedCount and _LoadingCount are static state shared by these calls, and
 * _stepCode is a progress marker sent to Unity as onStepCodeResult. Separate helpers score device
 * properties to guess whether the app runs in an emulator.
 */
package com.valrano.adsdk.ttunion;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.valrano.adsdk.MainActivity;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.json.JSONObject;

public class RewardVideo {
    /**
     * Shared loader from TTMain.getDefaultAdNative; it is null until init runs, so loadAD needs
     * init to have run first.
     */
    private static TTAdNative mTTAdNative;
    /**
     * Ads loaded and not yet shown, oldest first; onRewardVideoAdLoad fills it and showAD drains
     * it.
     */
    private static Queue<TTRewardVideoAd> mTTRewardVideoAds = new LinkedList<>();
    private static MainActivity app;
    private static int _width = 640;
    private static int _height = 1136;
    /**
     * Target cache size; preloadADs keeps loaded plus in-flight ads at this number.
     */
    private static int _TotalCachedCount = 3;
    /**
     * Count of ads loaded and not yet shown, kept alongside the queue; init resets it to 0 and
     * showAD never lets it go below 0.
     */
    private static int _LeftCachedCount = 0;
    /**
     * Requests sent and not yet answered; preloadADs does not ask for these again.
     */
    private static int _LoadingCount = 0;
    private static String _codeId="";
    private static String _userId="";

    /**
     * Last progress marker, sent to Unity through onStepCodeResult: 101 to 301 during init, 701
     * and up for each preload request, 801 on a load error and 901 on a load. The emulator helpers
     * also set 401, 402, 501, 502 plus the suspect score, and 601.
     */
    private static int _stepCode=0;


    /**
     * Must run after TTMain.init, because the loader comes from TTMain.getDefaultAdNative. Empties
     * the cache, resets the loaded count to 0 and immediately requests TotalCachedCount ads, less
     * any still in flight.
     */
    public static void init(int width, int height, int TotalCachedCount, final String codeId, String userId ){

        // MainActivity.app must already be set, because showAD and checkIsEmulator use it.
        app = MainActivity.app;
        _width = width;
        _height = height;
        _TotalCachedCount=TotalCachedCount;
        _LeftCachedCount=0;
        // Clearing the queue drops ads from an earlier init, but _LoadingCount is not reset, so
        // answers to older requests still land in the new queue.
        mTTRewardVideoAds.clear();
        _codeId= codeId;
        _userId= userId;

        _stepCode=101;

        //获取TTAdNative对象
        _stepCode=201;

        mTTAdNative = TTMain.getDefaultAdNative();
        _stepCode=301;
        preloadADs();


    }

    //预加载广告
    public static void preloadADs(){
        // Reports the marker left by the previous step before new requests change it.
        calljs("onStepCodeResult",_stepCode+"");
        // Requests still in flight are subtracted too. With a total of 3, 1 loaded and none in
        // flight, this issues 2 loads with step codes 701 and 702.
        int wanted = _TotalCachedCount-_LeftCachedCount-_LoadingCount;
        // A zero or negative count, for example when the cache is already full, skips the loop.
        for(int i=0; i<wanted; i++){
            _stepCode=701+i;
            Log.i("unionadsdk","csj preloadADs = "+_stepCode);

            calljs("onStepCodeResult",_stepCode+"");
            loadAD();
        }
    }

    //加载广告 call it after cache consumed
    public static void loadAD(){

        Log.i("unionadsdk","csj loadAd _codeId = "+_codeId);
        //创建广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(_codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(_width, _height)
                .setRewardName("gold") //奖励的名称
                .setRewardAmount(1)  //奖励的数量
                .setUserID(_userId)//用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(1) //期望视频的播放方向：竖屏
                .build();
        // Counted before the request, so a preloadADs call made while this request is pending does
        // not ask again; each outcome callback below takes it back off.
        _LoadingCount++;
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // A failed load is not retried here; the preloadADs inside the next showAD call
                // asks again.
                _LoadingCount--;
                _stepCode=801;
                calljs("onStepCodeResult",_stepCode+"");
                calljs("onError",String.valueOf(code),message);
            }

            //视频广告素材加载到,如title,视频url等
            @Override
            public void onRewardVideoAdLoad(final TTRewardVideoAd ad) {
                _LoadingCount--;
                _LeftCachedCount++;
                // Queued before onLoaded is sent, so Unity may call showAD as soon as it hears
                // onLoaded.
                mTTRewardVideoAds.offer(ad);
                _stepCode=901;
                calljs("onStepCodeResult",_stepCode+"");
                calljs("onLoaded");


                // Each ad gets its own listener, and every event is forwarded to Unity under a
                // fixed function name.
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        Log.i("unionadsdk","csj onRewardVideoAdLoad onAdShow");
                        calljs("onShow");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.i("unionadsdk","csj onRewardVideoAdLoad onAdVideoBarClick");
                        calljs("onVideoBarClick");
                    }

                    @Override
                    public void onAdClose() {
                        Log.i("unionadsdk","csj onRewardVideoAdLoad onAdClose");
                        calljs("onClose");
                    }

                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {
                        Log.i("unionadsdk","csj onRewardVideoAdLoad onVideoComplete");
                        calljs("onVideoComplete");
                    }

                    @Override
                    public void onVideoError() {
                        Log.i("unionadsdk","csj onRewardVideoAdLoad onVideoError");
                        calljs("onVideoError");
                    }

                    //视频播放完成后，奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励数量，rewardName：奖励名称
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        Log.i("unionadsdk","csj onRewardVideoAdLoad onRewardVerify");
                        // Sent as three comma-joined params, for example paramStr true,1,gold when
                        // the reward matches the name and amount set in the AdSlot.
                        calljs("onRewardVerify",  String.valueOf(rewardVerify), String.valueOf(rewardAmount), String.valueOf(rewardName));
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.i("unionadsdk","csj onRewardVideoAdLoad onSkippedVideo");
                        calljs("onSkippedVideo");
                    }
                });

            }

            @Override
            public void onRewardVideoCached() {
                Log.i("unionadsdk","csj onRewardVideoAdLoad onRewardVideoCached");
                calljs("onCached");


            }
        });
    }


    public static void showAD(){
        Log.i("unionadsdk","csj showAD1");
        // Taken from the queue on the calling thread; the show and the refill run later on the UI
        // thread.
        final TTRewardVideoAd ad =  mTTRewardVideoAds.poll();
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ad != null) {
                    _LeftCachedCount = Math.max(0,_LeftCachedCount-1);
                    Log.i("unionadsdk","csj leftcached count = "+_LeftCachedCount);
                    ad.showRewardVideoAd(app);

                    Log.i("csj","showAD3 = ");

                } else {
                    // With an empty cache Unity gets notLoaded instead of an error.
                    calljs("notLoaded");

                }
                // Refills in both branches: after a show the loaded count is one lower, so one new
                // request goes out.
                preloadADs();
            }
        });

    }

    /**
     * Wraps a callback as JSON with type "4", the function name, errCode "0" and the params joined
     * by commas, then sends it to OnAdCallBack on the Unity object named MainActivity.goName. For
     * example, calljs("f","a","b") gives paramStr "a,b", and with no params paramStr is empty. Any
     * exception is swallowed.
     */
    private static void calljs(String func, String... params) {
        int cnt = params.length;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(
                    "type","4");
            jsonObject.put("func", func);
            jsonObject.put("errCode", "0");
            String arg = "";
            if (cnt != 0) {
                for (int i = 0; i < cnt; i++) {
                    arg = arg + params[i] + ",";
                }
                // Drops the trailing comma left by the loop.
                arg = arg.substring(0, arg.length() - 1);
            }

            jsonObject.put("paramStr", arg);
            Log.d("calljs ", "bindData : bindData = " + arg);
            UnityPlayer.UnitySendMessage(MainActivity.goName,
                    "OnAdCallBack", jsonObject.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Returns true at once when there is no light sensor and otherwise defers to the scoring
     * check; step code 601 is set only when both tests pass. It needs app, so it only works after
     * init.
     */
    private static boolean checkIsEmulator() {
        Context context = app.getApplicationContext();
        if (!hasLightSensor(context)) {
            Log.d("checkIsEmulator", "no has LightSensor");
            // 模拟器特有无传感器 true
            return true;
        }
        if (checkIsRunningInEmulator(context)) {
            Log.d("checkIsEmulator", "runningInEmulator");
            return true;
        }

        _stepCode=601;

        return false;
    }

    /**
     * Sets step code 402 when any light-type sensor is found and 401 otherwise.
     */
    public static boolean hasLightSensor(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> sensorList = sensorManager.getSensorList(Sensor.TYPE_ALL);
        for (Sensor sensor : sensorList) {
            if (Sensor.TYPE_LIGHT == sensor.getType()) {
                _stepCode=402;
                return true;
            }
        }

        _stepCode=401;
        return false;
    }

    /**
     * Adds one point for each missing or suspicious property and ten for a hardware name
     * containing ttvm or nox. It then reports 502 plus the score as the step code and returns true
     * when the score is above 3. For example, empty baseband, board and platform values plus fewer
     * than 7 sensors give 4, step code 506 and true, while a nox hardware name alone gives at
     * least 10.
     */
    public static boolean checkIsRunningInEmulator(Context context) {
        _stepCode=501;

        int suspect = 0;
        String baseBandVersion = getProperty("gsm.version.baseband");
        // `|` evaluates both sides, and "".equals(null) is false, so a null or an empty value each
        // adds exactly one point.
        if (baseBandVersion == null | "".equals(baseBandVersion)) {
            Log.d("checkIsEmulator", "runningInEmulator baseband");
            suspect++;
        }

        String buildFlavor = getProperty("ro.build.flavor");
        // Because `|` does not short-circuit, the contains call carries its own null test.
        if (buildFlavor == null | "".equals(buildFlavor) | (buildFlavor != null && buildFlavor.contains("vbox"))) {
            Log.d("checkIsEmulator", "runningInEmulator vbox");
            suspect++;
        }
        String productBoard = getProperty("ro.product.board");
        if (productBoard == null | "".equals(productBoard)) {
            Log.d("checkIsEmulator", "runningInEmulator board");
            suspect++;
        }
        String boardPlatform = getProperty("ro.board.platform");
        if (boardPlatform == null |"".equals(boardPlatform)) {
            Log.d("checkIsEmulator", "runningInEmulator platform");
            suspect++;
        }
        String hardWare = getProperty("ro.hardware");
        // Only a missing value adds a point here; an empty one does not.
        if (hardWare == null ) {
            suspect++;
        } else {
            if (hardWare.toLowerCase().contains("ttvm")) {
                suspect += 10;
            }else if(hardWare.toLowerCase().contains("nox")){
                suspect += 10;
            }
        }

        // With a null context the camera and sensor checks are skipped, so without the hardware
        // bonus the score can reach at most 6.
        if (context != null) {

            boolean support = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
            if (!support) {
                suspect++;
            }
            String cameraFlash = "";
            if (support) {
                cameraFlash = "support CameraFlash";
            } else {
                cameraFlash = "unsupport CameraFlash";
            }


            SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            List<Sensor> list = sensorManager.getSensorList(Sensor.TYPE_ALL);
            int sensorNum = list.size(); // 传感器的数量
            // Fewer than seven sensors of any type adds one point.
            if (sensorNum < 7) {
                suspect++;

            }
            String sensorNumStr = "sensorNum" + sensorNum;
            Log.d("checkIsEmulator", "runningInEmulator-" + cameraFlash + "-" + sensorNumStr);
        }
        String cgroup = exec("cat /proc/self/cgroup");
        // A failed shell call returns null and counts the same as empty output.
        if (cgroup == null || cgroup.length() == 0) {
            //返回空时视为可疑
            Log.d("checkIsEmulator", "runningInEmulator cgroup");
            suspect++;
        }


        Log.d("checkIsEmulator", "runningInEmulator suspectCount: " + suspect);

        _stepCode=502+suspect;

        //可疑属性超过3个时视为虚拟机
        if (suspect > 3) {
            return true;
        }

        return false;
    }


    /**
     * Reads a system property by reflection on android.os.SystemProperties.get; any exception,
     * such as the class or method not being reachable, yields null.
     */
    private static String getProperty(String property) {
        String property2 = null;
        Object object = null;
        try {
            object = Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, property);
            if (object != null) {
                property2 = (String) object;
            }
        } catch (Exception e) {
        }
        return property2;
    }


    /**
     * Runs the command in a new sh process by writing it to the shell's stdin, then reads the
     * output after waitFor returns. Returns null on any exception, and the finally block closes
     * both streams and destroys the process in every case.
     */
    private static String exec(String command) {
        String output = null;
        Process process = null;
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            process = Runtime.getRuntime().exec("sh");

            out = new BufferedOutputStream(process.getOutputStream());
            in = new BufferedInputStream(process.getInputStream());


            out.write(command.getBytes());
            out.write('\n');
            out.flush();
            // Closing stdin ends the shell's input, which lets the shell exit and waitFor return.
            out.close();
            process.waitFor();

            output = getStrFromBufferedInputStream(in);

        } catch (Exception e) {
            //do nothing
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {

                process.destroy();
            }
        }
        return output;
    }


    /**
     * Reads in 512-byte chunks and stops at end of stream or after the first read shorter than the
     * buffer. Bytes are decoded with the platform default charset, and a null stream gives an
     * empty string.
     */
    private static String getStrFromBufferedInputStream(BufferedInputStream bufferedInputStream) {
        if (null == bufferedInputStream) {
            return "";
        }
        int BUFFER_SIZE = 512;
        byte[] buffer = new byte[BUFFER_SIZE];
        StringBuilder result = new StringBuilder();
        int count = 0;
        try {
            while ((count = bufferedInputStream.read(buffer)) > 0) {
                result.append(new String(buffer, 0, count));
                if (count < BUFFER_SIZE) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }


    /**
     * Separate from the scoring check: returns true if any single Build field matches a listed
     * emulator pattern, if the network operator name is android, or if no activity handles a dial
     * intent. A null context gives false.
     */
    public static boolean isEmulator(Context context) {
        if (context == null) {
            return false;
        }
        Intent intent = new Intent();
        intent.setData(Uri.parse("tel:123456"));
        intent.setAction("android.intent.action.DIAL");
        // A device with no app that handles the dial intent also counts as an emulator by this
        // test.
        boolean isDial = intent.resolveActivity(context.getPackageManager()) != null;
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase().contains("vbox")
                || Build.FINGERPRINT.toLowerCase().contains("test-keys")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                // From Android 8 apps read "unknown" here on every device.
                || (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && Build.SERIAL.equalsIgnoreCase("unknown"))
                || Build.SERIAL.equalsIgnoreCase("android")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT)
                || ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName().toLowerCase().equals("android")
                || !isDial;
    }

}
