package com.dornenor.otis.otismobilemockup2;

import android.os.Looper;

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

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }
}
