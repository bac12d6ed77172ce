/*
 * Edits one EQ band of input channel 0 through three item views, each with a slider and +/-
 * buttons: centre frequency, Q (bandwidth) and gain. The band is
 * DataStruct.RcvDeviceData.IN_CH[0].EQ[MacCfg.EQ_Num], a shared struct that both kinds of listener
 * write directly. The frequency choices, the title name and the frequency slider limits come from
 * the starting Intent. After every change FlashPageUI reads the band back and resets all three
 * sliders and their texts, so the struct, not the widgets, holds the value. initView must run
 * before FlashPageUI, because it binds the views and installs the listeners.
 */
package com.ap.mt.m08.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ap.mt.m08.R;
import com.ap.mt.m08.datastruct.DataStruct;
import com.ap.mt.m08.datastruct.Define;
import com.ap.mt.m08.datastruct.MacCfg;
import com.ap.mt.m08.operation.DataOptUtil;
import com.ap.mt.m08.tools.MHS_SeekBar;
import com.ap.mt.m08.viewItem.Audio_settingItemView;
import com.ap.mt.m08.viewItem.Back_Title_ItemView;

import java.text.DecimalFormat;

/**
 * EQ 频段设置（频率、Q值、增益）
 */
public class BandActivity extends BaseActivity {

	/**
	 * Index 0 is frequency, 1 is Q and 2 is gain; initView stores that index as the tag of each
	 * slider and button, and the listeners switch on it.
	 */
	private Audio_settingItemView[] eq_settingItemView = new Audio_settingItemView[3];

	private String name; // 获取名字

	/**
	 * Allowed centre frequencies in Hz; a frequency slider position is an index into this array,
	 * so freq = dataList[position].
	 */
	private int dataList[];
	/**
	 * 频率滑条的最大值和最小值
	 */
	private int max, min;
	/**
	 * 上下文
	 */
	private Context mcontext;

	// 标题
	private Back_Title_ItemView back_title_itemView;

