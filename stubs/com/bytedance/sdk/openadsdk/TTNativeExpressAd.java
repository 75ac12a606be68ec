package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import adstub.StandIn;

/**
 * Stand-in for the CSJ ad SDK, which can't be had here (see adstub.StandIn): an express ad, a placeholder
 * of the AdSlot's express size. render() reports success with that size; the view reports
 * onAdShow each time it is attached to a window and a click when tapped. As an interstitial it
 * pops up as a dialog that closes after StandIn.SHOW_MS or when the user dismisses it.
 */
public class TTNativeExpressAd {
    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    private final View view;
    private final float width;
    private final float height;
    private ExpressAdInteractionListener listener;

    TTNativeExpressAd(Context context, String text, int color, AdSlot slot) {
        width = slot.expressWidth;
        height = slot.expressHeight;
        view = StandIn.placeholder(context, text, color, (int) width, (int) height);
        view.setOnClickListener(v -> listener.onAdClicked(view, getInteractionType()));
        StandIn.whenAttached(view, () -> StandIn.post(() -> listener.onAdShow(view, getInteractionType())));
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /** A landing-page ad: 4 would be a download ad. */
    public int getInteractionType() {
        return 3;
    }

    /** The stand-in's ads download nothing. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void render() {
        StandIn.post(() -> listener.onRenderSuccess(view, width, height));
    }

    public void showInteractionExpressAd(Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> {
            if (listener instanceof AdInteractionListener) {
                ((AdInteractionListener) listener).onAdDismiss();
            }
        });
        dialog.show();
        StandIn.postDelayed(dialog::dismiss, StandIn.SHOW_MS);
    }
}
