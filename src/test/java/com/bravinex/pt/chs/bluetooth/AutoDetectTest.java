/*
 * Drives the Bluetooth search from MainActivity with an Amplifier on the socket at ADDRESS, which
 * answers the version request with its version string, and checks the panels, texts and the screen
 * that opens. The static helpers are steps taken in order. startAndTapRadar launches the app and
 * taps the radar. inSearch builds the search activity the host started, pausing and resuming the
 * host around it. pickAndAskVersion picks the first device and lets the delayed version request go
 * out. autoDetect waits for the matching device screen to be started. Apart from the UI,
 * MacCfg.DeviceVerString shows the version the app read.
 */
package com.bravinex.pt.chs.bluetooth;

import static com.bravinex.pt.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.ap.mt.m08.datastruct.MacCfg;
import com.bravinex.pt.AppTestSupport;
import com.bravinex.pt.R;
import com.bravinex.pt.chs.activity.MainActivity;
import com.bravinex.pt.chs.activity.TypeActivity;
import com.bravinex.pt.chs.bluetooth.spp_ble.DeviceListActivity;
import com.bravinex.pt.stubs.Amplifier;
import com.bravinex.pt.stubs.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.Consumer;

/** The Bluetooth search and auto-detect, with the amplifier stand-in on the Bluetooth socket. */
@RunWith(RobolectricTestRunner.class)
public class AutoDetectTest {
    static final String ADDRESS = "00:11:22:AA:BB:CC";
    /**
     * VERSION_REQUEST frames this head with command 0xA2 and an empty body, and the tests compare
     * it byte for byte with the first frame the amplifier received.
     */
    private static final byte[] VERSION_HEAD = {1, 0, 9, 4, 0, 6, 0}; // DataType 9, ChannelID 4
    private static final byte[] VERSION_REQUEST = Amplifier.frame(0xA2, VERSION_HEAD, new byte[0]);
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the search host started, with host paused under it; runs action on it, then host resumes. */
    static void inSearch(Activity host, Consumer<DeviceListActivity> action) {
        // The started intent is read before the search is built, and host goes through pause and
        // resume around the search, as when another activity covers it.
        Intent search = shadowOf(host).getNextStartedActivity();
        assertEquals(DeviceListActivity.class.getName(), search.getComponent().getClassName());
        Instrumentation os = InstrumentationRegistry.getInstrumentation();
        os.callActivityOnPause(host);
        action.accept(Robolectric.buildActivity(DeviceListActivity.class, search).setup().get());
        os.callActivityOnResume(host);
    }

    static void pickFirst(DeviceListActivity search) {
        // Clicks row 0 of the search list, the only amplifier in each test.
        shadowOf((ListView) search.findViewById(R.id.chs_device_list)).performItemClick(0);
    }

    /** Starts the app, waits for its device list and its permission request (left open), taps the radar. */
    static MainActivity startAndTapRadar() throws Exception {
        MainActivity main = AppTestSupport.launchMain();
        RecyclerView list = main.findViewById(R.id.gridView);
        // the start settles on its permission request, left unanswered
        waitFor(() -> list.getChildCount() == 2 && shadowOf(main).getNextStartedActivity() != null);
        main.findViewById(R.id.radar_View).performClick();
        return main;
    }

