package adstub;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Shared by the two ad SDK stand-ins in stubs/ (com.qq.e and com.bytedance.sdk.openadsdk), which
 * can't be had here: like the real SDKs they call back on the main looper, posted rather than
 * inline, and their ads are plain solid-coloured placeholder views.
 */
public final class StandIn {
    public static final String TAG = "AdStandIn";
    /** How long a splash or an interstitial stays before it times over or closes by itself. */
    public static final long SHOW_MS = 5000;
    public static final int ERROR_NO_ID = 4001;
    public static final String ERROR_NO_ID_MSG = "empty code/position id";

    private StandIn() {
    }

    public static void post(Runnable callback) {
        postDelayed(callback, 0);
    }

    public static void postDelayed(Runnable callback, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(callback, delayMs);
    }

    /** Runs onAttach each time the view is attached to a window. */
    public static void whenAttached(View view, final Runnable onAttach) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                onAttach.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /** True, and logged, when a request names no code/position id and so must fail. */
    public static boolean noId(String kind, String appId, String id) {
        Log.i(TAG, kind + " request appId=" + appId + " id=" + id);
        return id == null || id.isEmpty();
    }

    /** A solid-coloured view with a word on it; a width or height of 0 is left to the layout. */
    public static TextView placeholder(Context context, String text, int color, int width, int height) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(0xFFFFFFFF);
        view.setBackgroundColor(color);
        view.setGravity(Gravity.CENTER);
        if (width > 0) {
            view.setWidth(width);
        }
        if (height > 0) {
            view.setHeight(height);
        }
        return view;
    }
}
