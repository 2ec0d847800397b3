/*
 * Launches the app under Robolectric and lets it run unattended: each step idles the looper and
 * checks the top activity, and each new one gets a screenshot under a rising number. The count of
 * stats posts is printed at the end.
 */
package com.zennomex.ppub.yuehx.ghdfb;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's Run command: starts the stand-in server and the app from the manifest's launcher
 * under Robolectric, lets it run by itself, and writes a screenshot of each screen it reaches to
 * target/screens/. Not a test (surefire skips the name); run it with -Dtest=AppRun.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRun {
    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }


    @Test
    public void run() throws Exception {
        AppHost host = new AppHost();
        System.out.println("stand-in server: " + AppHost.server().baseUrl());
        Activity shown = host.launch();
        // The launch screen draws its first frame before its picture is taken.
        host.idle(100);
        int screen = 1;
        host.screenshot(screen + "-" + shown.getClass().getSimpleName());
        System.out.println("screen: " + shown.getClass().getSimpleName());
        // 600 steps of idle(100) give the app about 60 s, and the 5 ms sleep gives threads off the
        // main looper some real time.
        for (int step = 0; step < 600; step++) {
            host.idle(100);
            Thread.sleep(5);
            Activity top = host.top();
            // The top activity is compared by identity with the last captured screen only, so
            // returning to an earlier instance counts as new; the 500 ms idle lets it draw before
            // its picture is taken.
            if (top != null && top != shown) {
                shown = top;
                host.idle(500);
                screen++;
                System.out.println("screen: " + shown.getClass().getSimpleName());
                host.screenshot(screen + "-" + shown.getClass().getSimpleName());
            }
        }
        System.out.println("stats posts received: " + AppHost.server().statsPosts().size());
    }
}
