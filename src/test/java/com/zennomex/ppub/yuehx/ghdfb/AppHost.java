/*
 * Plays the Android system's role in Robolectric runs. It resets library statics so each test
 * starts like a new process, binds and starts the VPN service, and keeps its own back stack of
 * ActivityControllers. Started activity and service intents are collected from Robolectric's
 * shadows and acted on in process(). Every idle, waitFor, back and foreground step calls
 * process(), so lifecycle moves happen in the order a device would give them. The local server is
 * a static created once per JVM and shared by every instance.
 */
package com.zennomex.ppub.yuehx.ghdfb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;

import com.github.shadowsocks.aidl.ShadowsocksConnection;
import com.github.shadowsocks.bg.VpnService;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowVpnService;


import standin.StandInServer;

/**
 * The host's part, for the tests and the launcher: the stand-in server, the content providers, the
 * VPN service, and starting, stopping and finishing each activity the app asks for, as the system
 * would. The app itself runs unchanged.
 */
public final class AppHost {
    /**
     * Shared by every AppHost in the JVM and guarded by the synchronized server().
     */
    private static StandInServer server;

    public final Application app;
    public final ServiceController<VpnService> service;
    /** Activities from bottom to top. */
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Started intents that no activity of the app takes (share chooser, store page). */
    public final List<Intent> external = new ArrayList<>();
    /**
     * Incremented for each onStartCommand, so every start gets its own id, as the system gives it.
     */
    private int startId;

    /** The stand-in server, started once; the app's base-URL setting points at it. */
    public static synchronized StandInServer server() {
        if (server == null) {
            try {
                server = new StandInServer().start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // The property is set only after a successful start. A failed start leaves server null
            // and the property unset, and the next call tries again.
            System.setProperty("handas.server", server.baseUrl());
        }
        return server;
    }

    public AppHost() {
        server();
        app = RuntimeEnvironment.getApplication();
        // freshProcess must run before the provider is set up, because it clears the
        // AppInitializer instance the provider would otherwise find already made.
        freshProcess(app);

        // The authority is the package name plus .androidx-startup, the one androidx-startup's
        // InitializationProvider is declared with.
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        // With a null prepare result, VpnService.prepare reports the permission as already
        // granted, so no consent screen is started.
        ShadowVpnService.setPrepareResult(null);
        // Frames run when app time moves on, instead of each frame moving app time on (the
        // spinners run forever, so they would otherwise run the clock ahead).
        ShadowChoreographer.setPaused(true);
        Intent bind = new Intent(app, VpnService.class).setAction("com.github.shadowsocks.SERVICE");
        service = Robolectric.buildService(VpnService.class, bind).create();
        // The service is created once, and its binder is registered for its component, so each
        // bindService call gets that binder without another onBind.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VpnService.class),
                service.get().onBind(bind));
    }

