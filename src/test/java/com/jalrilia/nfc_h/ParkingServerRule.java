package com.jalrilia.nfc_h;

import android.os.Looper;

import com.jalrilia.nfc_h.util.UserSessionManager;

import org.junit.rules.ExternalResource;

import parkingserver.ParkingServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The parking server stand-in on a free loopback port for one test, the app's server setting
 * pointing at it.
 */
public class ParkingServerRule extends ExternalResource {

    public ParkingServer server;
    private final String seed;

    public ParkingServerRule() {
        this("seed.json");
    }

    public ParkingServerRule(String seed) {
        this.seed = seed;
    }

    @Override
    protected void before() throws Throwable {
        server = ParkingServer.start(0, seed);
        UserSessionManager.getInstance().alternativeUrl(server.getUrl());
    }

    @Override
    protected void after() {
        server.stop();
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    /**
     * Runs the main looper until the condition holds, as replies arrive (ten seconds at most).
     */
    public static void await(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            Thread.sleep(10);
        }
    }
}
