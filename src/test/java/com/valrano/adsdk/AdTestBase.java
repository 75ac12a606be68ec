package com.valrano.adsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Starts MainActivity as the game's host does and reads what the UnitySendMessage stand-in logged.
 * The plug-in keeps its state in static fields that outlive a test, so tests reset what they rely
 * on with set() and clear().
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTestBase {
    protected ActivityController<MainActivity> controller;
    protected MainActivity app;

    @Before
    public void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        app = controller.get();
        app.setUnityGameObjectName("AdRoot");
    }

    protected static int children() {
        return MainActivity.container.getChildCount();
    }

    protected static View lastChild() {
        return MainActivity.container.getChildAt(children() - 1);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Makes the call from another thread, as the game does from its engine thread, and waits for it. */
    protected static void fromEngineThread(Runnable call) throws InterruptedException {
        Thread engine = new Thread(call);
        engine.start();
        engine.join();
    }

    protected static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The events sent to the game so far, each as "func(paramStr)", after checking its target. */
    protected static List<String> events() throws Exception {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnitySendMessage")) {
            String prefix = "AdRoot OnAdCallBack ";
            assertEquals(prefix, item.msg.substring(0, prefix.length()));
            JSONObject json = new JSONObject(item.msg.substring(prefix.length()));
            events.add(json.getString("func") + "(" + json.getString("paramStr") + ")");
        }
        ShadowLog.clear();
        return events;
    }

    protected static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static Object get(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    protected static void clear(Class<?> type, String name) throws Exception {
        ((Collection<?>) get(type, name)).clear();
    }
}
