/*
 * Drives the device screen against a stub amplifier and a local app server. The test acts as the
 * web page by calling TypeActivity's bridge methods directly, and reads back what the app sends
 * the page from the URLs the shadowed WebView loads. setUp runs the auto-detect flow through
 * AutoDetectTest helpers and waits until the link is connected and idle, so each test starts with
 * a live socket and an empty frame log. Frames the app writes land in Amplifier.frames. The
 * device's answers reach the page one byte per URL, and received() joins them back together.
 */
package com.bravinex.pt.chs.bluetooth;

import static com.bravinex.pt.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravinex.pt.AppTestSupport;
import com.bravinex.pt.R;
import com.bravinex.pt.chs.CommonDefine;
import com.bravinex.pt.chs.activity.MainActivity;
import com.bravinex.pt.chs.activity.TypeActivity;
import com.bravinex.pt.stubs.Amplifier;
import com.bravinex.pt.stubs.AppServer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The device screen's link to the amplifier, reached by auto-detect. The page plays its part
 * through the bridge methods it calls; what the app hands the page is read from the WebView's URLs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceLinkTest.PageView.class)
public class DeviceLinkTest {
    /** Bytes DeviceID..PcCustom of the test's frames. */
    private static final byte[] HEAD = {1, 0, 3, 4, 0, 6, 0};
    /**
     * Captures the decimal value in text like jsCallNativeMethod( ' 83 '. received() reads only
     * the first match in each URL, so each URL yields at most one byte.
     */
    private static final Pattern BYTE = Pattern.compile("jsCallNativeMethod\\( ' (\\d+) '");
    private AppServer server;
    private Amplifier amp;
    private MainActivity main;
    private TypeActivity device;

