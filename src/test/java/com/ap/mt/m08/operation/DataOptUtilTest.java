/*
 * Unit tests of DataOptUtil working directly on DataStruct's static received and send copies and
 * on its SendbufferList queue. ComparedToSendData turns differences between the copies into queued
 * write frames, and FillRecDataStruct takes a device answer into the copies. Each test starts from
 * fresh copies and an empty queue.
 */
package com.ap.mt.m08.operation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ap.mt.m08.datastruct.DataStruct;

import org.junit.Before;
import org.junit.Test;

/** The frames DataOptUtil queues and the answers it takes. */
public class DataOptUtilTest {

    @Before
    public void setUp() {
        // The state is static, so without this reset values and queued frames would carry over
        // from the previous test.
        DataStruct.RcvDeviceData = new DataStruct.DeviceData();
        DataStruct.SendDeviceData = new DataStruct.DeviceData();
        DataStruct.SendbufferList.clear();
    }

    @Test
    public void aChangedSettingGivesOneValidFrameAndNothingChangedGivesNone() {
        // Two equal fresh copies must produce no frame.
        DataOptUtil.ComparedToSendData(true);
        assertTrue(DataStruct.SendbufferList.isEmpty());

        DataStruct.RcvDeviceData.OUT_CH[2].h_freq = 120;
        DataOptUtil.ComparedToSendData(true);
        // The repeated call must add nothing: the size stays 1, so the first call left no
        // difference behind.
        DataOptUtil.ComparedToSendData(true);
        assertEquals(1, DataStruct.SendbufferList.size());
        byte[] f = DataStruct.SendbufferList.get(0);
        // The payload length is little-endian in bytes 12 and 13. For example, bytes 0x20 and 0x00
        // give a length of 32.
        int len = (f[12] & 0xFF) | (f[13] & 0xFF) << 8, sum = 0;
        // The checksum is the XOR of every byte from index 4 up to the end of the payload.
        for (int i = 4; i < 14 + len; i++) sum ^= f[i] & 0xFF;
        // The checked layout is four start bytes, the frame type at 4, the data type at 7, channel
        // 2 at 8, the checksum right after the payload, then 0xAA. The total is 16 plus the
        // payload length: 14 header bytes, the checksum and the end byte.
        assertArrayEquals(new int[]{0x97, 0x97, 0x97, 0xEE, DataOptUtil.FRAME_WRITE, DataOptUtil.DT_OUTPUT, 2, sum, 0xAA, 16 + len},
                new int[]{f[0] & 0xFF, f[1] & 0xFF, f[2] & 0xFF, f[3] & 0xFF, f[4] & 0xFF, f[7], f[8], f[14 + len] & 0xFF, f[15 + len] & 0xFF, f.length});
        int[] data = new int[len];
        for (int i = 0; i < len; i++) data[i] = f[14 + i] & 0xFF;
        // Decoding the payload into a fresh channel 2 shows that the changed high frequency
        // travelled in the frame.
        DataStruct.OutputChannel sent = new DataStruct.DeviceData().OUT_CH[2];
        DataStruct.decode(sent, data);
        assertEquals(120, sent.h_freq);
    }

    @Test
    public void aPresetAnswerFillsBothCopies() {
        DataStruct.DeviceData preset = new DataStruct.DeviceData();
        preset.SYS.PresetClearSW = 4;
        preset.OUT_CH[4].l_freq = 63;
        int[] data = DataStruct.encode(preset);

        // An answer for preset 4 must be accepted and written to both copies. The copies then
        // match, and the comparison below must queue nothing.
        assertTrue(DataOptUtil.FillRecDataStruct(DataOptUtil.DT_PRESET, 4, data, data.length));
        assertTrue(DataStruct.same(preset, DataStruct.RcvDeviceData));
        assertTrue(DataStruct.same(preset, DataStruct.SendDeviceData));
        DataOptUtil.ComparedToSendData(true);
        assertTrue(DataStruct.SendbufferList.isEmpty());
    }
}
