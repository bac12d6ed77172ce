/*
 * Runs M08's MainActivity against an M08Amplifier object. It checks what taps and keys do on the
 * device and on screen: the Bluetooth switch, music controls, preset choice and volume keys. Each
 * test calls start, which launches the app with a fresh service and walks the connect flow, so the
 * device data is read before any tap. tearDown stops the service and closes the amplifier, so no
 * send thread or link carries into the next test.
 */
package com.ap.mt.m08.main;

import static com.bravinex.pt.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ap.mt.m08.M08TestSupport;
import com.ap.mt.m08.R;
import com.ap.mt.m08.datastruct.DataStruct;
import com.ap.mt.m08.operation.DataOptUtil;
import com.bravinex.pt.stubs.M08Amplifier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.Charset;

/** What the M08 app does from its MainActivity, each run as a user taps, with the M08 amplifier stand-in. */
@RunWith(RobolectricTestRunner.class)
public class M08MainActivityTest {
    private M08Amplifier amp;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        amp = new M08Amplifier("DSP M08", "00:11:22:AA:BB:08");
    }

    @After
    public void tearDown() throws Exception {
        M08TestSupport.stopService();
        amp.close();
    }

    /**
     * Launch and connect run in each test, not in setUp, so a test can set device data on amp
     * first.
     */
    private void start() throws InterruptedException {
        main = M08TestSupport.launchMain();
        M08TestSupport.connect(main, amp);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Waits until the device has received a frame of this type and data type (and channel). */
    private void waitForFrame(int frameType, int dataType, int channel) throws InterruptedException {
        // In a frame, byte 4 holds the frame type, read unsigned, byte 7 the data type and byte 8
        // the channel.
        waitFor(() -> amp.frames.stream().anyMatch(f -> (f[4] & 0xFF) == frameType && f[7] == dataType && f[8] == channel));
    }

    @Test
    public void bluetoothSwitchConnectsAndDisconnects() throws Exception {
        start();
        View mask = main.findViewById(R.id.id_main_inputsource).findViewById(R.id.mengceng);
        waitFor(() -> mask.getVisibility() == View.GONE); // the source rows open once the data is read
        waitForFrame(DataOptUtil.FRAME_READ, DataOptUtil.DT_SYSTEM, 0);

        main.findViewById(R.id.common_bluetooth).findViewById(R.id.id_img_switch).performClick();
        // Clicking the switch while connected disconnects, and the mask over the source row
        // returns.
        waitFor(() -> mask.getVisibility() == View.VISIBLE);
    }

    @Test
    public void musicControlsReachTheDeviceAndItsStatusIsShown() throws Exception {
        amp.data.SYS.input_source = 0x05; // USB: play mode and seek are offered
        start();
        main.findViewById(R.id.id_img_next_song).performClick();
        // Track names come from the amplifier's status replies; next then last returns to Track 1.
        waitFor(() -> text(R.id.id_txt_song_name).equals("Track 2"));
        main.findViewById(R.id.id_img_last_song).performClick();
        waitFor(() -> text(R.id.id_txt_song_name).equals("Track 1"));

        ImageView play = main.findViewById(R.id.id_img_play_mode);
        // The first click sets play mode 2 both on the device and in the app's received copy; the
        // second returns it to 0 and tags the button unselect.
        play.performClick();
        waitFor(() -> amp.status.usb_play_mode == 2 && DataStruct.RcvDeviceData.returnPC.usb_play_mode == 2);
        play.performClick();
        waitFor(() -> amp.status.usb_play_mode == 0 && "unselect".equals(play.getTag()));

        ImageView mode = main.findViewById(R.id.id_play_mode);
        mode.performClick();
        waitFor(() -> shadowOf(mode.getDrawable()).getCreatedFromResId() == R.drawable.loop);

        View seek = main.findViewById(R.id.id_time_sb_val);
        // Down, move and up at the bar's middle, y 5, make one seek; the device then holds 100 and
        // the start time shows 01:40, which is 100 seconds as minutes:seconds.
        float x = seek.getWidth() / 2f;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            seek.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 5, 0));
        }
        waitFor(() -> amp.status.current_progress_time == 100 && text(R.id.id_txt_song_start).equals("01:40"));
    }

    @Test
    public void presetPickAsksTheDeviceAndShowsItsAnswer() throws Exception {
        // Before start, preset 3 on the device gets user group 11's name as GBK bytes and
        // PresetClearSW 3, so the app reads them when the preset is read.
        DataStruct.DeviceData rock = amp.preset(3);
        byte[] name = "Mine".getBytes(Charset.forName("GBK"));
        for (int i = 0; i < name.length; i++) rock.SYS.UserGroup[11][i] = name[i];
        rock.SYS.PresetClearSW = 3;
        start();
        main.findViewById(R.id.m08app_tab_eq).performClick();
        View userRow = main.findViewById(R.id.id_ly1).findViewWithTag(11);
        assertTrue(!userRow.isShown());

        View rockRow = main.findViewById(R.id.id_ly1).findViewWithTag(3);
        rockRow.performClick();
        waitForFrame(DataOptUtil.FRAME_READ, DataOptUtil.DT_PRESET, 3);
        // After preset 3 is read, user row 11 shows and the mask covers the EQ page; the tapped
        // row then shows the using text.
        waitFor(() -> userRow.isShown() && main.findViewById(R.id.id_Mask).isShown());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.using), ((TextView) rockRow).getText().toString());
    }

    @Test
    public void volumeKeyChangesTheMainVolumeWithThePopupAndSendsIt() throws Exception {
        start();
        // The volume is read from the app's received data, so the test holds for any start value.
        int volume = DataStruct.RcvDeviceData.SYS.main_vol;
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // The latest popup is the one the key opened; its gain text shows the new value at once,
        // before the device has it.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(String.valueOf(volume + 1), ((TextView) popup.findViewById(R.id.txt_gain)).getText().toString());
        waitFor(() -> amp.data.SYS.main_vol == volume + 1);

        // A screen left while its popup shows takes the popup with it.
        ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
        about.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Pause, stop and destroy run the screen's full close, after which the popup must no
        // longer show.
        about.pause().stop().destroy();
        assertFalse(shown.isShowing());
    }
}
