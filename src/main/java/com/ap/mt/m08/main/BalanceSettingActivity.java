/*
 * Shows two balance controls for output channel 5, left/right and front/rear, and writes their
 * values straight into DataStruct.RcvDeviceData.OUT_CH[5]. Each control pairs a seek bar with plus
 * and minus buttons. One listener per row reads the view's tag, 0 or 1, to pick FL_FRGain or
 * RL_RRGain. A seek bar move refreshes only the text and buttons through setSync, while a button
 * press runs FlashPgeUI so the seek bar follows too.
 */
package com.ap.mt.m08.main;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.ap.mt.m08.R;
import com.ap.mt.m08.datastruct.DataStruct;
import com.ap.mt.m08.tools.MHS_SeekBar;
import com.ap.mt.m08.viewItem.Audio_settingItemView;
import com.ap.mt.m08.viewItem.Back_Title_ItemView;

/**
 * 均衡设置
 */
public class BalanceSettingActivity extends BaseActivity {
	/**
	 * Slot 0 is the left/right row and slot 1 the front/rear row; the tags, image and
	 * banlance_name all use the same index.
	 */
	private Audio_settingItemView[] balance_settingItemView=new Audio_settingItemView[2];
	private Back_Title_ItemView back_title_itemView;
	private Context mcontext;
	private String name;
	private int[] image={
			 R.drawable.chs_balance_left_right,
			 R.drawable.chs_balance_before_after
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chs_balance_setting);
		mcontext = this;
		name=getIntent().getStringExtra("name");
		initView();
		FlashPgeUI();
	}
	/**
	 * Full redraw: syncs text and buttons first, then sets both seek bars from the stored gains
	 * and hides the front/rear row when switchFreqWay is 1.
	 */
	private void FlashPgeUI() {
		setSync();//同步数据
		balance_settingItemView[0].mhs_seekBar.setProgress(DataStruct.RcvDeviceData.OUT_CH[5].FL_FRGain);
		balance_settingItemView[1].mhs_seekBar.setProgress(DataStruct.RcvDeviceData.OUT_CH[5].RL_RRGain);
		balance_settingItemView[1].setVisibility(DataStruct.RcvDeviceData.SYS.switchFreqWay==1?View.GONE:View.VISIBLE);
	}
	private void initClick() {
		for (int i = 0; i < balance_settingItemView.length; i++) {
			balance_settingItemView[i].mhs_seekBar.setProgressMax(DataStruct.CurMacMode.common.balancemax, DataStruct.CurMacMode.common.balancemax,0);
			balance_settingItemView[i].mhs_seekBar.setOnSeekBarChangeListener(new MHS_SeekBar.OnMSBSeekBarChangeListener() {
				
				@Override
				public void onProgressChanged(MHS_SeekBar seekBar, int progress, boolean fromUser) {
					// The bar already shows the new position, so only the text and buttons are
					// refreshed here.
					int num=(Integer)seekBar.getTag();
					switch (num) {
					case 0:
						DataStruct.RcvDeviceData.OUT_CH[5].FL_FRGain=progress;
						break;
					case 1:
						DataStruct.RcvDeviceData.OUT_CH[5].RL_RRGain=progress;
						break;
					default:
						break;
					}
					setSync();
				}
			});
			balance_settingItemView[i].setOnValChange(new Audio_settingItemView.onValChange() {
				
				@Override
				public void onGainSeekBarListener(Button v, int progress) {
					int num=(Integer)v.getTag();
					switch (num) {
					case 0:
						DataStruct.RcvDeviceData.OUT_CH[5].FL_FRGain=progress;
						break;
					case 1:
						DataStruct.RcvDeviceData.OUT_CH[5].RL_RRGain=progress;
						break;
					default:
						break;
					}
					// A button changes the value without moving the bar, so the full redraw is
					// needed to move the seek bar as well.
					FlashPgeUI();
				}
			});
		}
	}
	/**
	 * 初始化布局
	 */
	private void initView() {
		back_title_itemView=(Back_Title_ItemView)findViewById(R.id.id_back_title);
		back_title_itemView.setTextfeatures(name);
		back_title_itemView.BackClick(this);
		balance_settingItemView[0]=(Audio_settingItemView)findViewById(R.id.id_left_right);
		balance_settingItemView[1]=(Audio_settingItemView)findViewById(R.id.id_before_after);
		for (int i = 0; i < balance_settingItemView.length; i++) {
			// Each row's seek bar and both buttons carry the row index that the shared listeners
			// switch on.
			balance_settingItemView[i].mhs_seekBar.setTag(i);
			balance_settingItemView[i].btn_inc.setTag(i);
			balance_settingItemView[i].btn_sub.setTag(i);
			balance_settingItemView[i].setData(DataStruct.CurMacMode.common.banlance_name[i], image[i], true);
		}
		initClick();
	}
/**
 * 同步加减号和快捷设置值
 */
private void setSync() {
	// The text shows the gain relative to the centre value 15. Above it the row shows R plus the
	// excess, at 15 it shows 0, and below it L (row 0) or F (row 1) plus the shortfall. So 18
	// shows R3 and 12 shows L3 or F3.
	balance_settingItemView[0].setSyncIncsub(DataStruct.CurMacMode.common.balancemax, 0, DataStruct.RcvDeviceData.OUT_CH[5].FL_FRGain);
	balance_settingItemView[1].setSyncIncsub(DataStruct.CurMacMode.common.balancemax, 0, DataStruct.RcvDeviceData.OUT_CH[5].RL_RRGain);
	if (DataStruct.RcvDeviceData.OUT_CH[5].FL_FRGain>15) {
		balance_settingItemView[0].txt_val.setText(String.valueOf("R"+(DataStruct.RcvDeviceData.OUT_CH[5].FL_FRGain-15)));
	}else if (DataStruct.RcvDeviceData.OUT_CH[5].FL_FRGain==15) {
		balance_settingItemView[0].txt_val.setText("0");
	}else {
		balance_settingItemView[0].txt_val.setText(String.valueOf("L"+(15-DataStruct.RcvDeviceData.OUT_CH[5].FL_FRGain)));
	}
	if (DataStruct.RcvDeviceData.OUT_CH[5].RL_RRGain>15) {
		balance_settingItemView[1].txt_val.setText(String.valueOf("R"+(DataStruct.RcvDeviceData.OUT_CH[5].RL_RRGain-15)));
	}else if (DataStruct.RcvDeviceData.OUT_CH[5].RL_RRGain==15) {
		balance_settingItemView[1].txt_val.setText("0");
	}else {
		balance_settingItemView[1].txt_val.setText(String.valueOf("F"+(15-DataStruct.RcvDeviceData.OUT_CH[5].RL_RRGain)));
	}
}
}
