/*
 * Static helpers between the UI and the shared device state. Setters clamp or remap values into
 * DataStruct.RcvDeviceData.SYS or returnPC, and getters read those fields back, with times
 * formatted as mm:ss. Playback controls set MacCfg fields and then send a command through
 * DataOptUtil.SendLastAndNext. setImplicitService starts ServiceOfCom, drops a synced connection,
 * initializes Fresco and asks for location access.
 */
package com.ap.mt.m08.operation;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.ap.mt.m08.R;
import com.ap.mt.m08.datastruct.DataStruct;
import com.ap.mt.m08.datastruct.MacCfg;
import com.ap.mt.m08.datastruct.ReturnPC;
import com.ap.mt.m08.fragment.Dialog.LoadingDialogFragment;
import com.ap.mt.m08.fragment.Setting_Fragment;
import com.ap.mt.m08.service.ServiceOfCom;
import com.ap.mt.m08.viewItem.MusicItemView;
import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * 提供工具方法
 * 
 * 
 */
public class CommonUtil {

	public static void ReadMainActiviy(String ownPackageName,
			Activity activity) {
		Intent i = new Intent();
		// The target is a fully qualified string, so renaming MainActivity will not be caught at
		// compile time.
		i.setClassName(ownPackageName, "com.ap.mt.m08.main.MainActivity");
		activity.startActivity(i);// 跳转到MainActivity页面
	}

	/**
	 * 设备连接
	 */
	public static void setImplicitService(Activity activity, Context ctx) {

		// 启动service

		Intent startService = new Intent(activity, ServiceOfCom.class);
		activity.startService(startService);

		// Only a link that is both connecting and past its data sync is disconnected here; other
		// states are left untouched.
		if (DataStruct.isConnecting && DataStruct.U0SynDataSucessFlg) {

			DataStruct.isConnecting = false;
			ServiceOfCom.disconnectSet();
		}

		Fresco.initialize(ctx);

		new Setting_Fragment(activity, ctx).mayRequestLocation();

		new ServiceOfCom(activity);

	}
	
	/**
	 * 点击播放按钮，音乐停止，再次点击播放音乐。
	 */
	@SuppressWarnings("static-access")
	public static void setPlayState() {
		
		// Both MacCfg fields are written before the command is sent. setNext and setLast set
		// CurrentSongType as well, while setPlaymode sets neither.
		MacCfg.bool_Music_Click = true;

		MacCfg.CurrentSongType = 1;

		int musicCmd;

		ServiceOfCom.first_state = 0;
		System.out.println("BUG 这个的值为" + getPlayState());
		// The toggle depends on the last reported state. If it is playing, MUSIC_PAUSE is sent and
		// 3 is stored; in any other state, MUSIC_PLAY is sent and 2 is stored.
		if (getPlayState()) {
			musicCmd = DataOptUtil.MUSIC_PAUSE;
			MacCfg.bool_Music_state = 3;
		} else {
			musicCmd = DataOptUtil.MUSIC_PLAY;// 播放
			MacCfg.bool_Music_state = 2;
		}
		DataOptUtil.SendLastAndNext(musicCmd);
	}

	/**
	 * 下一首。
	 */
	public static void setNext() {

		MacCfg.CurrentSongType = 1;
		DataOptUtil.SendLastAndNext(DataOptUtil.MUSIC_NEXT);// 下一首
	}

	/**
	 * 上一首。
	 */
	public static void setLast() {

		MacCfg.CurrentSongType = 1;
		DataOptUtil.SendLastAndNext(DataOptUtil.MUSIC_LAST);// 上一首
	}

	/**
	 * 播放模式点击回调。
	 */
	public static void setPlaymode() {

		DataOptUtil.SendLastAndNext(DataOptUtil.MUSIC_MODE);
	}

	/**
	 * 音乐进度条。
	 */
	public static void setProcess(int progress) {

		// Clamps to 0..total_time and stores the result as the current position. With a total of 240,
		// 300 becomes 240 and -5 becomes 0.
		if (progress <= DataStruct.RcvDeviceData.returnPC.total_time) {

			if (progress < 0) {
				progress = 0;
			}

		} else {

			progress = DataStruct.RcvDeviceData.returnPC.total_time;
		}
		DataStruct.RcvDeviceData.returnPC.current_progress_time = progress;
	}

