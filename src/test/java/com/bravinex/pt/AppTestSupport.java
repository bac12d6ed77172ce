package com.bravinex.pt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.bravinex.pt.chs.activity.MainActivity;
import com.bravinex.pt.chs.bluetooth.ServiceOfCom;

import com.bravinex.pt.stubs.AppServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Shared by the tests: the server stand-in on a free port, and waiting for work on other threads. */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /** Starts the server stand-in and points the app's "app.server.url" setting at it. */
    public static AppServer startServer() throws Exception {
        AppServer server = new AppServer(0);
        server.start();
        System.setProperty("app.server.url", server.url());
        return server;
    }

    /**
     * Starts the app as the launcher does. As on a device, MainActivity's bindService creates
     * ServiceOfCom, whose onBind returns null, so onServiceConnected is never called.
     */
    public static MainActivity launchMain() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, ServiceOfCom.class));
        Robolectric.buildService(ServiceOfCom.class).create();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
            Thread.sleep(20);
        }
    }
}
