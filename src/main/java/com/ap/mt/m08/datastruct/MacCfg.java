package com.ap.mt.m08.datastruct;

/**
 * App-side configuration and state of the M08 screens (and the few values the main app shares).
 */
public class MacCfg {
	/** Frame header byte (three of them, then 0xEE) of every frame to and from the device. */
	public static int HEAD_DATA = 0x97;
	/** Firmware version the device reported. */
	public static String DeviceVerString = "";
	/** Address and name of the Bluetooth device now connected. */
	public static String BT_CUR_ConnectedID = null;
	public static String BT_CUR_ConnectedName = null;
	/** Path of an effect file another app asked us to open ("" = none). */
	public static String LOAD_SEFF_FROM_OTHER_PathName = "";

	/** Preset group in use, 1..11 (11 = user); 0 = none. */
	public static int CurProID = 0;
	/** PEQ band being edited (index into IN_CH[0].EQ). */
	public static int EQ_Num = 0;
	/** Last music action: 1 = transport command, 2 = seek. */
	public static int CurrentSongType = 0;
	public static boolean bool_Music_Click = false;
	/** Play state the user asked for: 2 = play, 3 = pause. */
	public static int bool_Music_state = 0;
	public static boolean bool_Music_Seekbar = false;
	public static boolean bool_Main_vol = false;
	/** Storage slot chosen on the sound-settings storage screen. */
	public static int Storage_setting = 0;
	/** Repeat interval of a held +/- button, ms. */
	public static int LongClickEventTimeMax = 100;
}
