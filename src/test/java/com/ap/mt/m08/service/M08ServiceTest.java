package com.ap.mt.m08.service;

import static com.bravinex.pt.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ap.mt.m08.M08TestSupport;
import com.ap.mt.m08.datastruct.DataStruct;
import com.ap.mt.m08.datastruct.MacCfg;
import com.ap.mt.m08.operation.DataOptUtil;
import com.bravinex.pt.stubs.M08Amplifier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** M08's ServiceOfCom with the amplifier stand-in, connected by the broadcast the device list sends. */
@RunWith(RobolectricTestRunner.class)
public class M08ServiceTest {
    private M08Amplifier amp;

    @Before
    public void setUp() throws Exception {
        amp = new M08Amplifier("DSP M08", "00:11:22:AA:BB:08");
        // The volume is set before connecting, so the read-back on connect can be checked against
        // 30.
        amp.data.SYS.main_vol = 30;
        M08TestSupport.startService();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ServiceOfCom.ACTION_CONNECT)
                .putExtra("msg", ServiceOfCom.MSG_CONNECT).putExtra("address", amp.device.getAddress()));
        // The tests rely on this flag to know that the first read of the device data has finished.
        waitFor(() -> DataStruct.U0SynDataSucessFlg);
    }

    @After
    public void tearDown() throws Exception {
        M08TestSupport.stopService();
        amp.close();
    }

    @Test
    public void readsTheDeviceThenSendsAQueuedFrameAndParsesTheStatus() throws Exception {
        assertEquals("M08-V1.0.00", MacCfg.DeviceVerString);
        assertEquals(30, DataStruct.RcvDeviceData.SYS.main_vol);
        // Both copies are filled on connect, so only changes made later differ.
        assertEquals(30, DataStruct.SendDeviceData.SYS.main_vol);

        DataStruct.RcvDeviceData.SYS.High_Vol = 50;
        DataOptUtil.ComparedToSendData(true);
        waitFor(() -> amp.data.SYS.High_Vol == 50);
        amp.status.song_name = "Song";
        waitFor(() -> DataStruct.RcvDeviceData.returnPC.song_name.equals("Song"));
    }

    @Test
    public void aFrameTheDeviceNeverAnswersDropsTheLink() throws Exception {
        // With answering off, the next-track frame gets no reply. The link must then drop and the
        // queue must be left empty.
        amp.setAnswering(false);
        DataOptUtil.SendLastAndNext(DataOptUtil.MUSIC_NEXT);
        waitFor(() -> !DataStruct.isConnecting);
        assertTrue(DataStruct.SendbufferList.isEmpty());
    }
}
