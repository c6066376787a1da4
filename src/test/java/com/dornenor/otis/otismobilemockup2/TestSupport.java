/*
 * Holds a single static stub server on port 8089, loaded from stubs/data.json. startServer builds
 * it only when none is held, and stopServer drops it, so a stopped server is rebuilt by the next
 * start. settle and await poll the main looper every 10 ms until their condition holds.
 */
package com.dornenor.otis.otismobilemockup2;

import android.os.Looper;

import com.dornenor.otis.otismobilemockup2.infrastructure.OTILibrary;

import java.util.Map;
import java.util.function.BooleanSupplier;

import touroperator.TourOperatorServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stub tour operator service at the app's service_url, and waiting for background work.
 */
public class TestSupport {
    private static TourOperatorServer server;

    public static void startServer() throws Exception {
        if (server == null)
            server = new TourOperatorServer("stubs/data.json").start(8089);
    }

    public static void stopServer() {
        if (server != null)
            server.stop();
        server = null;
    }

    /** Runs the main looper until no service call is under way, failing after ten seconds. */
    public static void settle() throws InterruptedException {
        // The looper is idled only when no call is running, then checked again, because a callback
        // run by idle can start a new call; settle returns only when both checks find nothing
        // running.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            if (!serviceCallRunning()) {
                shadowOf(Looper.getMainLooper()).idle();
                if (!serviceCallRunning())
                    return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /**
     * A service call is any thread with the default "Thread-" name whose stack holds a frame of
     * OTILibrary or one of its nested classes. A thread with an empty stack, such as one just
     * starting, also counts, so settle waits for it.
     */
    private static boolean serviceCallRunning() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (!thread.getKey().getName().startsWith("Thread-"))
                continue;
            if (thread.getValue().length == 0)
                return true;
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith(OTILibrary.class.getName()))
                    return true;
            }
        }
        return false;
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Unlike settle, await idles first in every round and ignores threads, which suits
            // conditions set by callbacks posted to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }
}
