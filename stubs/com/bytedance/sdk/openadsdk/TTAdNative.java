package com.bytedance.sdk.openadsdk;

import android.content.Context;

import adstub.StandIn;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the CSJ ad SDK, which can't be had here (see adstub.StandIn): the loader. A request with an
 * empty code id fails through onError; any other succeeds with ads built from its AdSlot.
 */
public class TTAdNative {
    private final Context context;
    private final String appId;

    TTAdNative(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    /**
     * The timeout argument is ignored in this stub, so onTimeout is never called here, unlike the
     * CSJ SDK, which reports onTimeout when a splash ad is not loaded within that many
     * milliseconds.
     */
    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener, int timeout) {
        final boolean noId = StandIn.noId("CSJ splash", appId, slot.codeId);
        StandIn.post(() -> {
            if (noId) {
                listener.onError(StandIn.ERROR_NO_ID, StandIn.ERROR_NO_ID_MSG);
            } else {
                listener.onSplashAdLoad(new TTSplashAd(context, slot.codeId));
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        final boolean noId = StandIn.noId("CSJ reward video", appId, slot.codeId);
        StandIn.post(() -> {
            if (noId) {
                listener.onError(StandIn.ERROR_NO_ID, StandIn.ERROR_NO_ID_MSG);
                return;
            }
            listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot.rewardName, slot.rewardAmount));
            listener.onRewardVideoCached();
        });
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress("CSJ banner", 0xFF1565C0, slot, listener);
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress("CSJ interstitial", 0xFF6A1B9A, slot, listener);
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress("CSJ feed", 0xFFE65100, slot, listener);
    }

    private void loadExpress(final String kind, final int color, final AdSlot slot,
                             final NativeExpressAdListener listener) {
        final boolean noId = StandIn.noId(kind, appId, slot.codeId);
        StandIn.post(() -> {
            if (noId) {
                listener.onError(StandIn.ERROR_NO_ID, StandIn.ERROR_NO_ID_MSG);
                return;
            }
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 1; i <= slot.adCount; i++) {
                ads.add(new TTNativeExpressAd(context, kind + " " + slot.codeId + " #" + i, color, slot));
            }
            listener.onNativeExpressAdLoad(ads);
        });
    }
}
