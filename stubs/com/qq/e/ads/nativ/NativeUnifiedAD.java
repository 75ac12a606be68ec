package com.qq.e.ads.nativ;

import android.content.Context;

import adstub.StandIn;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the GDT ad SDK, which can't be had here (see adstub.StandIn): the native ad loader. Each
 * load hands back as many ads as asked, numbered on from the ones it loaded before.
 */
public class NativeUnifiedAD {
    private final String appId;
    private final String posId;
    private final NativeADUnifiedListener listener;
    private int loaded;

    public NativeUnifiedAD(Context context, String appId, String posId, NativeADUnifiedListener listener) {
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadData(final int count) {
        final boolean noId = StandIn.noId("GDT native", appId, posId);
        StandIn.post(() -> {
            if (noId) {
                listener.onNoAD(new AdError(StandIn.ERROR_NO_ID, StandIn.ERROR_NO_ID_MSG));
                return;
            }
            List<NativeUnifiedADData> ads = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                ads.add(new NativeUnifiedADData(posId, ++loaded));
            }
            listener.onADLoaded(ads);
        });
    }
}
