package com.bravinex.pt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.ap.mt.m08.datastruct.DataStruct;
import com.ap.mt.m08.datastruct.MacCfg;
import com.bravinex.pt.chs.CommonDefine;
import com.bravinex.pt.chs.activity.MainActivity;
import com.bravinex.pt.chs.activity.TypeActivity;
import com.bravinex.pt.chs.bluetooth.ServiceOfCom;
import com.bravinex.pt.chs.file.Tool;

import com.bravinex.pt.stubs.AppServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Shared by the tests: the server stand-in on a free port, and waiting for work on other threads. */
public final class AppTestSupport {
    private static ServiceController<ServiceOfCom> service;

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
     * ServiceOfCom, whose onBind returns null, so onServiceConnected is never called. The previous
     * test's service is destroyed first, so one send thread runs at a time.
     */
    public static MainActivity launchMain() {
        return launchMain(null);
    }

    /** The same, started instead by a file opened with the app (ACTION_VIEW of data) when data is set. */
    public static MainActivity launchMain(Uri data) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, ServiceOfCom.class));
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false); // nor does unbinding, on a device
        try {
            if (service != null) service.destroy(); // ends its send thread
        } catch (IllegalArgumentException e) {
            // its receiver went with the previous test's application; the thread is already told to end
        }
        resetLink();
        service = Robolectric.buildService(ServiceOfCom.class).create();
        Intent launch = data == null ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent(Intent.ACTION_VIEW, data, app, MainActivity.class);
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    /** Puts an unpacked H5 package (<savePath>/zip/<macName>/index.html) in place, so none is downloaded. */
    public static void unpackedPackage(String macName) throws IOException {
        File page = new File(Tool.getSavePath(RuntimeEnvironment.getApplication()), "zip/" + macName + "/index.html");
        page.getParentFile().mkdirs();
        Files.write(page.toPath(), "<html></html>".getBytes());
    }

    /** Opens the device screen as a device-list click does when the package is already unpacked. */
    public static TypeActivity openDeviceScreen(String macName, String uuid) throws IOException {
        unpackedPackage(macName);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TypeActivity.class)
                .putExtra("deviceName", macName).putExtra("uuid", uuid);
        return Robolectric.buildActivity(TypeActivity.class, intent).setup().get();
    }

    /**
     * Empties the FileProvider's static cache of shared folders: every test has new app folders,
     * so folders cached by an earlier test would refuse this test's files.
     */
    public static void freshFileProvider() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** What the app last loaded into the device screen's WebView: its latest "javascript:" call. */
    public static String lastPageCall(Activity typeActivity) {
        return shadowOf((WebView) typeActivity.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    /** The Bluetooth link's process-wide state as at a fresh start: no link, empty queue, flags cleared. */
    private static void resetLink() {
        ServiceOfCom.disconnectSet();
        CommonDefine.U0RcvFrameFlg = 0;
        CommonDefine.BTS_Again = false;
        CommonDefine.MacType = "";
        CommonDefine.hostsLEDBuffer = CommonDefine.cascadeLEDBuffer = null;
        CommonDefine.isCascade = CommonDefine.intLEDLoop = 0;
        DataStruct.U0HeadFlg = DataStruct.U0HeadCnt = DataStruct.U0DataCnt = 0;
        ServiceOfCom.mCurrentAutoConnectionCallBack = ServiceOfCom.mCurrentAutoConnection = false;
        ServiceOfCom.mCurrentDeviceNonsupport = false;
        MacCfg.DeviceVerString = "";
    }

    /**
     * The WebView's part: the page has loaded. Returns the app's last call to the page, then runs
     * the main looper's clock until the app's 900 ms welcome task and slide have ended, so that no
     * task of this page is left to run in a later test (it would reach that test's page through
     * TypeActivity's static webView).
     */
    public static String pageFinished(TypeActivity page) throws InterruptedException {
        WebView web = page.findViewById(R.id.webView);
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        String call = lastPageCall(page);
        View cover = page.findViewById(R.id.rl_welcome);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return cover.getVisibility() == View.GONE && web.getVisibility() == View.VISIBLE;
        });
        return call;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor(10, condition);
    }

    /** Runs the main looper until the condition holds; fails after the given seconds. */
    public static void waitFor(int seconds, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
            Thread.sleep(20);
        }
    }
}