	/**
	 * 主音量。
	 */

	public static void setMainVol(int vol) {

		// Clamps to 0..35, so 40 becomes 35 and -3 becomes 0.
		if (vol > 35) {

			vol = 35;
		} else if (vol < 0) {

			vol = 0;
		}
		DataStruct.RcvDeviceData.SYS.main_vol = vol;
	}

	/**
	 * 设置主源。
	 */
	public static void setInputSource(int source) {

		// Values above 5, and the value 4, fall back to 1. Every other value, negatives included,
		// is stored unchanged.
		if (source > 5 || source == 4) {
			DataStruct.RcvDeviceData.SYS.input_source = 1;
		} else {

			DataStruct.RcvDeviceData.SYS.input_source = source;
		}
	}

	/**
	 * 设置小源。
	 */
	public static void setMixInputSourceName(int source) {

		// Both mixer fields always get the same value: above 4 becomes 1, exactly 4 becomes 255,
		// and anything else is copied.
		if (source > 4) {
			DataStruct.RcvDeviceData.SYS.mixer_source = 1;
			DataStruct.RcvDeviceData.SYS.Memory_mix_source = 1;
		} else if (source == 4) {

			DataStruct.RcvDeviceData.SYS.mixer_source = 255;
			DataStruct.RcvDeviceData.SYS.Memory_mix_source = 255;
		} else {

			DataStruct.RcvDeviceData.SYS.mixer_source = source;
			DataStruct.RcvDeviceData.SYS.Memory_mix_source = source;
		}

	}

	/**
	 * 主源名字。
	 */
	public static int getInputSourceName() {
		// This reads returnPC, while setInputSource writes SYS, so the two values can differ.
		return DataStruct.RcvDeviceData.returnPC.input_source;
	}

	/**
	 * 小源名字。
	 */
	public static int getMixInputSourceName() {
		return DataStruct.RcvDeviceData.returnPC.mixer_source;
	}

	/**
	 * 音乐名字。
	 */
	public static String getCurrentMusicName() {
		String musicName = String
				.valueOf(DataStruct.RcvDeviceData.returnPC.song_name);
		return musicName;
	}

	/**
	 * 采样率。
	 */
	public static String getRateName() {

		return DataStruct.RcvDeviceData.returnPC.Baud_sampling_rate_name;
	}

	/**
	 * 音量。
	 */
	public static int getMainVol() {

		return DataStruct.RcvDeviceData.SYS.main_vol;
	}

	/**
	 * 音乐。
	 * 
	 * @return
	 */
	public static boolean setMusic() {
		int playSource = DataStruct.RcvDeviceData.SYS.input_source;
		boolean showMusic = true;
		// True for every SYS input source except 1 and 3.
		if (playSource != 1 && playSource != 3) {
			showMusic = true;
		} else {

			showMusic = false;

		}
		return showMusic;

	}

	/**
	 * thumb
	 * 
	 * @return
	 */
	public static boolean getThumb() {
		int playSource = DataStruct.RcvDeviceData.returnPC.input_source;
		boolean showThumb = true;
		// True only when returnPC reports source 5. Unlike setMusic, this reads returnPC rather
		// than SYS.
		if (playSource == 5) {
			showThumb = true;

		} else {
			showThumb = false;

		}
		return showThumb;

	}

	/**
	 * 当前的歌曲组名
	 * 
	 * @return
	 */
	public static int getCurrentGroup() {
		return MacCfg.CurProID;

	}

	/**
	 * 播放模式。
	 */
	public static void setPlayBackImg(ImageView playBack) {

		int playBackCurrent = DataStruct.RcvDeviceData.returnPC.play_mode;

		// Modes 0 to 4 each have their own icon; any other value shows the same icon as mode 0.
		switch (playBackCurrent) {

		case 0:

			playBack.setImageResource(R.drawable.cycle_setting);
			break;
		case 1:

			playBack.setImageResource(R.drawable.loop);
			break;
		case 2:
			playBack.setImageResource(R.drawable.folder_loop);

			break;

		case 3:
			playBack.setImageResource(R.drawable.folder_shuffle);
			break;
		case 4:
			playBack.setImageResource(R.drawable.shuffle_playback);
			break;
		default:
			playBack.setImageResource(R.drawable.cycle_setting);
			break;
		}
	}

