package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import adstub.StandIn;
import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the GDT ad SDK, which can't be had here (see adstub.StandIn): a banner, itself the view
 * that holds a 640x100 placeholder. It is exposed each time it is attached to a window; a tap on
 * it is a click.
 */
public class UnifiedBannerView extends FrameLayout {
    private final String appId;
    private final String posId;
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
        addView(StandIn.placeholder(activity, "GDT banner " + posId, 0xFF1565C0, 640, 100));
        setOnClickListener(v -> listener.onADClicked());
    }

    public void loadAD() {
        final boolean noId = StandIn.noId("GDT banner", appId, posId);
        StandIn.post(() -> {
            if (noId) {
                listener.onNoAD(new AdError(StandIn.ERROR_NO_ID, StandIn.ERROR_NO_ID_MSG));
            } else {
                listener.onADReceive();
            }
        });
    }

    /** The stand-in holds nothing to release. */
    public void destroy() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        StandIn.post(listener::onADExposure);
    }
}
