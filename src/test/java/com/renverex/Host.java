/*
 * Gives every test the same starting state. start launches a single ApiServer on the
 * renverex.api.port port, reading stubs/api/data.txt, and resets the signed-in user fields on
 * every call. The server is reused across tests; only stop followed by start makes it read the
 * file again.
 */
package com.renverex;

import android.support.v4.widget.SwipeRefreshLayout;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

import server.ApiServer;

/**
 * The host's part in the tests: the stand-in API server of stubs/api, on the port APIC reads, the
 * sign-in of user 1, and the user's swipe to refresh.
 */
public class Host {

    private static ApiServer server;

    public static void start() throws IOException {
        if (server == null) {
            server = ApiServer.start(Integer.parseInt(System.getProperty("renverex.api.port")), new File("stubs/api/data.txt"));
        }
        Constant.userId = "1";
        Constant.mobileNo = "9876543210";
        Constant.bannerIds = null;
    }

    /** The next start() reads data.txt again. */
    public static void stop() {
        server.stop();
        server = null;
    }

    /** Swipes down, as the user does to refresh, and waits for the fetch. */
    public static void swipeToRefresh(SwipeRefreshLayout swipeRefreshLayout) throws Exception {
        // The refresh listener is a private field, so it is read by reflection and called
        // directly, since there is no touch gesture to drive it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipeRefreshLayout)).onRefresh();
        Start.waitForLoads();
    }
}
