/*
 * Shows one native feed ad inside the game's container view, driven by static calls that GDTMain
 * forwards. init inflates a single layout, caches its child views, creates the SDK ad manager and
 * requests a first batch; delivered ads wait in _feedAdDatas. showAd takes one queued ad,
 * downloads its image, fills the cached views on the UI thread, registers click and exposure
 * tracking, and adds the view at the given offset, while removeAd takes it out again. All state is
 * static, so init must run before any other member, and the setters and showAd all act on the view
 * from the latest init. Ad events reach Unity as JSON through calljs.
 */
package com.valrano.adsdk.gdt;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrano.adsdk.MainActivity;
import com.valrano.adsdk.R;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.unity3d.player.UnityPlayer;

import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.json.JSONObject;

public class GDTFeed {

    private static final int SUCCESS = 0;
    private static final int FAIL = 1;
    /**
     * Number of ads asked for on each loadData call; init replaces the default.
     */
    private static int _reqAdCount = 1;
    private static NativeUnifiedAD mAdManager;
    /**
     * Ads from onADLoaded wait here in arrival order. bindData removes one per show, so each ad is
     * bound at most once, and the queue grows again only after load is called.
     */
    private static Queue<NativeUnifiedADData> _feedAdDatas = new LinkedList<NativeUnifiedADData>();

    public static String TAG = "GDTFeed";
    private static ViewGroup _container;
    private static NativeAdContainer _nativeAdView;
    private static Activity _activity;
    private static TextView _description;
    private static Button _creativeBtn;
    private static TextView _title;
    private static ImageView _img;
    private static Button _trsBtn;
    private static View _feedView;
    /**
     * Overwritten by init before the ad manager is created, so the default is never used for a
     * request.
     */
    private static String CodeId = "YOUR_FEED_CODE_ID";
    /**
     * Every view showAd has added, with repeats, so removeAd can take out each one; cleared there.
     */
    private static List<View> viewList = new ArrayList<>();
    /**
     * Set once the first image decodes and never reset, so later shows can fall back to the view
     * as it was last filled.
     */
    private static boolean _imgSuccessed =false;


    /**
     * Reads MainActivity.app and MainActivity.container, so both must be set before this runs;
     * calling it again builds a new view and a new manager and replaces the old references.
     */
    public static void init(String codeId, int reqAdCount) {
        _activity = MainActivity.app;
        _container = MainActivity.container;
        // Inflated without attaching, so nothing is visible until showAd adds the view.
        _feedView = LayoutInflater.from(_activity).inflate(R.layout.gdt_feed, _container, false);
        // The layout root has to be a NativeAdContainer, as bindAdToView needs one; any other root
        // makes this cast throw.
        _nativeAdView = (NativeAdContainer) _feedView;
        _img = _feedView.findViewById(R.id.feed_img);
        _title = _feedView.findViewById(R.id.feed_title);
        _description = _feedView.findViewById(R.id.feed_description);
        _creativeBtn = _feedView.findViewById(R.id.feed_creative_btn);
        _trsBtn = _feedView.findViewById(R.id.feed_trs_btn);
        CodeId = codeId;
        _reqAdCount = reqAdCount;
        mAdManager = new NativeUnifiedAD(MainActivity.app.getBaseContext(), GDTMain.appId, CodeId ,
                new NativeADUnifiedListener() {

                    @Override
                    public void onADLoaded(List<NativeUnifiedADData> list) {
                        // Appends rather than replaces, so ads from several load calls pile up
                        // until shown.
                        _feedAdDatas.addAll(list);
                    }


                    // No fill is not reported to Unity and leaves the queue as it was.
                    @Override
                    public void onNoAD(AdError adError) {
                    }
                });

        // The first batch is requested straight away, before any show call.
        load();
    }


    /**
     * Each call asks for _reqAdCount more ads; init must have run, or mAdManager is null.
     */
    public static void load() {
        mAdManager.loadData(_reqAdCount);
    }


