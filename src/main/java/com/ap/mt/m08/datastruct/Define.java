package com.ap.mt.m08.datastruct;

import java.util.Arrays;

/** Constant tables of the M08 model. */
public class Define {
	/** Name prefix of the amplifier's Bluetooth device. */
	public static final String BT_Paired_Name_DSP_HD_ = "DSP";

	/** Crossover points, 1/3 octave 20 Hz..20 kHz: every speaker group of a 2-way crossover. */
	public static final int[] FREQ_1 = {20, 25, 31, 40, 50, 63, 80, 100, 125, 160, 200, 250, 315, 400, 500,
			630, 800, 1000, 1250, 1600, 2000, 2500, 3150, 4000, 5000, 6300, 8000, 10000, 12500, 16000, 20000};
	/** Rear high-pass and subwoofer low-pass, 20..250 Hz. */
	public static final int[] FREQ_2 = Arrays.copyOfRange(FREQ_1, 0, 12);
	/** Channel 3 low-pass, 250 Hz..20 kHz. */
	public static final int[] FREQ_3 = Arrays.copyOfRange(FREQ_1, 11, FREQ_1.length);
	/** Front high-pass, 50 Hz..20 kHz. */
	public static final int[] FREQ_4 = Arrays.copyOfRange(FREQ_1, 4, FREQ_1.length);

	/**
	 * PEQ Q for bw 0..295: bw is the bandwidth in steps of 1/60 octave less one (bw 59 = 1 octave,
	 * Q 1.414), so Q falls as bw grows.
	 */
	public static final double[] EQ_BW = new double[296];

	static {
		for (int bw = 0; bw < EQ_BW.length; bw++) {
			double p = Math.pow(2, (bw + 1) / 60.0);
			EQ_BW[bw] = Math.sqrt(p) / (p - 1);
		}
	}
}
