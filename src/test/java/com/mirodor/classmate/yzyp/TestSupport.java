package com.mirodor.classmate.yzyp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import stubs.server.StandInServer;

/** Starts the stand-in server as the JVM's HTTP proxy and waits for answers delivered on the main looper. */
public final class TestSupport {

    private TestSupport() {
    }

    public static StandInServer server() {
        StandInServer server = StandInServer.start();
        server.useAsProxy();
        return server;
    }

    /** Runs the main looper until the condition holds, or fails after ten seconds. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
