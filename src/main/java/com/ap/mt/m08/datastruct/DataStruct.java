package com.ap.mt.m08.datastruct;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The M08 device data model. RcvDeviceData is the working copy: the screens edit it and the
 * device's answers fill it. SendDeviceData is what the device was last sent. DataOptUtil compares
 * the two and queues a frame for each part that differs.
 * Each part (SysData, InputChannel, OutputChannel, ReturnPC, DeviceData) writes its byte layout
 * once, in code(Codec); the same method encodes and decodes it (encode, decode, copy, same).
 */
public class DataStruct {
	public static final int IN_CH_MAX = 1, OUT_CH_MAX = 6, EQ_MAX = 10;
	/** Preset name rows (row 11 = user preset) and their length in bytes. */
	public static final int USER_GROUP_MAX = 12, NAME_LEN = 16;
	/** Crossover slopes; the last one is "off". */
	public static final int SLOPES = 9, SLOPE_OFF = SLOPES - 1;
	/** Size of the receive buffer and of the largest part. */
	public static final int FRAME_BUF = 1024;
	private static final Charset GBK = Charset.forName("GBK");

	// Frame parser state (the main app's ServiceOfCom.ReceiveDataFromDevice)
	public static int U0HeadFlg, U0HeadCnt, U0DataCnt;
	public static int PcConnectFlg, PcConnectCnt;
	/** The link to the device is up. */
	public static boolean isConnecting = false;
	/** The first full read of the device's data has finished. */
	public static boolean U0SynDataSucessFlg = false;

	/**
	 * Frames waiting to go to the device, oldest first. M08's ServiceOfCom sends get(0), waits for
	 * the device's answer (FrameType 0x53; 0x52 = send it again), then remove(0).
	 */
	public static final List<byte[]> SendbufferList = Collections.synchronizedList(new ArrayList<byte[]>());

	public static MacMode CurMacMode = new MacMode();
	public static DeviceData RcvDeviceData = new DeviceData();
	public static DeviceData SendDeviceData = new DeviceData();

	/** A part of the device data with one byte layout. */
	public interface Part {
		void code(Codec c);
	}

	/** Runs a layout one way: writing puts each value into buf, reading takes it back out. */
	public static class Codec {
		public final int[] buf;
		public int pos;
		private final boolean write;

		public Codec(int[] buf, boolean write) {
			this.buf = buf;
			this.write = write;
		}

		/** An unsigned value of n bytes, low byte first. */
		public int i(int v, int n) {
			if (!write) v = 0;
			for (int k = 0; k < n; k++) {
				if (write) buf[pos + k] = (v >> (8 * k)) & 0xff;
				else v |= (buf[pos + k] & 0xff) << (8 * k);
			}
			pos += n;
			return v;
		}

		public void a(int[] a, int n) {
			for (int k = 0; k < a.length; k++) a[k] = i(a[k], n);
		}

		/** A text in len bytes, GBK, padded with 0. */
		public String s(String v, int len) {
			int[] b = new int[len];
			byte[] t = write && v != null ? v.getBytes(GBK) : new byte[0];
			for (int k = 0; k < Math.min(len, t.length); k++) b[k] = t[k] & 0xff;
			a(b, 1);
			return write ? v : text(b);
		}
	}

	public static int[] encode(Part p) {
		Codec c = new Codec(new int[FRAME_BUF], true);
		p.code(c);
		return Arrays.copyOf(c.buf, c.pos);
	}

	/** data must hold at least size(p) values. */
	public static void decode(Part p, int[] data) {
		p.code(new Codec(data, false));
	}

	public static int size(Part p) {
		return encode(p).length;
	}

	public static void copy(Part from, Part to) {
		decode(to, encode(from));
	}

	public static boolean same(Part a, Part b) {
		return Arrays.equals(encode(a), encode(b));
	}