    /**
     * Each test's app is a new process: androidx-startup and the process lifecycle, which the
     * libraries keep in statics, start from scratch, so the content provider sets them up again.
     */
    private static void freshProcess(Application app) {
        try {
            // sInstance is AppInitializer's private singleton; nulling it makes the next provider
            // setup run the initializers again.
            Field initializer = AppInitializer.class.getDeclaredField("sInstance");
            initializer.setAccessible(true);
            initializer.set(null, null);
            Object owner = ProcessLifecycleOwner.get();
            for (String name : List.of("startedCounter", "resumedCounter", "pauseSent", "stopSent")) {
                Field field = owner.getClass().getDeclaredField(name);
                field.setAccessible(true);
                // Counters go to 0 and the sent flags to true, the state of a process with no
                // started activity.
                field.set(owner, name.endsWith("Sent") ? (Object) true : (Object) 0);
            }
            Field registry = owner.getClass().getDeclaredField("registry");
            registry.setAccessible(true);
            // Only this test's app observes it, as it registered itself in onCreate.
            androidx.lifecycle.LifecycleRegistry fresh = new androidx.lifecycle.LifecycleRegistry((LifecycleOwner) owner);
            registry.set(owner, fresh);
            fresh.addObserver((androidx.lifecycle.LifecycleObserver) app);

        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the manifest's launcher activity, as tapping the app icon does. */
    public Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // get(0) takes the first launcher match, and an empty result makes it throw
        // IndexOutOfBoundsException.
        ResolveInfo info = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        // setClassName gives the intent a component in the app's package, so start() builds the
        // activity instead of recording it as external.
        start(main.setClassName(app, info.activityInfo.name));
        return top();
    }

    public Activity top() {
        // Returns null once no activity is left, as after the last one finished.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the main looper for ms of app time, doing the host's part after each step. */
    public void idle(long ms) {
        // 50 ms slices let process() act on intents and finishes between them: idle(120) runs 50,
        // 50 and 20 ms, then one more process().
        long step = 50;
        for (long done = 0; done < ms; done += step) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(step, ms - done)));
            process();
        }
        // This final pass also covers ms of 0, where the loop never runs.
        process();
    }

    /**
     * Runs the main looper, 100 ms of app time per step, until the condition holds; background
     * threads (network, database) get real time between the steps.
     */
    public void waitFor(BooleanSupplier condition, long realMs) {
        // The deadline is wall-clock time, while each step also advances 100 ms of looper time.
        // The 10 ms sleeps give background threads real time to work.
        long end = System.currentTimeMillis() + realMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in " + realMs + " ms");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            process();
        }
    }


    /** The app leaves the foreground (home button) and comes back. */
    public void background() {
        // stop pauses first if the activity is resumed, so the top activity goes through onPause
        // and onStop as it does on leaving the app.
        stop(stack.get(stack.size() - 1));
    }

    public void foreground() {
        // restart takes the stopped top activity through onRestart and onStart before resume.
        stack.get(stack.size() - 1).restart().resume();
        process();
    }

    /** Presses back on the top activity, as the system does: key down, then key up. */
    public void back() {
        Activity top = top();
        top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        // process() afterwards picks up a finish the back press caused.
        process();
    }


    /**
     * Repeats until a pass changes nothing, at most 20 passes. The main looper is idled between
     * passes, because starting or finishing activities can post work that starts or finishes more.
     */
    public void process() {
        for (int guard = 0; guard < 20; guard++) {
            boolean changed = false;
            Intent next;
            // Robolectric hands the started intents back newest first; they start oldest first.
            List<Intent> started = new ArrayList<>();
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                started.add(0, next);
            }
            for (Intent intent : started) {
                start(intent);
                changed = true;
            }

            // Robolectric records bindService intents here too; only a start starts the service.
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                // Only start intents aimed at VpnService reach onStartCommand; intents for other
                // services are consumed and dropped.
                if (VpnService.class.getName().equals(next.getComponent().getClassName())
                        && !ShadowsocksConnection.ACTION_SERVICE.equals(next.getAction())) {
                    service.get().onStartCommand(next, 0, ++startId);
                }
            }
            // Walks from the top down, so removing index i never shifts entries still to be
            // visited.
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> controller = stack.get(i);
                if (controller.get().isFinishing()) {
                    stack.remove(i);
                    pause(controller);
                    // i equal to the new size means the finished activity was the top. The one
                    // below is then brought back to resumed, restarted first if it was stopped. A
                    // finish lower in the stack moves no other activity.
                    if (i == stack.size() && !stack.isEmpty() && !at(stack.get(i - 1), Lifecycle.State.RESUMED)) {
                        ActivityController<? extends Activity> below = stack.get(i - 1);
                        if (!at(below, Lifecycle.State.STARTED)) {
                            below.restart();
                        }
                        below.resume();
                    }
                    // The finished activity is stopped and destroyed only after the one below has
                    // resumed, the order a device uses.
                    stop(controller);
                    controller.destroy();
                    changed = true;
                }
            }
            if (!changed) {
                return;
            }
            // Idling runs the work the lifecycle calls posted before the next pass looks for new
            // intents and finishes.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void start(Intent intent) {
        ComponentName component = intent.getComponent();
        // Intents with no component or aimed at another package, such as a share chooser, are only
        // recorded in external.
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            external.add(intent);
            return;
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // CLEAR_TASK only marks the whole stack finishing; process() later removes, stops and
        // destroys those activities.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (ActivityController<? extends Activity> controller : stack) {
                controller.get().finish();
            }
        }
        // MainActivity is singleTask: an existing instance comes to the top and gets the intent.
        for (int i = 0; i < stack.size(); i++) {
            ActivityController<? extends Activity> controller = stack.get(i);
            // Finishing instances are skipped, so after CLEAR_TASK a new MainActivity is built
            // instead of reusing the finished one.
            if (controller.get().getClass() == type && type.getSimpleName().equals("MainActivity")
                    && !controller.get().isFinishing()) {
                // Everything above the existing instance is finished, and the current top is
                // paused before onNewIntent, as a singleTask launch does.
                for (int j = stack.size() - 1; j > i; j--) {
                    stack.get(j).get().finish();
                }
                ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
                pause(top);
                controller.newIntent(intent);
                if (!at(controller, Lifecycle.State.STARTED)) {
                    controller.restart();
                }
                controller.resume();
                return;
            }
        }
        // The old top is paused before the new activity is set up and stopped after it. That gives
        // the device order: onPause, then the new activity through onResume, then onStop.
        ActivityController<? extends Activity> previous = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (previous != null) {
            pause(previous);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        stack.add(controller);
        if (previous != null) {
            stop(previous);
        }
    }

    private static boolean at(ActivityController<? extends Activity> controller, Lifecycle.State state) {
        // The cast requires an AndroidX LifecycleOwner, and isAtLeast(STARTED) also holds for a
        // resumed activity.
        return ((LifecycleOwner) controller.get()).getLifecycle().getCurrentState().isAtLeast(state);
    }

    private static void pause(ActivityController<? extends Activity> controller) {
        // pause and stop check the state first, so calling them on an activity already paused or
        // stopped does nothing.
        if (at(controller, Lifecycle.State.RESUMED)) {
            controller.pause();
        }
    }

    private static void stop(ActivityController<? extends Activity> controller) {
        pause(controller);
        if (at(controller, Lifecycle.State.STARTED)) {
            controller.stop();
        }
    }

    /** Writes a PNG of the top activity's window to target/screens/NAME.png. */
    public File screenshot(String name) {
        Activity activity = top();
        android.view.View view = activity.getWindow().getDecorView();
        // A view not yet laid out reports 0, so 720 by 1280 is used instead.
        int width = view.getWidth() > 0 ? view.getWidth() : 720;
        int height = view.getHeight() > 0 ? view.getHeight() : 1280;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // mkdirs creates target/screens when it is missing; a later call with the same name
        // overwrites the file.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return file;
    }
}