    /** The WebView as the page sees it: every URL the app loads, in order. */
    @Implements(WebView.class)
    public static class PageView extends ShadowWebView {
        /**
         * A CopyOnWriteArrayList lets received() and the waitFor checks iterate the list while
         * URLs are still being added, without a ConcurrentModificationException.
         */
        static final List<String> urls = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            urls.add(url);
            // Calling through keeps ShadowWebView's own record, which setUp reads with
            // getLastLoadedUrl.
            super.loadUrl(url);
        }
    }

    @Before
    public void setUp() throws Exception {
        // The list is static, so without this it would carry the previous test's URLs into
        // received() and the contains checks.
        PageView.urls.clear();
        server = AppTestSupport.startServer();
        // The stub exists before the auto-detect starts, so the scan begun by startAndTapRadar has
        // a device at AutoDetectTest.ADDRESS.
        amp = new Amplifier("DSP-X", AutoDetectTest.ADDRESS, "DSP8A-V1.02");
        main = AutoDetectTest.startAndTapRadar();
        // The intent from AutoDetectTest.autoDetect(main) opens the device screen the way the
        // auto-detect does.
        device = Robolectric.buildActivity(TypeActivity.class, AutoDetectTest.autoDetect(main)).setup().get();
        WebView web = device.findViewById(R.id.webView);
        waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("index.html")); // package unzipped
        AppTestSupport.pageFinished(device); // the page is up
        // connected, and the idle link waits for an answer to its LED poll
        waitFor(() -> CommonDefine.ConnectState.equals("YES") && CommonDefine.U0RcvFrameFlg == 0);
        amp.frames.clear(); // the version request of the auto-detect
    }

    @After
    public void tearDown() {
        // Each test starts its own server in setUp, so each one is stopped here.
        server.stop();
    }

    /** Frames as the page writes them: "[[151,151,...],[...]]". */
    private static String ints(byte[]... frames) {
        // Example: frames {151, 1} and {2} give "151,1],[2". Callers wrap that in "[[" and "]]" to
        // make "[[151,1],[2]]".
        StringBuilder s = new StringBuilder();
        for (byte[] frame : frames) {
            s.append(s.length() > 0 ? "],[" : "");
            // The & 0xFF turns a signed byte such as -105 back into 151, the unsigned value the
            // page writes.
            for (int i = 0; i < frame.length; i++) s.append(i > 0 ? "," : "").append(frame[i] & 0xFF);
        }
        return s.toString();
    }

    /** The bytes the app has handed the page through jsCallNativeMethod. */
    private static byte[] received() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String url : PageView.urls) {
            Matcher m = BYTE.matcher(url);
            // Each matching URL adds one byte, in load order; URLs with no match are skipped.
            if (m.find()) out.write(Integer.parseInt(m.group(1)));
        }
        return out.toByteArray();
    }

    /**
     * Checks both sides of the link: the app's shared state and the stub's socket.
     */
    private static void assertDisconnected(Amplifier amp) {
        assertEquals("NO", CommonDefine.ConnectState);
        assertFalse(amp.socket.isConnected());
    }

    @Test
    public void framesFromThePageReachTheDeviceOneAnswerAtATimeAndTheAnswersReachThePage() throws Exception {
        // The connected state already reached the page during setUp.
        assertTrue(PageView.urls.contains("javascript: getConnnectionState('YES')"));
        waitFor(() -> server.connectLog.contains("dev-8a-0001"));
        byte[] first = Amplifier.frame(0xA2, HEAD, new byte[]{5});
        byte[] second = Amplifier.frame(0xA2, HEAD, new byte[]{6, 7});
        // Both frames are queued at once; the checks below show the app releases them one at a
        // time.
        device.sendData("[[" + ints(first, second) + "]]");
        device.GetU0RcvFrameFlg("YES"); // the page answers the LED poll
        // Sixteen bytes is one answer frame with no data, as the array comparison below confirms.
        waitFor(() -> received().length == 16);
        // Only the first frame has gone, because the second waits until the page reports the whole
        // answer.
        assertEquals(1, amp.frames.size());
        assertArrayEquals(first, amp.frames.get(0));
        // The page received exactly the device's 0x53 answer and no other bytes.
        assertArrayEquals(Amplifier.frame(0x53, HEAD, new byte[0]), received());

        device.GetU0RcvFrameFlg("YES"); // the page has the whole answer: the next frame goes
        // The total reaches 32 because the second frame's answer adds another 16 bytes.
        waitFor(() -> received().length == 32);
        assertArrayEquals(second, amp.frames.get(1));
        device.GetU0RcvFrameFlg("YES");
        // With the queue empty, the next confirmation makes the app tell the page that the sync
        // finished.
        waitFor(() -> PageView.urls.contains("javascript: getConnnectionState('U0SynDataSucessFlg')"));
    }

    @Test
    public void aFrameWithABadChecksumIsSentAgainWhenThePageReadsTheDevicesRefusal() throws Exception {
        byte[] bad = Amplifier.frame(0xA2, HEAD, new byte[]{5});
        // Changing one byte spoils the frame, so the device refuses it.
        bad[15]++;
        device.sendData("[[" + ints(bad) + "]]");
        device.GetU0RcvFrameFlg("YES");
        waitFor(() -> received().length == 16);
        // The refusal carries 0x52 at byte 4, where an accepted frame's answer carries 0x53.
        assertEquals(0x52, received()[4]);
        device.GetSendAgainFlg("YES");
        waitFor(() -> amp.frames.size() == 2);
        // The resend writes the same bytes again, unchanged.
        assertArrayEquals(bad, amp.frames.get(1));
    }

    @Test
    public void theConnectedRowsIconInTheDeviceListDisconnects() throws Exception {
        RecyclerView list = main.findViewById(R.id.gridView);
        ((SmartRefreshLayout) main.findViewById(R.id.srl_test)).autoRefresh();
        // A one-element array lets the lambda pass the icon it finds out to the test body.
        ImageView[] icon = new ImageView[1];
        waitFor(() -> list.getChildCount() == 2 && shadowOf((icon[0] = list.getChildAt(0).findViewById(R.id.id_imv_connect))
                .getDrawable()).getCreatedFromResId() == R.mipmap.chs_connect_press);
        icon[0].performClick();
        assertDisconnected(amp);
        // The icon switches to the disconnected drawable once the link is down.
        assertEquals(R.mipmap.chs_disconnect, shadowOf(icon[0].getDrawable()).getCreatedFromResId());
    }

    @Test
    public void thePageDisconnectsReconnectsThroughTheSearchAndBackDisconnectsAndCloses() throws Exception {
        device.sendconnect("false");
        assertDisconnected(amp);

        // A fresh stub at the same address gives the search something to find now that the first
        // socket is closed.
        Amplifier again = new Amplifier("DSP-X", AutoDetectTest.ADDRESS, "DSP8A-V1.02");
        // Location permission is granted before the search starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Cleared so that the 'YES' check below can only match the new connection.
        PageView.urls.clear();
        // The page hands over the match list ["DSP"] before it asks to connect.
        device.getMatchStrArray("[\"DSP\"]");
        device.sendconnect("true");
        AutoDetectTest.inSearch(device, AutoDetectTest::pickFirst);
        waitFor(() -> PageView.urls.contains("javascript: getConnnectionState('YES')"));
        assertTrue(again.socket.isConnected());

        // Back both closes the link and finishes the screen.
        device.back();
        assertDisconnected(again);
        assertTrue(device.isFinishing());
    }

    @Test
    public void ledFramesFromThePageAreSentInTurnWhileNothingIsQueued() throws Exception {
        byte[] host = Amplifier.frame(0xA2, HEAD, new byte[]{1, 2});
        byte[] cascade = Amplifier.frame(0xA2, HEAD, new byte[]{3, 4});
        // The host LED frame goes in as raw bytes. The cascade frame goes in as JSON with
        // isCascade 1 and the frame's unsigned values.
        device.iOSSendLEDData(host);
        device.SendCascadeLEDData("{\"isCascade\":1,\"cascadeLEDBuffer\":[" + ints(cascade) + "]}");
        // Each confirmation releases one LED frame: the host frame first, then the cascade frame.
        device.GetU0RcvFrameFlg("YES");
        waitFor(() -> amp.frames.size() == 1);
        device.GetU0RcvFrameFlg("YES");
        waitFor(() -> amp.frames.size() == 2);
        assertArrayEquals(host, amp.frames.get(0));
        assertArrayEquals(cascade, amp.frames.get(1));
    }
}
