package tube.freemusic.player;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.squareup.picasso.Picasso;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.lang.reflect.Field;
import java.security.Security;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.StandInServer;
import tube.freemusic.player.player.PlayerService;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, for the tests and the start command: the stand-in server answers for the outside
 * services (stubs/server), and this does what a device would: it grants the overlay permission,
 * creates, starts and stops the services the app asks for, lists them as running, and runs the
 * main looper while the app's background work completes.
 */
public final class Device {
    private static final Map<String, ServiceController<? extends Service>> running = new LinkedHashMap<>();
    private static Intent lastStarted;

    private Device() {
    }

    /** Call before the app is used: starts the stand-in server once per test JVM. */
    public static void boot() {
        if (System.getProperty("standin.running") == null) {
            // A host lookup fails on an interrupted thread (ExoPlayer interrupts the loader of a load it
            // cancels); the JVM must not keep that failure for later lookups of the stand-in's hosts.
            Security.setProperty("networkaddress.cache.negative.ttl", "0");
            try {
                StandInServer.start(80, 443, new File("target/standin.p12"), "changeit".toCharArray(),
                        new File("stubs/server/data.json"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("standin.running", "true");
        }
        ShadowSettings.setCanDrawOverlays(true);
        // On a device, unbinding a service calls no onServiceDisconnected.
        shadowOf(TubeApplication.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
        // What the last test left playing ends with its process: a fresh app has no player or service.
        if (TubeApplication.getYoutubePlayer() != null) {
            TubeApplication.getYoutubePlayer().destroy();
        }
        TubeApplication.setYoutubePlayer(null);
        TubeApplication.setPlayerService(null);
        PlayerService.playerService = null;
        running.clear();
        lastStarted = null;
        // Nor a Picasso: the JVM's one keeps the last test's dispatcher queue, whose delayed batch
        // counts on the clock that each test starts again, so no image would arrive.
        try {
            Field singleton = Picasso.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
            Field picasso = TubeApplication.class.getDeclaredField("picasso");
            picasso.setAccessible(true);
            picasso.set(null, Picasso.with(TubeApplication.getApplication()));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static <T extends Service> T service(Class<T> serviceClass) {
        ServiceController<? extends Service> controller = running.get(serviceClass.getName());
        return controller == null ? null : serviceClass.cast(controller.get());
    }

    /** Runs the app until nothing is due: the main looper, and the services it starts or stops. */
    public static void settle() {
        for (int i = 0; i < 100 && runServices(); i++) {
            runLooper();
        }
        runLooper();
        runServices();
    }

    /**
     * Runs the main looper's due tasks one by one, each after the services asked for before it was
     * posted: on a device a binding's connection comes after its service is created, also when a
     * background thread starts and binds it.
     */
    private static void runLooper() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (!looper.isIdle()) {
            runServices();
            looper.runOneTask();
        }
    }

    /** Lets time pass (ms) as the app runs. */
    public static void advance(long ms) {
        for (long t = 0; t < ms; t += 50) {
            settle();
            ShadowSystemClock.advanceBy(Duration.ofMillis(50));
        }
        settle();
    }

    /** Runs the app, moving the clock on in small steps, until the condition holds (10 s of real time at most). */
    public static boolean waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                settle();
                if (condition.call()) {
                    return true;
                }
                ShadowSystemClock.advanceBy(Duration.ofMillis(10));
                Thread.sleep(10);
            }
            settle();
            return condition.call();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Delivers the service starts and stops asked for so far, without running the looper (a test may
     * call it from a callback).
     */
    @SuppressWarnings("unchecked")
    public static boolean runServices() {
        TubeApplication app = TubeApplication.getApplication();
        boolean changed = false;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            changed = true;
            // Robolectric lists a bindService's intent as started too; the app binds with the intent
            // it has just started the service with, and a binding delivers no start command.
            if (intent == lastStarted) {
                continue;
            }
            lastStarted = intent;
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = running.get(name);
            if (controller == null) {
                try {
                    controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                running.put(name, controller);
                controller.get().onCreate();
            }
            controller.get().onStartCommand(intent, 0, 1);
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            changed |= stop(intent.getComponent().getClassName());
        }
        for (String name : new ArrayList<>(running.keySet())) {
            if (shadowOf(running.get(name).get()).isStoppedBySelf()) {
                changed |= stop(name);
            }
        }
        if (changed) {
            List<ActivityManager.RunningServiceInfo> infos = new ArrayList<>();
            for (ServiceController<? extends Service> controller : running.values()) {
                ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
                info.service = new android.content.ComponentName(app, controller.get().getClass());
                infos.add(info);
            }
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(infos);
        }
        return changed;
    }

    private static boolean stop(String name) {
        ServiceController<? extends Service> controller = running.remove(name);
        if (controller != null) {
            controller.get().onDestroy();
        }
        return controller != null;
    }
}
