package com.valvavan.mobile.zyy;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.Callable;

import backend.StubBackend;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the backend replacement, started once per run with the app pointed at it,
 * and a wait that keeps the main looper running while answers come from other threads.
 */
public final class AppTestSupport {

    private static StubBackend backend;

    private AppTestSupport() {
    }

    public static synchronized StubBackend backend() {
        if (backend == null) {
            // What Android's VM reports: Retrofit then delivers answers on the main thread, as
            // on a device, instead of on OkHttp's threads.
            System.setProperty("java.vm.name", "Dalvik");
            backend = StubBackend.start(0);
            System.setProperty("zyy.api.base", backend.baseUrl());
        }
        return backend;
    }

    /**
     * Advances the main looper's clock in small steps (so delayed posts run too) until the
     * condition holds, for at most 10 s.
     */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Lets delayed work on the main looper (500 ms refresh ends, toasts) run.
     */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * A finger's drag over a pull-to-refresh list: down at the top (pull down) or up from the
     * bottom (pull up), far enough to start a refresh.
     */
    public static void drag(View view, boolean up) {
        long t = SystemClock.uptimeMillis();
        float from = up ? 700 : 100;
        float to = up ? 100 : 700;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, from, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, to, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, to, 0));
    }

    /**
     * The texts a view shows, in screen order, joined by " | ".
     */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collectTexts(view, out);
        return out.toString();
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * A finger's drag up the province wheel by the given number of its rows (40 dp each).
     */
    public static void dragWheel(View wheel, int rows) {
        float distance = rows * 40 * wheel.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 200 - distance, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 200 - distance, 0));
    }
}
