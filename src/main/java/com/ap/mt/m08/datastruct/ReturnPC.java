package com.ap.mt.m08.datastruct;

/** Play status the device reports. */
public class ReturnPC implements DataStruct.Part {
	public int input_source = 0x02, mixer_source = 0xff; // source codes now playing
	public int BlueState, usb_play_mode; // 2 = playing
	public int play_mode; // 0 cycle, 1 loop, 2 folder loop, 3 folder shuffle, 4 shuffle
	public int hi_res; // 1 = Hi-Res
	public int total_time, current_progress_time; // s
	public String song_name = "", singer_name = "", album_name = "", Baud_sampling_rate_name = "";

	public void code(DataStruct.Codec c) {
		input_source = c.i(input_source, 1);
		mixer_source = c.i(mixer_source, 1);
		BlueState = c.i(BlueState, 1);
		usb_play_mode = c.i(usb_play_mode, 1);
		play_mode = c.i(play_mode, 1);
		hi_res = c.i(hi_res, 1);
		total_time = c.i(total_time, 2);
		current_progress_time = c.i(current_progress_time, 2);
		song_name = c.s(song_name, 64);
		singer_name = c.s(singer_name, 64);
		album_name = c.s(album_name, 64);
		Baud_sampling_rate_name = c.s(Baud_sampling_rate_name, 16);
	}
}
