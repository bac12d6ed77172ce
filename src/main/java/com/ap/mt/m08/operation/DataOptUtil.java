package com.ap.mt.m08.operation;

import android.content.Context;

import com.ap.mt.m08.R;
import com.ap.mt.m08.datastruct.DataStruct;
import com.ap.mt.m08.datastruct.MacCfg;

import java.util.Arrays;

/**
 * The M08 device protocol.
 *
 * Frame: 0x97 0x97 0x97 0xEE, FrameType, DeviceID, UserID, DataType, ChannelID, DataID,
 * PCFadeInFadeOutFlg, PcCustom, DataLen (2 bytes, low first), DataLen data bytes, checksum (XOR of
 * the bytes from FrameType to the last data byte), 0xAA. The app sends FRAME_WRITE (data = a part)
 * or FRAME_READ (no data); the device answers every frame with FRAME_ACK (FRAME_RESEND: send it
 * again), and a read with FRAME_ACK, the same DataType and ChannelID, and the part as data.
 * Frames wait in DataStruct.SendbufferList; M08's ServiceOfCom sends them and hands each answer's
 * part to FillRecDataStruct.
 *
 * DataType    ChannelID     data (layout in DataStruct / ReturnPC / MusicCmd code())
 * DT_SYSTEM   0             SysData
 * DT_INPUT    input index   InputChannel
 * DT_OUTPUT   output index  OutputChannel
 * DT_MUSIC    0             MusicCmd (command, seek position)
 * DT_PRESET   group 1..11   read: none; answer: DeviceData (the device then uses that group);
 *                           write: DeviceData (the device stores it as that group)
 * DT_STATUS   0             ReturnPC (read it; the device answers)
 * DT_VERSION  4             read: none; answer: 11 version characters
 */
public class DataOptUtil {
	public static final int FRAME_WRITE = 0xA1, FRAME_READ = 0xA2, FRAME_ACK = 0x53, FRAME_RESEND = 0x52;
	public static final int DEVICE_ID = 1;
	public static final int DT_SYSTEM = 1, DT_INPUT = 2, DT_OUTPUT = 3, DT_MUSIC = 4, DT_PRESET = 5,
			DT_STATUS = 6, DT_VERSION = 9;
	public static final int VERSION_CHANNEL = 4;
	public static final int MUSIC_LAST = 1, MUSIC_PLAY = 2, MUSIC_NEXT = 3, MUSIC_SEEK = 4, MUSIC_MODE = 5,
			MUSIC_PAUSE = 6;

	/** Source names in the order of CurMacMode.Mixersource (inputsource is its first four). */
	private static final int[] SOURCE_NAMES = {R.string.model_usb, R.string.Bluetooth, R.string.model_high_level,
			R.string.AUX, R.string.model_off};

	/** The data of a DT_MUSIC frame. */
	public static class MusicCmd implements DataStruct.Part {
		public int cmd, position;

		public MusicCmd(int cmd, int position) {
			this.cmd = cmd;
			this.position = position;
		}

		public void code(DataStruct.Codec c) {
			cmd = c.i(cmd, 1);
			position = c.i(position, 2); // s, for MUSIC_SEEK
		}
	}

	public static byte[] MakeFrame(int frameType, int dataType, int channel, int[] data) {
		int n = data.length;
		byte[] f = new byte[n + 16];
		f[0] = f[1] = f[2] = (byte) MacCfg.HEAD_DATA;
		f[3] = (byte) 0xEE;
		f[4] = (byte) frameType;
		f[5] = DEVICE_ID;
		f[7] = (byte) dataType;
		f[8] = (byte) channel;
		f[12] = (byte) n;
		f[13] = (byte) (n >> 8);
		for (int i = 0; i < n; i++) f[14 + i] = (byte) data[i];
		for (int i = 4; i < n + 14; i++) f[n + 14] ^= f[i];
		f[n + 15] = (byte) 0xAA;
		return f;
	}

	public static void QueueFrame(int frameType, int dataType, int channel, int[] data) {
		DataStruct.SendbufferList.add(MakeFrame(frameType, dataType, channel, data));
	}

	/**
	 * For each part of RcvDeviceData that differs from SendDeviceData (system, each input channel,
	 * each output channel): queues a FRAME_WRITE of it when send is true, and copies it into
	 * SendDeviceData.
	 */
	public static synchronized void ComparedToSendData(boolean send) {
		DataStruct.DeviceData r = DataStruct.RcvDeviceData, s = DataStruct.SendDeviceData;
		sendPart(send, DT_SYSTEM, 0, r.SYS, s.SYS);
		for (int i = 0; i < r.IN_CH.length; i++) sendPart(send, DT_INPUT, i, r.IN_CH[i], s.IN_CH[i]);
		for (int i = 0; i < r.OUT_CH.length; i++) sendPart(send, DT_OUTPUT, i, r.OUT_CH[i], s.OUT_CH[i]);
	}

	private static void sendPart(boolean send, int dataType, int channel, DataStruct.Part rcv, DataStruct.Part snd) {
		int[] data = DataStruct.encode(rcv);
		if (Arrays.equals(data, DataStruct.encode(snd))) return;
		if (send) QueueFrame(FRAME_WRITE, dataType, channel, data);
		DataStruct.decode(snd, data);
	}

