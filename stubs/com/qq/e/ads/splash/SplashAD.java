package com.qq.e.ads.splash;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import adstub.StandIn;
import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the GDT ad SDK, which can't be had here (see adstub.StandIn): a splash fetched and shown
 * in a container. A placeholder fills the container, presents, ticks each second, and after
 * StandIn.SHOW_MS is removed and reports its dismissal; a tap on it is a click.
 */
public class SplashAD {
    private final Context context;
    private final String appId;
    private final String posId;
    private final SplashADListener listener;

    public SplashAD(Context context, String appId, String posId, SplashADListener listener, int fetchDelay) {
        this.context = context;
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    /** The stand-in draws no skip button of its own, so skipView is not used. */
    public SplashAD(Context context, View skipView, String appId, String posId, SplashADListener listener,
                    int fetchDelay) {
        this(context, appId, posId, listener, fetchDelay);
    }

    public void fetchAndShowIn(final ViewGroup container) {
        final boolean noId = StandIn.noId("GDT splash", appId, posId);
        StandIn.post(() -> {
            if (noId) {
                listener.onNoAD(new AdError(StandIn.ERROR_NO_ID, StandIn.ERROR_NO_ID_MSG));
                return;
            }
            final View view = StandIn.placeholder(context, "GDT splash " + posId, 0xFF2E7D32, 0, 0);
            view.setOnClickListener(v -> listener.onADClicked());
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onADPresent();
            listener.onADExposure();
            for (long left = StandIn.SHOW_MS; left > 0; left -= 1000) {
                final long millisUntilFinished = left;
                StandIn.postDelayed(() -> listener.onADTick(millisUntilFinished), StandIn.SHOW_MS - left);
            }
            StandIn.postDelayed(() -> {
                container.removeView(view);
                listener.onADDismissed();
            }, StandIn.SHOW_MS);
        });
    }

    /** The stand-in has no material to cache ahead. */
    public void preLoad() {
    }
}