	// 图片ID
	private int[] image = new int[] { R.drawable.chs_band_frequency,
			R.drawable.chs_band_q_value, R.drawable.chs_band_gain };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, since a window feature can't be requested once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chs_band);
		mcontext = this;
		Intent inf = getIntent();
		name = inf.getStringExtra("name");
		dataList = inf.getIntArrayExtra("dataList");
		try {
			// A missing extra falls back to 1.
			max = Integer.valueOf(inf.getIntExtra("Max", 1));
			min = Integer.valueOf(inf.getIntExtra("Min", 1));
			System.out.println("BUG 这里的值为" + max + "=min=" + min);
		} catch (Exception e) {
			e.printStackTrace();
		}
		initView();
		FlashPageUI();
	}

	/**
	 * 点击响应事件
	 */
	private void initClick() {
		/** 设置数据范围 **/
		eq_settingItemView[0].mhs_seekBar.setProgressMax(max,
				dataList.length - 1, min);
		// The Q slider spans 0..295 and runs opposite to bw, with position = 295 - bw, so bw 0
		// sits at position 295 and bw 295 at position 0.
		eq_settingItemView[1].mhs_seekBar.setProgressMax(295, 295, 0);
		// Gain positions run from 0 to EQ_Gain_MAX; the stored level is the position plus
		// EQ_LEVEL_MIN.
		eq_settingItemView[2].mhs_seekBar.setProgressMax(
				DataStruct.CurMacMode.EQ.EQ_Gain_MAX,
				DataStruct.CurMacMode.EQ.EQ_Gain_MAX, 0);

		/**
		 * +-变化响应
		 */
		for (int i = 0; i < eq_settingItemView.length; i++) {
			eq_settingItemView[i].setOnValChange(new Audio_settingItemView.onValChange() {

				// Called by the +/- buttons with the new position; the button tag picks which band
				// field to write, then the page is redrawn from the struct.
				@Override
				public void onGainSeekBarListener(Button btn, int position) {
					switch ((Integer) btn.getTag()) {
					case 0:
						DataStruct.RcvDeviceData.IN_CH[0].EQ[MacCfg.EQ_Num].freq = dataList[position];
						break;
					case 1:
						int y = 295 - position;

						DataStruct.RcvDeviceData.IN_CH[0].EQ[MacCfg.EQ_Num].bw = y;
						break;
					case 2:
						DataStruct.RcvDeviceData.IN_CH[0].EQ[MacCfg.EQ_Num].level = position
								+ DataStruct.CurMacMode.EQ.EQ_LEVEL_MIN;
						break;
					default:
						break;
					}
					FlashPageUI();
				}
			});
		}
		for (int i = 0; i < eq_settingItemView.length; i++) {
			eq_settingItemView[i].mhs_seekBar
					.setOnSeekBarChangeListener(new MHS_SeekBar.OnMSBSeekBarChangeListener() {

						// A slider drag writes the matching band field and updates that view's
						// text at once, then re-syncs the buttons and redraws.
						@Override
						public void onProgressChanged(MHS_SeekBar seekBar,
								int progress, boolean flag) {
							switch ((Integer) seekBar.getTag()) {
							case 2:
								DataStruct.RcvDeviceData.IN_CH[0].EQ[MacCfg.EQ_Num].level = progress
										+ DataStruct.CurMacMode.EQ.EQ_LEVEL_MIN;
								eq_settingItemView[(Integer) seekBar.getTag()].txt_val
										.setText(String.valueOf(ChangeGainValume(DataStruct.RcvDeviceData.IN_CH[0].EQ[MacCfg.EQ_Num].level
												- DataStruct.CurMacMode.EQ.EQ_LEVEL_MIN))
												+ "dB");
								break;
							case 1:
								int q = 295 - progress;
								DataStruct.RcvDeviceData.IN_CH[0].EQ[MacCfg.EQ_Num].bw = q;
								eq_settingItemView[(Integer) seekBar.getTag()].txt_val
										.setText(String.valueOf(ChangeBWValume(DataStruct.RcvDeviceData.IN_CH[0].EQ[MacCfg.EQ_Num].bw)));
								break;
							case 0:
								DataStruct.RcvDeviceData.IN_CH[0].EQ[MacCfg.EQ_Num].freq = dataList[progress];
								eq_settingItemView[(Integer) seekBar.getTag()].txt_val
										.setText(String.valueOf(DataStruct.RcvDeviceData.IN_CH[0].EQ[MacCfg.EQ_Num].freq)
												+ "Hz");
								break;
							}
							setSync();
							FlashPageUI();
						}
					});
		}
	}

	/**
	 * 界面刷新
	 */
	private void FlashPageUI() {
		// Sync first, so the +/- buttons hold the same positions the sliders are set to below.
		this.setSync();
		// Maps the stored frequency back to its index in dataList to get the slider position.
		eq_settingItemView[0].mhs_seekBar.setProgress(DataOptUtil
				.GetFreqDialogSeekBarIndex(
						DataStruct.RcvDeviceData.IN_CH[0].EQ[MacCfg.EQ_Num].freq,
						dataList));
		eq_settingItemView[0].txt_val.setText(String
				.valueOf(DataStruct.RcvDeviceData.IN_CH[0].EQ[MacCfg.EQ_Num].freq)
				+ "Hz");

		eq_settingItemView[1].mhs_seekBar
				.setProgress(295 - DataStruct.RcvDeviceData.IN_CH[0].EQ[MacCfg.EQ_Num].bw);

		eq_settingItemView[1].txt_val.setText(ChangeBWValume(DataStruct.RcvDeviceData.IN_CH[0].EQ[MacCfg.EQ_Num].bw));

		eq_settingItemView[2].mhs_seekBar
				.setProgress(DataStruct.RcvDeviceData.IN_CH[0].EQ[MacCfg.EQ_Num].level
						- DataStruct.CurMacMode.EQ.EQ_LEVEL_MIN);

		eq_settingItemView[2].txt_val.setText(String
				.valueOf(ChangeGainValume(DataStruct.RcvDeviceData.IN_CH[0].EQ[MacCfg.EQ_Num].level
						- DataStruct.CurMacMode.EQ.EQ_LEVEL_MIN)) + "dB");
	}

	// ChangeBWValume
	private String ChangeBWValume(int position) {
		if (position > 295) {
			position = 295;
		}
		DecimalFormat df = new DecimalFormat("0.000");
		return df.format(Define.EQ_BW[position]);
	}

	/**
	 * Turns a gain position into dB with one decimal: zero dB sits at half of EQ_Gain_MAX and each
	 * step is 0.1 dB, so a position 25 above the middle shows 2.5 and 25 below shows -2.5.
	 */
	private String ChangeGainValume(int position) {
		// 格式化保留小数的位数
		DecimalFormat df = new DecimalFormat("0.0");
		return df
				.format((0 - (DataStruct.CurMacMode.EQ.EQ_Gain_MAX / 2 - position)) / 10.0);
	}

	/**
	 * 数据初始化
	 */
	private void initView() {
		this.back_title_itemView = (Back_Title_ItemView) findViewById(R.id.id_back_title);

		this.back_title_itemView.setTextfeatures(name);
		this.back_title_itemView.BackClick(this);

		// 初识化数据
		eq_settingItemView[0] = (Audio_settingItemView) findViewById(R.id.id_eq_freq);
		eq_settingItemView[1] = (Audio_settingItemView) findViewById(R.id.id_eq_q);
		eq_settingItemView[2] = (Audio_settingItemView) findViewById(R.id.id_eq_bw);
		for (int j = 0; j < eq_settingItemView.length; j++) {
			// The tags identify the control inside the shared listeners, so they must match the
			// indexes switched on in initClick.
			eq_settingItemView[j].mhs_seekBar.setTag(j);
			eq_settingItemView[j].btn_inc.setTag(j);
			eq_settingItemView[j].btn_sub.setTag(j);
			eq_settingItemView[j].setTag(j);
			eq_settingItemView[j].setData(
					DataStruct.CurMacMode.common.band_name[j], image[j], true);
		}

		// 设置方法
		initClick();
	}

	/**
	 * Gives each item view its range and current position, the same values the sliders use;
	 * frequency takes max and min from the Intent and its position from its index in dataList.
	 */
	private void setSync() {

		eq_settingItemView[0].setSyncIncsub(
				max,
				min,
				DataOptUtil.GetFreqDialogSeekBarIndex(
						DataStruct.RcvDeviceData.IN_CH[0].EQ[MacCfg.EQ_Num].freq,
						dataList));
		eq_settingItemView[1].setSyncIncsub(295, 0,
				295 - DataStruct.RcvDeviceData.IN_CH[0].EQ[MacCfg.EQ_Num].bw);
		eq_settingItemView[2].setSyncIncsub(
				DataStruct.CurMacMode.EQ.EQ_Gain_MAX,
				0,
				DataStruct.RcvDeviceData.IN_CH[0].EQ[MacCfg.EQ_Num].level
						- DataStruct.CurMacMode.EQ.EQ_LEVEL_MIN);
	}
}
