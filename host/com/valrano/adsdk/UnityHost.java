package com.valrano.adsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The example host: it plays Unity's part, which can't be had here, and no more. It launches
 * MainActivity as Android does, then runs the calls file named by -Dcalls (host/sample-calls.txt by
 * default), one call a line:
 *   MethodName arg...                     a public method of the current MainActivity
 *   gdt.GDTMain.method arg...             a public static method (also ttunion.TTMain, ttunion.RewardVideo);
 *                                         the argument ctx passes the activity
 *   wait MS                               advances the main looper's clock by MS
 *   views                                 lists the children of MainActivity.container
 * After each line it lets the main looper run, builds any activity that was started, and prints
 * the call, its return value and every message sent to the game. Lines starting with # are skipped.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    private int printed;

    @Test
    public void run() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        controllers.add(Robolectric.buildActivity(MainActivity.class, launch).setup());
        String calls = System.getProperty("calls", "host/sample-calls.txt");
        for (String line : Files.readAllLines(Paths.get(calls))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            String[] words = line.split("\\s+");
            if (words[0].equals("wait")) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(words[1])));
            } else if (words[0].equals("views")) {
                for (int i = 0; i < MainActivity.container.getChildCount(); i++) {
                    View v = MainActivity.container.getChildAt(i);
                    System.out.println("  view " + v.getClass().getSimpleName() + " at " + v.getTranslationX() + ","
                            + v.getTranslationY() + " scale " + v.getScaleX() + "," + v.getScaleY());
                }
            } else {
                Object result = call(words);
                if (result != null) {
                    System.out.println("  = " + result);
                }
            }
            settle();
        }
    }

    private Object call(String[] words) throws Exception {
        int dot = words[0].lastIndexOf('.');
        Class<?> type = dot < 0 ? MainActivity.class : Class.forName("com.valrano.adsdk." + words[0].substring(0, dot));
        Object target = dot < 0 ? MainActivity.app : null;
        String name = words[0].substring(dot + 1);
        for (Method m : type.getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == words.length - 1
                    && Modifier.isStatic(m.getModifiers()) == (target == null)) {
                Class<?>[] params = m.getParameterTypes();
                Object[] args = new Object[params.length];
                for (int i = 0; i < params.length; i++) {
                    args[i] = convert(words[i + 1], params[i]);
                }
                return m.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(words[0] + " with " + (words.length - 1) + " arguments");
    }

    private static Object convert(String word, Class<?> type) {
        if (type == int.class) {
            return Integer.parseInt(word);
        } else if (type == float.class) {
            return Float.parseFloat(word);
        } else if (type == long.class) {
            return Long.parseLong(word);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(word);
        } else if (Context.class.isAssignableFrom(type)) {
            return MainActivity.app;
        }
        return word.equals("\"\"") ? "" : word;
    }

    /** Runs the main looper, builds started activities, ends finished ones, prints new messages. */
    @SuppressWarnings("unchecked")
    private void settle() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            System.out.println("  started " + type.getSimpleName());
            controllers.add(Robolectric.buildActivity(type, next).setup());
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (ActivityController<? extends Activity> c : new ArrayList<>(controllers)) {
            if (c.get().isFinishing()) {
                System.out.println("  finished " + c.get().getClass().getSimpleName());
                c.pause().stop().destroy();
                controllers.remove(c);
            }
        }
        List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("UnitySendMessage");
        for (; printed < sent.size(); printed++) {
            System.out.println("  event " + sent.get(printed).msg);
        }
    }
}
