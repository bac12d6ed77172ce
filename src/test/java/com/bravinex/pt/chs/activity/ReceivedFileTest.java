/*
 * Delivers effect files from the test server to MainActivity as ACTION_VIEW file uris, either at
 * launch or to the running activity through onNewIntent, and follows what happens through dialogs
 * and the started TypeActivity. The helpers run in a fixed order. sentFile copies the file into
 * the app's files dir. openWhileRunning then waits for the device list, unpacks the package and
 * sets the CommonDefine connection globals before delivering the file. Finally,
 * assertPageGotTheFile checks the last page call once the page has had a second to run.
 */
package com.bravinex.pt.chs.activity;

import static com.bravinex.pt.AppTestSupport.lastPageCall;
import static com.bravinex.pt.AppTestSupport.launchMain;
import static com.bravinex.pt.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.bravinex.pt.AppTestSupport;
import com.bravinex.pt.R;
import com.bravinex.pt.chs.CommonDefine;
import com.bravinex.pt.stubs.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

/** An effect file opened with the app: brand check, the model's screen, and the data handed to its page. */
@RunWith(RobolectricTestRunner.class)
public class ReceivedFileTest {
    private AppServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The server's effect file as another phone would send it, saved on this one; its file uri. */
    private Uri sentFile(String name) throws Exception {
        // The file is saved under its own name in getFilesDir, and Files.copy throws if that file
        // already exists, so each name can be fetched only once per test.
        File file = new File(app.getFilesDir(), name);
        try (InputStream in = new URL(server.url() + "effect/" + name).openStream()) {
            Files.copy(in, file.toPath());
        }
        return Uri.fromFile(file);
    }

    /**
     * The device list loaded, the DSP-8A package in place, DSP-8A connected or not, and the file
     * delivered to the running app.
     */
    private MainActivity openWhileRunning(String name, boolean connected) throws Exception {
        MainActivity main = launchMain();
        RecyclerView list = main.findViewById(R.id.gridView);
        // Two items in the list means the server's device list has arrived; only after that are
        // the package and the CommonDefine globals set.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        AppTestSupport.unpackedPackage("DSP-8A");
        // ConnectState is the string YES or NO, chosen by connected, and the two running-app tests
        // take different paths on it.
        CommonDefine.MacType = "DSP-8A";
        CommonDefine.ConnectState = connected ? "YES" : "NO";
        return newIntent(main, name);
    }

    private MainActivity newIntent(MainActivity main, String name) throws Exception {
        // callActivityOnNewIntent hands the file to main as a new intent, without relaunching the
        // activity.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, new Intent(Intent.ACTION_VIEW, sentFile(name)));
        return main;
    }

    private static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_msg)).getText().toString();
    }

    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive).performClick();
    }

    /** Starts the device screen MainActivity asked for; checks it is DSP-8A's. */
    private static TypeActivity openedScreen(MainActivity main, String flag) {
        // The extras name the model and uuid of the device that matches the file. The boolean flag
        // tells how the screen was opened: isNewAudioData after a confirmed prompt, or matching
        // when that model is connected.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals("DSP-8A", opened.getStringExtra("deviceName"));
        assertEquals("dev-8a-0001", opened.getStringExtra("uuid"));
        assertTrue(opened.getBooleanExtra(flag, false));
        return Robolectric.buildActivity(TypeActivity.class, opened).setup().get();
    }

    private static void assertPageGotTheFile(TypeActivity page) {
        // Advances the main looper by one second, so delayed work on the page has run before the
        // last call is read; Online effect is the text inside the server's effect files.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String call = lastPageCall(page);
        assertTrue(call, call.startsWith("javascript:getNewAudioData(") && call.contains("Online effect"));
    }

    @Test
    public void fileForAnotherMachineOpensItsScreenAfterConfirmingAndReachesThePage() throws Exception {
        // With no connection, the file first raises the L_SSM_RecSEFFileMsg prompt. After it is
        // confirmed, the new screen is reported connected with setSlaveStatus(true) before the
        // page is checked.
        MainActivity main = openWhileRunning("Club.seff", false);
        assertEquals(main.getString(R.string.L_SSM_RecSEFFileMsg), message());
        confirm();

        TypeActivity page = openedScreen(main, "isNewAudioData");
        page.setSlaveStatus(true);
        assertPageGotTheFile(page);
    }

    @Test
    public void fileForTheConnectedMachineOpensItsScreenWithMatching() throws Exception {
        // When connected, the screen opens with no prompt before it; a dialog raised after the
        // screen has run for a second is confirmed before the check.
        MainActivity main = openWhileRunning("Live.seff", true);

        TypeActivity page = openedScreen(main, "matching");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        confirm();
        assertPageGotTheFile(page);
    }

    @Test
    public void wrongBrandShowsFileErrorAndMissingPackageShowsAddHint() throws Exception {
        server.set("upgrade.appList.0.version", "0"); // no upgrade dialog before the file
        // Granting these permissions up front keeps the launch from settling on a permission
        // request, so the file's dialog can be reached.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE);
        // Here the file is handed over at launch rather than as a new intent, and a file with the
        // wrong brand ends at L_FileError.
        MainActivity main = launchMain(sentFile("Foreign.seff"));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && message().equals(main.getString(R.string.L_FileError)));
        confirm();

        // Other.seff names a model with no unpacked package, so the message is L_SSM_DOWN followed
        // by that model's name.
        newIntent(main, "Other.seff");
        assertEquals(main.getString(R.string.L_SSM_DOWN) + "DSP-4B", message());
    }
}
