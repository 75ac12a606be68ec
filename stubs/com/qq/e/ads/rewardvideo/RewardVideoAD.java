package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.SystemClock;

import adstub.StandIn;
import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the GDT ad SDK, which can't be had here (see adstub.StandIn): a rewarded video. A load
 * makes a fresh, unshown ad valid for VALID_MS after it (elapsedRealtime terms); showing it plays
 * at once: show, exposure, reward, completion and close.
 */
public class RewardVideoAD {
    private static final long VALID_MS = 30 * 60 * 1000;

    private final String appId;
    private final String posId;
    private final RewardVideoADListener listener;
    private boolean shown;
    private long expireTimestamp;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        final boolean noId = StandIn.noId("GDT reward video", appId, posId);
        StandIn.post(() -> {
            if (noId) {
                listener.onError(new AdError(StandIn.ERROR_NO_ID, StandIn.ERROR_NO_ID_MSG));
                return;
            }
            shown = false;
            expireTimestamp = SystemClock.elapsedRealtime() + VALID_MS;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public void showAD() {
        shown = true;
        StandIn.post(() -> {
            listener.onADShow();
            listener.onADExpose();
            listener.onReward();
            listener.onVideoComplete();
            listener.onADClose();
        });
    }

    public boolean hasShown() {
        return shown;
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }
}
