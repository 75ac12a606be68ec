package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import adstub.StandIn;

/**
 * Stand-in for the CSJ ad SDK, which can't be had here (see adstub.StandIn): a splash ad. Its placeholder
 * view is shown once attached to a window and times over StandIn.SHOW_MS later; a tap on it
 * skips.
 */
public class TTSplashAd {
    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    private final View view;
    private AdInteractionListener listener;

    TTSplashAd(Context context, String codeId) {
        view = StandIn.placeholder(context, "CSJ splash " + codeId + " (tap to skip)", 0xFF2E7D32, 0, 0);
        view.setOnClickListener(v -> listener.onAdSkip());
        StandIn.whenAttached(view, () -> {
            StandIn.post(() -> listener.onAdShow(view, getInteractionType()));
            StandIn.postDelayed(() -> listener.onAdTimeOver(), StandIn.SHOW_MS);
        });
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /** A landing-page ad: 4 would be a download ad. */
    public int getInteractionType() {
        return 3;
    }

    /** The stand-in's ads download nothing. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }
}
