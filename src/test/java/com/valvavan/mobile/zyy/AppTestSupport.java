package com.valvavan.mobile.zyy;

import android.os.Looper;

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
}
