package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import adstub.StandIn;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the GDT ad SDK, which can't be had here (see adstub.StandIn): one native ad of pattern
 * type 1, whose title and description name its position id and number and whose image is the
 * solid-colour feed_ad.png beside this file. Once bound, the given views report clicks, and the
 * ad is exposed when its container is next attached to a window.
 */
public class NativeUnifiedADData {
    /** Extra fields of the ad clicked last. */
    public static final Map<String, String> ext = new HashMap<>();

    private final String posId;
    private final int number;
    private NativeADEventListener listener;

    NativeUnifiedADData(String posId, int number) {
        this.posId = posId;
        this.number = number;
    }

    public int getAdPatternType() {
        return 1;
    }

    public String getTitle() {
        return "GDT feed " + posId + " #" + number;
    }

    public String getDesc() {
        return "Native ad " + number + " of position " + posId;
    }

    public String getImgUrl() {
        return NativeUnifiedADData.class.getResource("feed_ad.png").toString();
    }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams,
                             List<View> clickableViews) {
        for (View view : clickableViews) {
            view.setOnClickListener(v -> {
                ext.put("clickUrl", "ad://" + posId + "/" + number);
                if (listener != null) {
                    listener.onADClicked();
                }
            });
        }
        container.setTag(this);
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                if (v.getTag() == NativeUnifiedADData.this && listener != null) {
                    StandIn.post(listener::onADExposed);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.listener = listener;
    }
}