	/** GBK bytes up to the first 0. */
	public static String text(int[] b) {
		int n = 0;
		while (n < b.length && b[n] != 0) n++;
		byte[] t = new byte[n];
		for (int k = 0; k < n; k++) t[k] = (byte) b[k];
		return new String(t, GBK);
	}

	public static class SysData implements Part {
		public int main_vol = 20; // 0..35
		public int input_source = 2; // a code of CurMacMode.inputsource
		public int mixer_source = 0xff, Memory_mix_source = 0xff; // codes of CurMacMode.Mixersource
		public int mixer_SourcedB = 100; // main source level while mixing: 100/70/50/20/0
		public int Player_Vol = 60, Blue_Vol = 60, High_Vol = 60, Aux_Vol = 60; // 0..inputsourcemax, 60 = 0 dB
		public int PA_SW = 1, SPDIF_SW = 0; // 1 = on
		public int PresetClearSW = 0; // 0 = effects on, else the preset whose effects are cleared
		public int switchFreqWay = 0; // 1 = no front/rear balance
		public int[][] UserGroup = new int[USER_GROUP_MAX][NAME_LEN]; // preset names (GBK, 0-ended)
		public int[] none78 = new int[2]; // reserved
		public int set_progress = 0; // seek position, s: sent by the music seek command, not in this layout

		public void code(Codec c) {
			main_vol = c.i(main_vol, 1);
			input_source = c.i(input_source, 1);
			mixer_source = c.i(mixer_source, 1);
			Memory_mix_source = c.i(Memory_mix_source, 1);
			mixer_SourcedB = c.i(mixer_SourcedB, 1);
			Player_Vol = c.i(Player_Vol, 1);
			Blue_Vol = c.i(Blue_Vol, 1);
			High_Vol = c.i(High_Vol, 1);
			Aux_Vol = c.i(Aux_Vol, 1);
			PA_SW = c.i(PA_SW, 1);
			SPDIF_SW = c.i(SPDIF_SW, 1);
			PresetClearSW = c.i(PresetClearSW, 1);
			switchFreqWay = c.i(switchFreqWay, 1);
			for (int[] row : UserGroup) c.a(row, 1);
			c.a(none78, 1);
		}
	}

	public static class EQBand {
		public int freq; // Hz
		public int bw; // 0..295, index into Define.EQ_BW
		public int level; // EQ_LEVEL_MIN..EQ_LEVEL_MIN+EQ_Gain_MAX, 0.1 dB steps

		EQBand(int freq, int bw, int level) {
			this.freq = freq;
			this.bw = bw;
			this.level = level;
		}
	}

	public static class InputChannel implements Part {
		private static final int[] FREQS = {31, 63, 125, 250, 500, 1000, 2000, 4000, 8000, 16000};
		public EQBand[] EQ = new EQBand[EQ_MAX];

		InputChannel() {
			for (int i = 0; i < EQ_MAX; i++) EQ[i] = new EQBand(FREQS[i], 59, 120); // Q 1.414, 0 dB
		}

		public void code(Codec c) {
			for (EQBand b : EQ) {
				b.freq = c.i(b.freq, 2);
				b.bw = c.i(b.bw, 2);
				b.level = c.i(b.level, 2);
			}
		}
	}

	/** 0/1 front, 2/3 rear, 4/5 subwoofer. */
	public static class OutputChannel implements Part {
		public int h_freq, l_freq; // high-pass and low-pass, Hz
		public int h_level, l_level; // slopes, index into XOver.Level.Name
		public int FL_FRGain = 15, RL_RRGain = 15; // balance (read on OUT_CH[5]), 0..balancemax, 15 = centre
		public int delay; // time correction, 0.1 ms steps

		OutputChannel(int h_freq, int l_freq, int h_level, int l_level) {
			this.h_freq = h_freq;
			this.l_freq = l_freq;
			this.h_level = h_level;
			this.l_level = l_level;
		}