    /** Picks the amplifier in the search, waits for the link and lets the version request go (1 s later). */
    private static TextView pickAndAskVersion(MainActivity main) throws Exception {
        inSearch(main, AutoDetectTest::pickFirst);
        TextView progress = main.findViewById(R.id.tv_sync_data_progress);
        waitFor(() -> text(progress).equals(main.getString(R.string.Auto_Search_BT_Checked)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return progress;
    }

    /** The search with the amplifier answering "DSP8A-V1.02": the device screen main opens. */
    static Intent autoDetect(MainActivity main) throws Exception {
        TextView progress = pickAndAskVersion(main);
        // The version DSP8A-V1.02 maps to the 8A model, announced as its name plus
        // Auto_Search_Application_Startup. After two more seconds, the wait polls
        // getNextStartedActivity and keeps the first non-null intent.
        waitFor(() -> text(progress).equals("DSP-8A" + main.getString(R.string.Auto_Search_Application_Startup)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A one-slot array lets the lambda store the intent it found, because a local captured by
        // a lambda must be effectively final.
        Intent[] opened = new Intent[1];
        waitFor(() -> (opened[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(main.getString(R.string.Auto_Search_Current_Devide) + "DSP-8A",
                text(main.findViewById(R.id.tv_Auto_Succeed)));
        return opened[0];
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void theSearchConnectsThePickedAmplifierAndOpensTheDeviceMatchingItsVersion() throws Exception {
        Amplifier amp = new Amplifier("DSP-X", ADDRESS, "DSP8A-V1.02");
        Intent opened = autoDetect(startAndTapRadar());
        assertEquals(TypeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("DSP-8A", opened.getStringExtra("deviceName"));
        assertEquals("dev-8a-0001", opened.getStringExtra("uuid"));
        assertArrayEquals(VERSION_REQUEST, amp.frames.get(0));
    }

    @Test
    public void backFromTheSearchStopsTheRadarAndAPickShowsTheConnectingPanel() throws Exception {
        new Amplifier("DSP-X", ADDRESS, "DSP8A-V1.02");
        MainActivity main = startAndTapRadar();
        // While the search runs, the loading text shows. Backing out of the search hides it and
        // shows tv_Search_Click, which starts the search again.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_Search_Loading).getVisibility());
        inSearch(main, DeviceListActivity::onBackPressed);
        assertEquals(View.GONE, main.findViewById(R.id.tv_Search_Loading).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_Search_Click).getVisibility());

        main.findViewById(R.id.tv_Search_Click).performClick();
        inSearch(main, AutoDetectTest::pickFirst);
        // A pick shows the auto-search panel with the Connecting text before the link is made.
        assertEquals(View.VISIBLE, main.findViewById(R.id.rlayout_Auto_Search).getVisibility());
        assertEquals(main.getString(R.string.Auto_Search_BT_Connecting), text(main.findViewById(R.id.tv_sync_data_progress)));
    }

    @Test
    public void anAmplifierThatNeverAnswersTheVersionRequestIsNotSupported() throws Exception {
        Amplifier amp = new Amplifier("DSP-X", ADDRESS, "DSP8A-V1.02");
        // With answering off, the app never gets a version, and the 30 s limit covers its whole
        // resend cycle. After that the text turns to Auto_Search_Device_Nonsupport, and 1.5 s
        // later the panel hides and the search button returns.
        amp.setAnswering(false);
        MainActivity main = startAndTapRadar();
        TextView progress = pickAndAskVersion(main);
        waitFor(30, () -> text(progress).equals(main.getString(R.string.Auto_Search_Device_Nonsupport)));
        assertEquals(5, amp.frames.size()); // the request and four resends, one each 5 s without an answer
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.GONE, main.findViewById(R.id.rlayout_Auto_Search).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_Search_Click).getVisibility());
    }

    @Test
    public void anAnswerThatBreaksOffIsDroppedAndTheRequestSentAgain() throws Exception {
        Amplifier amp = new Amplifier("DSP-X", ADDRESS, "DSP8A-V1.02");
        amp.setAnswering(false);
        MainActivity main = startAndTapRadar();
        TextView progress = pickAndAskVersion(main);
        waitFor(() -> amp.frames.size() == 1);
        // Only the first 10 bytes of a full 0x53 answer frame are sent, and the app must not take
        // this truncated frame as the version. The model name shows only after the next request,
        // leaving two request frames in all.
        amp.send(Arrays.copyOf(Amplifier.frame(0x53, VERSION_HEAD, "DSP8A-V1.02".getBytes()), 10));
        amp.setAnswering(true);
        waitFor(() -> text(progress).startsWith("DSP-8A")); // the resend 5 s later is answered in full
        assertEquals(2, amp.frames.size());
    }

    @Test
    public void aConnectionThatFailsIsReported() throws Exception {
        new Amplifier("DSP-X", ADDRESS, "DSP8A-V1.02").socket.close(); // out of range: the connect fails
        MainActivity main = startAndTapRadar();
        inSearch(main, AutoDetectTest::pickFirst);
        TextView progress = main.findViewById(R.id.tv_sync_data_progress);
        // With the socket closed before the app starts, the pick ends at Auto_Search_BT_Fail, and
        // the panel hides 1.5 s later.
        waitFor(() -> text(progress).equals(main.getString(R.string.Auto_Search_BT_Fail)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.GONE, main.findViewById(R.id.rlayout_Auto_Search).getVisibility());
    }

    @Test
    public void aVersionMatchingNoDeviceLeavesTheSearchPanelUp() throws Exception {
        // A version matching no known device is still read into MacCfg.DeviceVerString. Two
        // seconds later the progress still shows Checked, the search panel is up, and the success
        // panel stays hidden.
        new Amplifier("DSP-X", ADDRESS, "DSP9Z-V0.01");
        MainActivity main = startAndTapRadar();
        TextView progress = pickAndAskVersion(main);
        waitFor(() -> MacCfg.DeviceVerString.startsWith("DSP9Z-V0.01"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(main.getString(R.string.Auto_Search_BT_Checked), text(progress));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rlayout_Auto_Search).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rlayout_Auto_Succeed).getVisibility());
    }
}
