package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import adstub.StandIn;
import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the GDT ad SDK, which can't be had here (see adstub.StandIn): an interstitial. It pops up
 * as a dialog holding a placeholder (opened and exposed when shown, a tap is a click) and closes
 * after StandIn.SHOW_MS, or earlier when the user dismisses it.
 */
public class UnifiedInterstitialAD {
    private final Activity activity;
    private final String appId;
    private final String posId;
    private final UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String appId, String posId,
                                 UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        final boolean noId = StandIn.noId("GDT interstitial", appId, posId);
        StandIn.post(() -> {
            if (noId) {
                listener.onNoAD(new AdError(StandIn.ERROR_NO_ID, StandIn.ERROR_NO_ID_MSG));
            } else {
                listener.onADReceive();
            }
        });
    }

    public void showAsPopupWindow(Activity host) {
        final Dialog dialog = new Dialog(host);
        View view = StandIn.placeholder(host, "GDT interstitial " + posId, 0xFF6A1B9A, 600, 400);
        view.setOnClickListener(v -> listener.onADClicked());
        dialog.setContentView(view);
        dialog.setOnShowListener(d -> {
            listener.onADOpened();
            listener.onADExposure();
        });
        dialog.setOnDismissListener(d -> listener.onADClosed());
        dialog.show();
        StandIn.postDelayed(dialog::dismiss, StandIn.SHOW_MS);
    }
}
