// A stand-in for the M08 amplifier: the plain Amplifier stand-in taught the M08 frames
// (DataOptUtil's protocol notes). It stores the settings and preset groups written to it, answers
// reads of them and of the now-playing status, and plays a made-up track list. It is not the
// device's firmware.
package com.bravinex.pt.stubs;

import com.ap.mt.m08.datastruct.DataStruct;
import com.ap.mt.m08.datastruct.ReturnPC;
import com.ap.mt.m08.operation.DataOptUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class M08Amplifier extends Amplifier {
    /** The settings the device holds now. */
    public final DataStruct.DeviceData data = new DataStruct.DeviceData();
    /** What it plays: track n is "Track n", 200 s long, from its main source. */
    public final ReturnPC status = new ReturnPC();
    private final Map<Integer, DataStruct.DeviceData> presets = new HashMap<>();

    public M08Amplifier(String name, String address) throws IOException {
        super(name, address, "M08-V1.0.00");
        status.total_time = 200;
        track(1);
    }

    /** The stored preset group (1..11), made from the current settings the first time. */
    public synchronized DataStruct.DeviceData preset(int group) {
        if (!presets.containsKey(group)) {
            DataStruct.DeviceData p = new DataStruct.DeviceData();
            DataStruct.copy(data, p);
            presets.put(group, p);
        }
        return presets.get(group);
    }

    private void track(int n) {
        status.song_name = "Track " + n;
        status.singer_name = "Artist";
        status.current_progress_time = 0;
    }

    @Override
    protected synchronized byte[] answer(byte[] f) {
        int type = f[4] & 0xFF, dataType = f[7], channel = f[8], len = (f[12] & 0xFF) | (f[13] & 0xFF) << 8;
        int[] in = new int[len];
        for (int i = 0; i < len; i++) in[i] = f[14 + i] & 0xFF;
        DataStruct.Part part = dataType == DataOptUtil.DT_SYSTEM ? data.SYS
                : dataType == DataOptUtil.DT_INPUT ? data.IN_CH[channel]
                : dataType == DataOptUtil.DT_OUTPUT ? data.OUT_CH[channel]
                : dataType == DataOptUtil.DT_STATUS ? status
                : dataType == DataOptUtil.DT_PRESET ? preset(channel) : null;
        if (type == DataOptUtil.FRAME_WRITE && part != null) {
            DataStruct.decode(part, in);
        } else if (type == DataOptUtil.FRAME_WRITE && dataType == DataOptUtil.DT_MUSIC) {
            DataOptUtil.MusicCmd cmd = new DataOptUtil.MusicCmd(0, 0);
            DataStruct.decode(cmd, in);
            music(cmd);
        } else if (type == DataOptUtil.FRAME_READ && dataType == DataOptUtil.DT_PRESET) {
            DataStruct.copy(part, data);
            part = data;
        }
        status.input_source = data.SYS.input_source;
        status.mixer_source = data.SYS.mixer_source;
        return type == DataOptUtil.FRAME_READ && part != null ? bytes(DataStruct.encode(part)) : super.answer(f);
    }

    private void music(DataOptUtil.MusicCmd cmd) {
        int track = Integer.parseInt(status.song_name.substring(6));
        switch (cmd.cmd) {
        case DataOptUtil.MUSIC_LAST: track(Math.max(1, track - 1)); break;
        case DataOptUtil.MUSIC_NEXT: track(track + 1); break;
        case DataOptUtil.MUSIC_PLAY: status.usb_play_mode = status.BlueState = 2; break;
        case DataOptUtil.MUSIC_PAUSE: status.usb_play_mode = status.BlueState = 0; break;
        case DataOptUtil.MUSIC_MODE: status.play_mode = (status.play_mode + 1) % 5; break;
        case DataOptUtil.MUSIC_SEEK: status.current_progress_time = cmd.position; break;
        }
    }

    private static byte[] bytes(int[] a) {
        byte[] b = new byte[a.length];
        for (int i = 0; i < a.length; i++) b[i] = (byte) a[i];
        return b;
    }
}