    public static void showAd(float x, float y) {
        Log.d("Feed", "showAd: ++++++++++++++++++++++++++++++++++"+ x + ", " + y);
            // Returns early only when this bind fails and no image has ever loaded; otherwise the
            // view is added with whatever content it last held. The image download in bindData
            // runs on the calling thread; the views are filled on the UI thread.
            if (!bindData() && !_imgSuccessed) {
                return;
            }
            _activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (_feedView == null) {
                        return;
                    }
                    // x and y shift the view from its laid-out place at the container's top left,
                    // in pixels.
                    _feedView.setTranslationX(x);
                    _feedView.setTranslationY(y);

                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.FILL_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // A view still shown from an earlier call moves here. Each call records it
                    // again, so removeAd has to go through every entry.
                    _container.removeView(_feedView);
                    _container.addView(_feedView, layoutParams);
                    viewList.add(_feedView);
                }
            });
    }

    public static void removeAd()
    {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Removing a view that is not a child does nothing, so this is harmless when
                // nothing is shown.
                _container.removeView(_feedView);
                for (int i = 0; i < viewList.size(); i++) {
                    _container.removeView(viewList.get(i));
                }
                // Emptied after removal so the next show starts a fresh record.
                viewList.clear();
            }
        });
    }

    /**
     * size is in pixels, not sp, and color is a packed ARGB int; GDTMain parses it from a string
     * first.
     */
    public static void setTitle(int size, int color)
    {
        _title.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        _title.setTextColor(color);
    }

    /**
     * width and height are pixels or the LayoutParams constants such as WRAP_CONTENT; these params
     * only take effect inside a LinearLayout parent.
     */
    public static void setTitleSize(int width, int height) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        _title.setLayoutParams(layoutParams);
    }

    public static void setDescription(int size, int color)
    {
        _description.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        _description.setTextColor(color);
    }

    /**
     * Same pattern as setTitleSize, applied to the description view.
     */
    public static void setDescriptionSize(int width, int height)
    {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        _description.setLayoutParams(layoutParams);
    }

    public static void setCreativeBtnText(int size, int color)
    {
        _creativeBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        _creativeBtn.setTextColor(color);
    }

    public static void setCreativeBtnBackground(int color)
    {
        // The button's background must be a GradientDrawable, such as a shape drawable, or this
        // cast throws; setColor replaces its fill color.
        GradientDrawable shape = (GradientDrawable) _creativeBtn.getBackground();
        shape.setColor(color);
    }

    public static void setCreativeBtnSize(int width, int height)
    {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        _creativeBtn.setLayoutParams(layoutParams);
    }

    /**
     * Same pattern as setTitleSize, applied to the image view.
     */
    public static void setImageViewSize(int width, int height)
    {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        _img.setLayoutParams(layoutParams);
    }

    //数据绑定到自定义View上
    private static boolean bindData() {
        // The ad leaves the queue here even when its image then fails, so a failed ad is dropped,
        // not retried.
        final NativeUnifiedADData ad = _feedAdDatas.poll();
        if (ad == null) {
            return false;
        }

        // Filled later inside the UI runnable, once the views have their content.
        List<View> clickableViews = new ArrayList<>();

        // Only pattern type 1 is filled and bound. Any other type returns true with the views
        // unchanged, so showAd shows whatever was bound last.
        if(ad.getAdPatternType() == 1){
            final Bitmap btm;
            try {
                URL url = new URL(ad.getImgUrl()); //此处 ad.getImgUrl() 为你拿到的广告素材字段
                // Opens and reads the stream on the calling thread; a network or URL exception
                // jumps to the catch, which returns false.
                btm = BitmapFactory.decodeStream(url.openStream());
                if (btm == null) {//图片数据为空则不绑定布局
                    return false;
                }
                // Set only after a non-null bitmap, so a failed decode never enables the fallback
                // in showAd.
                _imgSuccessed = true;
            } catch (Exception e) {
                return false;
            }
            // Shown views may only be changed on the UI thread, and the game calls from its own.
            _activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    _img.setImageBitmap(btm);
                    _description.setText(ad.getDesc());
                    _title.setText(ad.getTitle());
                    // Clears the button text; status changes below clear it again.
                    updateAdAction(_creativeBtn, ad);
                    // Each view in this list is registered with the SDK, so a tap on any of them,
                    // the root included, counts as an ad click.
                    clickableViews.add(_description);
                    clickableViews.add(_title);
                    clickableViews.add(_creativeBtn);
                    clickableViews.add(_trsBtn);
                    clickableViews.add(_img);
                    clickableViews.add(_feedView);

                    // Passing null for the layout params leaves the SDK's own logo placement in
                    // effect.
                    ad.bindAdToView(_activity, _nativeAdView, null, clickableViews);
                    ad.setNativeAdEventListener(new NativeADEventListener() {
                        @Override
                        public void onADExposed() {
                            Log.d(TAG, "onADExposed: ");
                            calljs("onAdShow");
                        }

                        @Override
                        public void onADClicked() {
                            // clickUrl comes from a static map on NativeUnifiedADData, not from
                            // this ad object.
                            Log.d(TAG, "onADClicked: " + " clickUrl: " + NativeUnifiedADData.ext.get("clickUrl"));
                            calljs("onAdClicked");
                        }

                        @Override
                        public void onADError(AdError error) {
                            Log.d(TAG, "onADError error code :" + error.getErrorCode() + "  error msg: " + error.getErrorMsg());
                            // The error code goes first and the message second, so Unity gets
                            // paramStr "code,message".
                            calljs("onADError", String.valueOf(error.getErrorCode()), error.getErrorMsg());
                        }

                        @Override
                        public void onADStatusChanged() {
                            Log.d(TAG, "onADStatusChanged: ");
                            updateAdAction(_creativeBtn, ad);
                        }
                    });
                }
            });
        }

        // True is returned as soon as the UI work is posted, before the views have actually been
        // filled.
        return true;
    }

    /**
     * Builds {"type":"6","func":...,"errCode":"0","paramStr":...} and sends it to OnAdCallBack on
     * the Unity object MainActivity.goName. With params "5004" and "no ad", paramStr is "5004,no
     * ad"; with none it is an empty string.
     */
    private static void calljs(String func, String... params) {
        int length = params.length;
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", "6");
            obj.put("func", func);
            obj.put("errCode", "0");
            String paramStr = "";
            if (length != 0) {
                for (int i = 0; i < length; i++) {
                    paramStr += params[i] + ",";
                }
                // Drops the trailing comma; guarded by the length check, because with no params
                // the string is empty and substring(0, -1) would throw.
                paramStr = paramStr.substring(0, paramStr.length() - 1);
            }
            obj.put("paramStr", paramStr);
            Log.d("calljs ", "bindData : bindData = " + paramStr);
            UnityPlayer.UnitySendMessage(MainActivity.goName, "OnAdCallBack", obj.toString());
        } catch (Exception e) {

        }
    }

    /**
     * The ad argument is not read; the button text is always blanked.
     */
    private static void updateAdAction(Button button, NativeUnifiedADData ad) {
        button.setText("");
    }

    private static void showToast(String errMsg) {
    }

    /**
     * Changes the image directly, and the next successful bind overwrites it.
     */
    public static void setImg(Bitmap bitmap)
    {
        _img.setImageBitmap(bitmap);
    }
}
