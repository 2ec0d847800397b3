/*
 * Sets up every app test: @BeforeClass creates the server, and @Before resets the AppUtils flags,
 * the referrer, the ad caches, the node pools and EventBus before building a new AppHost. @After
 * finishes every activity the host started.
 */
package com.zennomex.ppub.yuehx.ghdfb;

import ad.cache.AdManager;

import app.node.AppUtils;
import app.referrer.ChannelTracker;


import cache.CacheLists;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the app's tests: the stand-in server runs before the app is created (so the app's
 * base-URL setting points at it), and each test starts from the app's first-launch state with a
 * fresh host. The app keeps its state in statics, which outlive one test in the same JVM; they are
 * put back to their initial values here.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected AppHost host;

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    @Before
    public void startHost() throws Exception {
        AppUtils.vpnConnected = false;
        AppUtils.firstStart = true;
        AppUtils.coolStart = true;
        AppUtils.smartConnect = false;
        ChannelTracker.onReferrer(null);
        AppUtils.timeLimitMs = AppUtils.DEFAULT_TIME_LIMIT_MS;
        // The time window restarts from now with the default limit, so time used by earlier tests
        // doesn't count.
        AppUtils.startTimeMs = System.currentTimeMillis();
        AdManager.adCache.clear();
        AdManager.loadingFlags.clear();
        AdManager.loadNodeNames.clear();
        // The three pools are cleared while holding CacheLists.LOCK, so other code that holds that
        // lock never sees a half-cleared set.
        synchronized (CacheLists.LOCK) {
            CacheLists.pool1Nodes.clear();
            CacheLists.pool2Nodes.clear();
            CacheLists.configNodes.clear();
        }
        // Setting EventBus's private static default instance to null makes the next getDefault()
        // build a new bus, so subscribers registered by earlier tests get no more events.
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        host = new AppHost();
    }

    @After
    public void stopHost() {
        // Finishes activities from the top of the host's stack down, then process() runs the
        // lifecycle calls those finishes queued.
        for (int i = host.stack.size() - 1; i >= 0; i--) {
            host.stack.get(i).get().finish();
        }
        host.process();
    }
}
