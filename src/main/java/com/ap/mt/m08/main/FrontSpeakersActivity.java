/*
 * Lets the user edit one output channel's crossover frequency and a level choice, both held in the
 * shared DataStruct.RcvDeviceData.OUT_CH array. onCreate reads the title, frequency table,
 * position count, type and channel from the launching Intent, binds the views and then calls
 * FlashPageUI to draw. Seek bar moves and inc/sub presses go through setVal, which writes a
 * Define.FREQ_* value into one or two channels and redraws. sysnData reads the stored frequency
 * back and moves the bar to it. Tapping the level row opens AllCheckActivity for a result, and
 * onActivityResult stores the chosen level and redraws.
 */
package com.ap.mt.m08.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.ap.mt.m08.R;
import com.ap.mt.m08.datastruct.DataStruct;
import com.ap.mt.m08.datastruct.Define;
import com.ap.mt.m08.tools.MHS_SeekBar;
import com.ap.mt.m08.viewItem.Audio_settingItemView;
import com.ap.mt.m08.viewItem.Back_Title_ItemView;
import com.ap.mt.m08.viewItem.Common_state_textItemView;

public class FrontSpeakersActivity extends BaseActivity {
	/**
	 * max is the top seek bar position, outputChannel picks which OUT_CH entries are read and
	 * written, and type 2 switches every method to a different channel pairing.
	 */
	private int max,freq,type,outputChannel;
	private String name;
	private Back_Title_ItemView back_title_itemView;
	private Context mcontext;
	private Audio_settingItemView speakerItemView;
	private Common_state_textItemView time_correction_itemView;
	/**
	 * Frequency values in seek bar order, searched by selectFreqIndex to turn a stored frequency
	 * back into a bar position.
	 */
	private int[] dataList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chs_front_speakers);
		mcontext=this;
		Intent aIntent=getIntent();
		name=aIntent.getStringExtra("name");
		freq=aIntent.getIntExtra("freq", 0);
		// The extra is treated as a count of positions, so an extra of 31 gives a top zero-based
		// position of 30.
		max=aIntent.getIntExtra("max", 0)-1;
		// Must be supplied: selectFreqIndex walks this array on the first FlashPageUI call and
		// fails if it is null.
		dataList=aIntent.getIntArrayExtra("dataList");
		type=aIntent.getIntExtra("type", 0);
		outputChannel=aIntent.getIntExtra("OutputChannel", 0);
		initView();
		FlashPageUI();
	}
	
	// Moves the seek bar to the entry of dataList matching the frequency and returns its index
	int selectFreqIndex(int data){
		// If nothing matches, the result stays 0 and the bar is not moved. The loop does not stop
		// at a match, so with duplicates the last one wins. With dataList {20, 25, 31} and data
		// 25, the result is 1.
		int index=0;
		for(int i=0;i<dataList.length;i++){
			if(data==dataList[i]){
				speakerItemView.mhs_seekBar.setProgress(i);
				index=i;
			}
		}
		return index;
	}
	
	/**
	 * The level label's text comes from Level.Name, indexed by the channel's stored h_level or
	 * l_level. The frequency text is then rebuilt through sysnData, which also repositions the
	 * bar.
	 */
	private void FlashPageUI() {
		// With type 2, channels 3 and 5 show no level. In the other branch, only channel 5 is
		// skipped.
		if(type==2){
			switch(outputChannel){
			case 0:
				time_correction_itemView.setData(DataStruct.CurMacMode.XOver.Level.Name[DataStruct.RcvDeviceData.OUT_CH[0].h_level],true);
				time_correction_itemView.setData(DataStruct.CurMacMode.XOver.Level.Name[DataStruct.RcvDeviceData.OUT_CH[1].h_level],true);
			 break;
			case 1:
				time_correction_itemView.setData(DataStruct.CurMacMode.XOver.Level.Name[DataStruct.RcvDeviceData.OUT_CH[0].h_level],true);
				time_correction_itemView.setData(DataStruct.CurMacMode.XOver.Level.Name[DataStruct.RcvDeviceData.OUT_CH[1].h_level],true);
			 break;
			case 2:
				time_correction_itemView.setData(DataStruct.CurMacMode.XOver.Level.Name[DataStruct.RcvDeviceData.OUT_CH[2].h_level],true);
				time_correction_itemView.setData(DataStruct.CurMacMode.XOver.Level.Name[DataStruct.RcvDeviceData.OUT_CH[3].h_level],true);
			 break;
			case 3:
			 break;
			case 4:
				time_correction_itemView.setData(DataStruct.CurMacMode.XOver.Level.Name[DataStruct.RcvDeviceData.OUT_CH[4].l_level],true);
			 break;
			case 5:			
			 break;
			default:
			 break;
			}
		}else{
			switch(outputChannel){
				case 0:
				case 1:
					time_correction_itemView.setData(DataStruct.CurMacMode.XOver.Level.Name[DataStruct.RcvDeviceData.OUT_CH[outputChannel].h_level],true);
				 break;
				case 2:
					time_correction_itemView.setData(DataStruct.CurMacMode.XOver.Level.Name[DataStruct.RcvDeviceData.OUT_CH[outputChannel].h_level],true);
				 break;
				case 3:
					time_correction_itemView.setData(DataStruct.CurMacMode.XOver.Level.Name[DataStruct.RcvDeviceData.OUT_CH[outputChannel].l_level],true);
				 break;
				case 4:
					time_correction_itemView.setData(DataStruct.CurMacMode.XOver.Level.Name[DataStruct.RcvDeviceData.OUT_CH[outputChannel].l_level],true);
				 break;
				case 5:			
				 break;
				default:
				 break;
				}
		}	
		// sysnData runs twice here, and each run moves the bar again. A stored 80 is shown as
		// "80Hz".
		speakerItemView.setTextVal(selectFreqIndex(sysnData()), String.valueOf(sysnData()+"Hz"));
	}
	
	
	/**
	 * Returns the selection index for AllCheckActivity. The stored level is shifted by one and
	 * wraps at Max.
	 */
	private int getLevel(){
		int level=0;
		// Channels with no branch keep level 0, so they report 1 after the shift below, or 0 when
		// Max is 1.
		if(type==2){
			switch(outputChannel){
			case 0:
			case 1:
				level=DataStruct.RcvDeviceData.OUT_CH[1].h_level;
			 break;
			case 2:
				level=DataStruct.RcvDeviceData.OUT_CH[3].h_level;
			 break;
			case 3:
			 break;
			case 4:
				level=DataStruct.RcvDeviceData.OUT_CH[5].l_level;
			 break;
			case 5:
			 break;
			default:
			 break;
			}
		}else{
			switch(outputChannel){
				case 0:
				case 1:
					level=DataStruct.RcvDeviceData.OUT_CH[1].h_level;
				 break;
				case 2:
					level=DataStruct.RcvDeviceData.OUT_CH[2].h_level;
				 break;
				case 3:
					level=DataStruct.RcvDeviceData.OUT_CH[3].l_level;
				 break;
				case 4:
				case 5:
					level=DataStruct.RcvDeviceData.OUT_CH[5].l_level;
				 break;
				default:
				 break;
				}
		}
		
		// Example with Max=8: a stored 2 gives 3, and a stored 7 gives 8, which wraps to 0.
		// onActivityResult undoes this shift.
		level++;
		if(level==DataStruct.CurMacMode.XOver.Level.Max) level=0;
		return level;
	}
	
	/**
	 * Must run before FlashPageUI, which dereferences the views bound here. initClick comes last
	 * because it attaches listeners to those same views.
	 */
	private void initView() {
		back_title_itemView=(Back_Title_ItemView) findViewById(R.id.id_back_title);
		back_title_itemView.setTextfeatures(name);
		back_title_itemView.BackClick(this);
		speakerItemView=(Audio_settingItemView) findViewById(R.id.id_front_speakers);
		time_correction_itemView=(Common_state_textItemView) findViewById(R.id.id_Time_correction_speakers);
		

		
		speakerItemView.setData(getResources().getString(R.string.EQ_Freq), false);
		time_correction_itemView.setTextData(getResources().getString(R.string.Oct));
		time_correction_itemView.setData();
		initClick();		
	}
	
	/**
	 * index points into a Define.FREQ_* table, which must be long enough for it. With type 2,
	 * every channel uses FREQ_1 and each pair is written together.
	 */
	private void setVal(int index){
		if(type==2){
			switch(outputChannel){
			case 0:
			 DataStruct.RcvDeviceData.OUT_CH[0].h_freq=Define.FREQ_1[index];
			 DataStruct.RcvDeviceData.OUT_CH[1].h_freq=Define.FREQ_1[index];
			 break;
			case 1:
			 break;
			case 2:
				DataStruct.RcvDeviceData.OUT_CH[2].h_freq=Define.FREQ_1[index];
				DataStruct.RcvDeviceData.OUT_CH[3].h_freq=Define.FREQ_1[index];	
			 break;
			case 3:
			 break;
			case 4:
				DataStruct.RcvDeviceData.OUT_CH[4].l_freq=Define.FREQ_1[index];
				DataStruct.RcvDeviceData.OUT_CH[5].l_freq=Define.FREQ_1[index];
			 break;
			case 5:			
			 break;
			default:
			 break;
			}
		}else{
			// For types other than 2, the table depends on the channel: FREQ_4 for the 0/1 pair,
			// FREQ_2 for channel 2 alone and for the 4/5 pair, and FREQ_3 for channel 3.
			switch(outputChannel){
				case 0:
				case 1:
					DataStruct.RcvDeviceData.OUT_CH[0].h_freq=Define.FREQ_4[index];
					DataStruct.RcvDeviceData.OUT_CH[1].h_freq=Define.FREQ_4[index];
				 break;
				case 2:
					DataStruct.RcvDeviceData.OUT_CH[2].h_freq=Define.FREQ_2[index];
				 break;
				case 3:
					DataStruct.RcvDeviceData.OUT_CH[3].l_freq=Define.FREQ_3[index];	
				 break;
				case 4:
				case 5:
					DataStruct.RcvDeviceData.OUT_CH[4].l_freq=Define.FREQ_2[index];
					DataStruct.RcvDeviceData.OUT_CH[5].l_freq=Define.FREQ_2[index];
				 break;
				default:
				 break;
				}
		}
		// Redrawing here also calls sysnData, which moves the bar to the index of the frequency
		// that was just stored.
		FlashPageUI();
	}
	
	/**
	 * Reads only outputChannel's own h_freq or l_freq, even where setVal also writes a partner
	 * channel. It syncs the inc/sub control to that value's dataList index with bounds max and 0,
	 * then returns the frequency. Channels with no branch return 0, which FlashPageUI shows as
	 * "0Hz".
	 */
	private int sysnData(){
		int freqVal=0;
		if(type==2){
			switch(outputChannel){
			case 0:
				speakerItemView.setSyncIncsub(max,0,selectFreqIndex(DataStruct.RcvDeviceData.OUT_CH[outputChannel].h_freq));
				freqVal=DataStruct.RcvDeviceData.OUT_CH[outputChannel].h_freq;
			 break;
			case 1:
				
			 break;
			case 2:
				speakerItemView.setSyncIncsub(max,0,selectFreqIndex(DataStruct.RcvDeviceData.OUT_CH[outputChannel].h_freq));
				freqVal=DataStruct.RcvDeviceData.OUT_CH[outputChannel].h_freq;
			 break;
			case 3:
				
			 break;
			case 4:
				speakerItemView.setSyncIncsub(max,0,selectFreqIndex(DataStruct.RcvDeviceData.OUT_CH[outputChannel].l_freq));
				freqVal=DataStruct.RcvDeviceData.OUT_CH[outputChannel].l_freq;
			 break;
			case 5:			
			 break;
			default:
			 break;
			}
		}else{
			System.out.println("BUG "+"中高值为"+DataStruct.RcvDeviceData.OUT_CH[outputChannel].l_freq);
			switch(outputChannel){
				case 0:
				case 1:
					speakerItemView.setSyncIncsub(max,0,selectFreqIndex(DataStruct.RcvDeviceData.OUT_CH[outputChannel].h_freq));
					freqVal=DataStruct.RcvDeviceData.OUT_CH[outputChannel].h_freq;
				 break;
				case 2:
					speakerItemView.setSyncIncsub(max,0,selectFreqIndex(DataStruct.RcvDeviceData.OUT_CH[outputChannel].h_freq));
					freqVal=DataStruct.RcvDeviceData.OUT_CH[outputChannel].h_freq;
				 break;
				case 3:
					speakerItemView.setSyncIncsub(max,0,selectFreqIndex(DataStruct.RcvDeviceData.OUT_CH[outputChannel].l_freq));
					freqVal=DataStruct.RcvDeviceData.OUT_CH[outputChannel].l_freq;
				 break;
				case 4:
					speakerItemView.setSyncIncsub(max,0,selectFreqIndex(DataStruct.RcvDeviceData.OUT_CH[outputChannel].l_freq));
					freqVal=DataStruct.RcvDeviceData.OUT_CH[outputChannel].l_freq;
				 break;
				case 5:			
				 break;
				default:
				 break;
				}
		}	
		return freqVal;
	}
	
	/**
	 * The inc/sub buttons and the seek bar both pass a bar position to setVal, which uses it
	 * directly as an index into a FREQ table.
	 */
	public void initClick() {
		speakerItemView.setOnValChange(new Audio_settingItemView.onValChange() {			
			@Override
			public void onGainSeekBarListener(Button button,int progress) {
			 setVal(progress);
			}
		});
		// Sets the seek bar's range to the same max that sysnData passes to setSyncIncsub, so both
		// controls stay within one set of positions.
		speakerItemView.mhs_seekBar.setProgressMax(max, max, 0);
		speakerItemView.mhs_seekBar.setOnSeekBarChangeListener(new MHS_SeekBar.OnMSBSeekBarChangeListener(){
			@Override
			public void onProgressChanged(MHS_SeekBar mhsseekBar,
					int progress, boolean fromUser) {
				System.out.println("BUG "+"最大值未"+max+"分频器的值为2"+"当前通道的值为"+outputChannel+"type="+type);
				setVal(progress);
			}
		});
		
		// Sends the level names and count together with getLevel's shifted index, so
		// AllCheckActivity can preselect the current choice.
		time_correction_itemView.ly_common.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent  intent=new Intent();
				intent.setClass(mcontext, AllCheckActivity.class);
				intent.putExtra("name",getResources().getString(R.string.Oct));
				intent.putExtra("dataNum",DataStruct.CurMacMode.XOver.Level.Max);
				intent.putExtra("dataList",DataStruct.CurMacMode.XOver.Level.LevelName);
				intent.putExtra("dataType",20);
				intent.putExtra("data",getLevel());
				intent.putExtra("cancel",getResources().getString(R.string.cancel));
				intent.putExtra("sure",getResources().getString(R.string.Sure));
				// onActivityResult does not check request code 1. It matches on the returned
				// "Type" extra instead, which pairs with the dataType 20 sent here.
				startActivityForResult(intent, 1);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick stores nothing. Any OK result is expected to carry a non-null Intent.
		if(resultCode==Activity.RESULT_OK){
			// This local shadows the field of the same name, so the branch below reads this.type
			// to get the channel pairing mode.
			int type=data.getIntExtra("Type", 0);
			int checked=data.getIntExtra("setCheckVal", 0);
			switch(type){
			case 20:
				// This is the inverse of getLevel. With Max=8, a choice of 0 stores 7 and a
				// choice of 3 stores 2.
				int level=checked==0?DataStruct.CurMacMode.XOver.Level.Max:checked;
				level--;
				// With type 2, channels 0/1, 2/3 and 4/5 are each written as a pair, and channels
				// 3 and 5 write nothing.
				if(this.type==2){
					switch(outputChannel){
					case 0:
					case 1:
						DataStruct.RcvDeviceData.OUT_CH[0].h_level=level;
						DataStruct.RcvDeviceData.OUT_CH[1].h_level=level;
					 break;
					case 2:
						DataStruct.RcvDeviceData.OUT_CH[2].h_level=level;
						DataStruct.RcvDeviceData.OUT_CH[3].h_level=level;					 
					 break;
					case 3:						
					 break;
					case 4:
						DataStruct.RcvDeviceData.OUT_CH[4].l_level=level;
						DataStruct.RcvDeviceData.OUT_CH[5].l_level=level;
					 break;
					case 5:			
					 break;
					default:
					 break;
					}
				}else{
					switch(outputChannel){
						case 0:
						case 1:
							DataStruct.RcvDeviceData.OUT_CH[0].h_level=level;
							DataStruct.RcvDeviceData.OUT_CH[1].h_level=level;
						 break;
						case 2:
							DataStruct.RcvDeviceData.OUT_CH[2].h_level=level;
						 break;
						case 3:
							DataStruct.RcvDeviceData.OUT_CH[3].l_level=level;
						 break;
						case 4:
						case 5:
							DataStruct.RcvDeviceData.OUT_CH[4].l_level=level;
							DataStruct.RcvDeviceData.OUT_CH[5].l_level=level;
						 break;
						default:
						 break;
						}
				}				
				// Redrawing puts the new level's name into the row and resyncs the frequency
				// display.
				FlashPageUI();				
				break;
			}
		}
	}
}
