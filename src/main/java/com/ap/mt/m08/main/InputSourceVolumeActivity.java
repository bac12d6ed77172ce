/*
 * Edits four input-source volumes kept in DataStruct.RcvDeviceData.SYS: Player_Vol, Blue_Vol,
 * High_Vol and Aux_Vol. Each row's seek bar and inc/sub buttons are tagged with the row's index,
 * so the same listener code can use the tag to pick the field in setVal. After every change,
 * FlashPageUI resyncs the controls of all four rows and rewrites their dB labels.
 */
package com.ap.mt.m08.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;

import com.ap.mt.m08.R;
import com.ap.mt.m08.datastruct.DataStruct;
import com.ap.mt.m08.tools.MHS_SeekBar;
import com.ap.mt.m08.viewItem.Audio_settingItemView;
import com.ap.mt.m08.viewItem.Back_Title_ItemView;

public class InputSourceVolumeActivity extends BaseActivity {
	private String name;	
	private Back_Title_ItemView back_title_itemView;
	private Context mcontext;
	/**
	 * Row order 0 to 3 must match the setVal cases, the image array and inputsource_volume_name.
	 */
	private Audio_settingItemView[] input_source_volume_ItemView =new Audio_settingItemView[4] ;
	private int[] image={
			R.drawable.chs_usb,R.drawable.chs_bluetooth,R.drawable.chs_high,R.drawable.chs_aux,			
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chs_inputsource_valume_setting);
		mcontext=this;
		Intent aIntent=getIntent();
		name=aIntent.getStringExtra("name");		
		initView();
		FlashPageUI();
	}
	
	/**
	 * Each row is redrawn from the stored value, not from the control that changed, so all four
	 * rows always mirror SYS.
	 */
	private void FlashPageUI() {
		setSync();
		// The label is the stored value minus 60, so 60 shows "0dB" and 45 shows "-15dB".
		input_source_volume_ItemView[0].setTextVal(DataStruct.RcvDeviceData.SYS.Player_Vol,String.valueOf(DataStruct.RcvDeviceData.SYS.Player_Vol-60+"dB"));
		input_source_volume_ItemView[1].setTextVal(DataStruct.RcvDeviceData.SYS.Blue_Vol,String.valueOf(DataStruct.RcvDeviceData.SYS.Blue_Vol-60+"dB"));
		input_source_volume_ItemView[2].setTextVal(DataStruct.RcvDeviceData.SYS.High_Vol,String.valueOf(DataStruct.RcvDeviceData.SYS.High_Vol-60+"dB"));
		input_source_volume_ItemView[3].setTextVal(DataStruct.RcvDeviceData.SYS.Aux_Vol,String.valueOf(DataStruct.RcvDeviceData.SYS.Aux_Vol-60+"dB"));
	}
	
	
	private void initView() {
		back_title_itemView=(Back_Title_ItemView) findViewById(R.id.id_back_title);
		back_title_itemView.setTextfeatures(name);
		back_title_itemView.BackClick(this);
		input_source_volume_ItemView[0]=(Audio_settingItemView) findViewById(R.id.id_USB);
		input_source_volume_ItemView[1]=(Audio_settingItemView) findViewById(R.id.id_bluetooth);
		input_source_volume_ItemView[2]=(Audio_settingItemView) findViewById(R.id.id_high);
		input_source_volume_ItemView[3]=(Audio_settingItemView) findViewById(R.id.id_aux);
		// The Integer tags set here let the shared listener code in initClick find which row
		// fired.
		for(int i=0;i<input_source_volume_ItemView.length;i++){
			input_source_volume_ItemView[i].mhs_seekBar.setTag(i);
			input_source_volume_ItemView[i].btn_inc.setTag(i);
			input_source_volume_ItemView[i].btn_sub.setTag(i);
			input_source_volume_ItemView[i].setData(DataStruct.CurMacMode.common.inputsource_volume_name[i], image[i], true);
		}		
		initClick();
	}
	
	private void setSync(){
		// Each row's inc/sub control is bounded by inputsourcemax and 0, the same range set on the
		// seek bars in initClick.
		input_source_volume_ItemView[0].setSyncIncsub(DataStruct.CurMacMode.common.inputsourcemax, 0,DataStruct.RcvDeviceData.SYS.Player_Vol);
		input_source_volume_ItemView[1].setSyncIncsub(DataStruct.CurMacMode.common.inputsourcemax, 0,DataStruct.RcvDeviceData.SYS.Blue_Vol);
		input_source_volume_ItemView[2].setSyncIncsub(DataStruct.CurMacMode.common.inputsourcemax, 0,DataStruct.RcvDeviceData.SYS.High_Vol);	
		input_source_volume_ItemView[3].setSyncIncsub(DataStruct.CurMacMode.common.inputsourcemax, 0,DataStruct.RcvDeviceData.SYS.Aux_Vol);	
	}
	
	/**
	 * Any source value outside 0..3 is ignored.
	 */
	private void setVal(int source,int vol){
		switch(source){
		case 0:
			DataStruct.RcvDeviceData.SYS.Player_Vol=vol;
		 break;
		case 1:
			DataStruct.RcvDeviceData.SYS.Blue_Vol=vol;
		 break;
		case 2:
			DataStruct.RcvDeviceData.SYS.High_Vol=vol;
		 break;
		case 3:
			DataStruct.RcvDeviceData.SYS.Aux_Vol=vol;
		 break;
		}
	}
	
	private void initClick() {
		for(int i=0;i<input_source_volume_ItemView.length;i++){
			input_source_volume_ItemView[i].setOnValChange(new Audio_settingItemView.onValChange() {
				@Override
				public void onGainSeekBarListener(Button button, int progress) {
					// The cast expects the button to carry an Integer row tag such as those set in
					// initView.
					setVal((Integer)button.getTag(), progress);
					FlashPageUI();
				}
			});
			// Every bar gets the same range, inputsourcemax, as setSync, so a bar position is
			// stored as the volume unchanged.
			input_source_volume_ItemView[i].mhs_seekBar.setProgressMax(DataStruct.CurMacMode.common.inputsourcemax, DataStruct.CurMacMode.common.inputsourcemax, 0);
			input_source_volume_ItemView[i].mhs_seekBar.setOnSeekBarChangeListener(new MHS_SeekBar.OnMSBSeekBarChangeListener() {
				@Override
				public void onProgressChanged(MHS_SeekBar mhsseekBar, int progress,boolean fromUser) {
					// The bar's own tag selects the SYS field, and its position is stored as the
					// raw volume.
					setVal((Integer)mhsseekBar.getTag(), progress);
					FlashPageUI();
				}
			});
		}
	}

}