		public void code(Codec c) {
			h_freq = c.i(h_freq, 2);
			l_freq = c.i(l_freq, 2);
			h_level = c.i(h_level, 1);
			l_level = c.i(l_level, 1);
			FL_FRGain = c.i(FL_FRGain, 1);
			RL_RRGain = c.i(RL_RRGain, 1);
			delay = c.i(delay, 2);
		}
	}

	public static class DeviceData implements Part {
		public SysData SYS = new SysData();
		public InputChannel[] IN_CH = new InputChannel[IN_CH_MAX];
		public OutputChannel[] OUT_CH = new OutputChannel[OUT_CH_MAX];
		public ReturnPC returnPC = new ReturnPC();
		/** Last frame received, the bytes after its 4-byte header, and its fields. */
		public int[] DataBuf = new int[FRAME_BUF];
		public int FrameType, DeviceID, UserID, DataType, ChannelID, DataID, PCFadeInFadeOutFlg, PcCustom;
		public int DataLen, CheckSum, FrameEnd;

		public DeviceData() {
			for (int i = 0; i < IN_CH_MAX; i++) IN_CH[i] = new InputChannel();
			for (int i = 0; i < OUT_CH_MAX; i++)
				OUT_CH[i] = i < 4 ? new OutputChannel(80, 20000, 1, SLOPE_OFF) : new OutputChannel(20, 80, SLOPE_OFF, 3);
		}

		/** A whole preset: the system part, every input channel, then every output channel. */
		public void code(Codec c) {
			SYS.code(c);
			for (InputChannel in : IN_CH) in.code(c);
			for (OutputChannel out : OUT_CH) out.code(c);
		}
	}

	/**
	 * What this model has: sizes, ranges and source codes. The names the screens show come from
	 * the string resources: DataOptUtil.LoadMacModeNames fills them.
	 */
	public static class MacMode {
		public Common common = new Common();
		public EQConf EQ = new EQConf();
		public XOverConf XOver = new XOverConf();
		/** Main sources: USB, Bluetooth, high level, AUX (1 and 3 are analogue). */
		public Source inputsource = new Source(new int[]{0x05, 0x02, 0x01, 0x03}, 5);
		/** Mixer sources, in the rows of the mixer screen: USB, Bluetooth, high level, AUX, off. */
		public Source Mixersource = new Source(new int[]{0x05, 0x02, 0x01, 0x03, 0xff}, 0);
	}

	public static class Common {
		public String[] Common_text_name = blank(4), Common_switch_name = blank(2), Effect_name = blank(7);
		public String[] band_name = blank(3), banlance_name = blank(2), divider_name = blank(3);
		public String[] inputsource_volume_name = blank(4), preset_eq = blank(11);
		/** Balance 0..30, centre 15; input gains 0..72, shown as value-60 dB. */
		public int balancemax = 30, inputsourcemax = 72;
		/** Storage slots: the 11 preset groups, slot i = group i+1. */
		public int storagenum = 11;
		public String[] storage_name = blank(11);
	}

	/** PEQ gain: level-EQ_LEVEL_MIN in 0..EQ_Gain_MAX, 0.1 dB steps, EQ_Gain_MAX/2 = 0 dB. */
	public static class EQConf {
		public int EQ_Gain_MAX = 240, EQ_LEVEL_MIN = 0;
	}

	public static class XOverConf {
		public SlopeConf Level = new SlopeConf();
	}

	/** Name[level] names a stored slope; LevelName is the same list starting with "off". */
	public static class SlopeConf {
		public int Max = SLOPES;
		public String[] Name = blank(SLOPES), LevelName = blank(SLOPES);
	}

	public static class Source {
		public int Max;
		public int[] inputsource; // device codes
		public String[] Name;
		/** Main source level while mixing, for 100/70/50/20/0. */
		public String[] Attenuation;

		Source(int[] codes, int attenuations) {
			inputsource = codes;
			Max = codes.length;
			Name = blank(Max);
			Attenuation = blank(attenuations);
		}
	}

	static String[] blank(int n) {
		String[] a = new String[n];
		Arrays.fill(a, "");
		return a;
	}
}