	/**
	 * 播放模式。
	 */
	public static boolean getPlayBack() {

		boolean showPlayBack = false;
		int playSource = DataStruct.RcvDeviceData.SYS.input_source;
		// True unless the SYS source is 1, 2 or 3.
		if (playSource != 2 && playSource != 1 && playSource != 3) {
			showPlayBack = true;
		} else {
			showPlayBack = false;
		}
		return showPlayBack;

	}

    /**
     * 是否播放。
     * 
     * @return
     */
    public static boolean getPlayState() {

        new Thread().start();
		ReturnPC rpc = DataStruct.RcvDeviceData.returnPC;
		// 蓝牙源看蓝牙状态，其它源看USB播放状态
		int state;
		if (rpc.input_source == 2) {
			state = rpc.BlueState;
		} else {
			state = rpc.usb_play_mode;
		}
		// Both BlueState and usb_play_mode must use the encoding of MusicItemView.STATE_PLAYING
		// for this comparison to hold.
		return state == MusicItemView.STATE_PLAYING;
	}

	/**
	 * 当前停止位置。
	 */
	public static String getStartProcess() {

		int time = DataStruct.RcvDeviceData.returnPC.current_progress_time;
		// Minutes and seconds are each zero-padded to two digits: 125 gives "02:05" and 600 gives
		// "10:00". Minutes are not capped, so 6000 gives "100:00".
		int min = time / 60;

		int second = time % 60;
		String minText = null;
		String secondText = null;

		if (min > 9) {

			minText = String.valueOf(min);
		} else {
			minText = "0" + String.valueOf(min);

		}

		if (second > 9) {
			secondText = String.valueOf(second);

		} else {

			secondText = "0" + String.valueOf(second);
		}
		String process = minText + ":" + secondText;
		return process;
	}

	/**
	 * 最大停止位置。
	 */
	public static int getProcessMax() {

		return DataStruct.RcvDeviceData.returnPC.total_time;
	}

	/**
	 * 最大停止位置。
	 */
	public static String getEndProcess() {

		// Uses the same formatting as getStartProcess, applied to total_time; 240 gives "04:00".
		int time = DataStruct.RcvDeviceData.returnPC.total_time;
		int min = time / 60;

		int second = time % 60;
		String minText = null;
		String secondText = null;

		if (min > 9) {

			minText = String.valueOf(min);
		} else {
			minText = "0" + String.valueOf(min);

		}

		if (second > 9) {
			secondText = String.valueOf(second);

		} else {

			secondText = "0" + String.valueOf(second);
		}
		String process = minText + ":" + secondText;
		return process;
	}

	/**
	 * 当前停止位置。
	 */
	public static int getProcess() {

		return DataStruct.RcvDeviceData.returnPC.current_progress_time;
	}

	/**
	 * 是否连接。
	 */
	public static boolean getConnect() {

		// Same condition that setImplicitService uses to decide on a disconnect.
		if (DataStruct.isConnecting && DataStruct.U0SynDataSucessFlg) {

			return true;
		} else {

			return false;
		}
	}

	/**
	 * 无损音乐。
	 */
	public static boolean getHiRes() {

		// Only the value 1 counts as true.
		if (DataStruct.RcvDeviceData.returnPC.hi_res == 1) {

			return true;
		} else {
			return false;
		}
	}

	// 连接转圈提示
	public static void setloadingshow(Activity activity) {
		DialogFragment df = new LoadingDialogFragment();
		// A new fragment is built on every call, but it is shown only when none with this tag is
		// attached. Repeated calls therefore do not stack spinners.
		if (activity.getFragmentManager().findFragmentByTag("mLoadingDialogFragment") == null) {
			df.show(activity.getFragmentManager(), "mLoadingDialogFragment");
		}
	}


}