	/**
	 * Called by M08's ServiceOfCom with a FRAME_ACK answer: its DataType, ChannelID and data
	 * (data[0] = first data byte, len = DataLen). Decodes the part into RcvDeviceData and
	 * SendDeviceData, so it is not sent back. False when the frame holds no part (the answer to a
	 * write, too short, DT_VERSION or another DataType).
	 */
	public static synchronized boolean FillRecDataStruct(int dataType, int channel, int[] data, int len) {
		DataStruct.DeviceData r = DataStruct.RcvDeviceData, s = DataStruct.SendDeviceData;
		switch (dataType) {
		case DT_SYSTEM:
			return fill(r.SYS, s.SYS, data, len);
		case DT_INPUT:
			return channel < r.IN_CH.length && fill(r.IN_CH[channel], s.IN_CH[channel], data, len);
		case DT_OUTPUT:
			return channel < r.OUT_CH.length && fill(r.OUT_CH[channel], s.OUT_CH[channel], data, len);
		case DT_STATUS:
			return fill(r.returnPC, s.returnPC, data, len);
		case DT_PRESET:
			return fill(r, s, data, len);
		}
		return false;
	}

	private static boolean fill(DataStruct.Part rcv, DataStruct.Part snd, int[] data, int len) {
		if (len < DataStruct.size(rcv) || data.length < len) return false;
		DataStruct.decode(rcv, data);
		DataStruct.decode(snd, data);
		return true;
	}

	/** Queues a music command: 1 previous, 2 play, 3 next, 5 play mode, 6 pause. */
	public static void SendLastAndNext(int cmd) {
		QueueFrame(FRAME_WRITE, DT_MUSIC, 0, DataStruct.encode(new MusicCmd(cmd, 0)));
	}

	/** Queues a seek to SYS.set_progress. */
	public static void SendLastAndNext() {
		int pos = DataStruct.RcvDeviceData.SYS.set_progress;
		QueueFrame(FRAME_WRITE, DT_MUSIC, 0, DataStruct.encode(new MusicCmd(MUSIC_SEEK, pos)));
	}

	/**
	 * Asks the device to load preset group 1..11 and send it back; the answer (DT_PRESET) fills both
	 * copies through FillRecDataStruct. The context is not needed.
	 */
	public static void ReadGroupData(int group, Context context) {
		QueueFrame(FRAME_READ, DT_PRESET, group, new int[0]);
	}

	/** Index of the table entry nearest to freq. */
	public static int GetFreqDialogSeekBarIndex(int freq, int[] table) {
		int best = 0;
		for (int i = 1; i < table.length; i++)
			if (Math.abs(table[i] - freq) < Math.abs(table[best] - freq)) best = i;
		return best;
	}

	/** True when the preset name row holds a name. */
	public static boolean checkUserGroupByteNull(int[] name) {
		return name.length > 0 && name[0] != 0;
	}

	public static String getGBKString(int[] name) {
		return DataStruct.text(name);
	}

	/** Name of a main source code ("" if unknown). */
	public static String getInputSourceName(Context context, int code) {
		return sourceName(context, DataStruct.CurMacMode.inputsource, code);
	}

	/** Name of a mixer source code ("" if unknown). */
	public static String getMixInputSourceShow(Context context, int code) {
		return sourceName(context, DataStruct.CurMacMode.Mixersource, code);
	}

	private static String sourceName(Context context, DataStruct.Source src, int code) {
		for (int i = 0; i < src.Max; i++)
			if (src.inputsource[i] == code) return context.getString(SOURCE_NAMES[i]);
		return "";
	}

	/** Fills the names of DataStruct.CurMacMode from the string resources. */
	public static void LoadMacModeNames(Context context) {
		DataStruct.MacMode m = DataStruct.CurMacMode;
		DataStruct.Common c = m.common;
		c.Common_text_name = names(context, R.string.main_source, R.string.auxiliary_sound_source,
				R.string.accessibility, R.string.About);
		c.Common_switch_name = names(context, R.string.model_power_amplifier, R.string.model_coaxial_optical);
		c.Effect_name = names(context, R.string.audio_settings, R.string.balance_setting,
				R.string.parametric_equalizer, R.string.divider_settings, R.string.input_source_volume,
				R.string.time_correction, R.string.sound_settings_storage);
		c.band_name = names(context, R.string.EQ_Freq, R.string.model_q, R.string.model_gain);
		c.banlance_name = names(context, R.string.model_left_right, R.string.model_front_rear);
		c.divider_name = names(context, R.string.front_speakers, R.string.rear_speakers, R.string.subwoofer_speaker);
		c.inputsource_volume_name = names(context, R.string.model_usb, R.string.Bluetooth,
				R.string.model_high_level, R.string.AUX);
		c.preset_eq = names(context, R.string.model_eq_flat, R.string.model_eq_pop, R.string.model_eq_rock,
				R.string.model_eq_news, R.string.model_eq_jazz, R.string.model_eq_electronic,
				R.string.model_eq_hip_hop, R.string.model_eq_easy_listening, R.string.model_eq_country,
				R.string.model_eq_classical, R.string.model_eq_user);
		c.storage_name = c.preset_eq;
		m.inputsource.Name = names(context, Arrays.copyOf(SOURCE_NAMES, m.inputsource.Max));
		m.inputsource.Attenuation = names(context, R.string.zero, R.string.thirty, R.string.fifty,
				R.string.eighty, R.string.hundred);
		m.Mixersource.Name = names(context, SOURCE_NAMES);
		DataStruct.SlopeConf l = m.XOver.Level;
		String[] slopes = new String[l.Max], picker = new String[l.Max];
		for (int k = 0; k < l.Max; k++)
			slopes[k] = k == DataStruct.SLOPE_OFF ? context.getString(R.string.model_off) : 6 * (k + 1) + "dB/Oct";
		for (int k = 0; k < l.Max; k++) picker[k] = slopes[(k + l.Max - 1) % l.Max];
		l.Name = slopes;
		l.LevelName = picker;
	}

	private static String[] names(Context context, int... ids) {
		String[] a = new String[ids.length];
		for (int i = 0; i < ids.length; i++) a[i] = context.getString(ids[i]);
		return a;
	}
}
