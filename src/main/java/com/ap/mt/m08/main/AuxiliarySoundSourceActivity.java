/*
 * Lets the user pick which auxiliary source is mixed in and how much it is attenuated, writing
 * both choices straight into the shared DataStruct.RcvDeviceData.SYS fields. onCreate builds one
 * inflated row per mixer source, wires the row clicks and the attenuation item, then draws the
 * page. Every later change ends in FlashPageUI, which redraws from SYS: a row click, a result from
 * AllCheckActivity, or a broadcast. Row indices and device source codes are translated by
 * getMixInputSource and getMixInputSourceShow. Attenuation values and list positions are
 * translated by setInputSourceAttentionShow and the switch in onActivityResult.
 */
package com.ap.mt.m08.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ap.mt.m08.R;
import com.ap.mt.m08.datastruct.DataStruct;
import com.ap.mt.m08.viewItem.Back_Title_ItemView;
import com.ap.mt.m08.viewItem.Common_state_textItemView;

/**
 * 混合输入源选择
 */
public class AuxiliarySoundSourceActivity extends BaseActivity{
	private LinearLayout ly_auxiliary_sound_source;
	/**
	 * Both arrays are indexed by row and filled by addView in creation order, and initClick and
	 * FlashPageUI read every slot, so initView must run before either of them.
	 */
	private LinearLayout[] ly_check=new LinearLayout[DataStruct.CurMacMode.Mixersource.Max];
	private TextView textView;;
	private ImageView img_inputsource;
	/**
	 * Row counter for addView; it starts at 0 and equals the loop index in initView because the
	 * rows are built once, in order.
	 */
	private int mixSourceNum=0;
	/**
	 * Icons by row index; addView reads image[i] for every i below Mixersource.Max, so this table
	 * needs at least Max entries.
	 */
	private int[] image={
			 R.drawable.chs_usb, 
			 R.drawable.chs_bluetooth,
			 R.drawable.chs_high,
			 R.drawable.chs_aux,
			 R.drawable.chs_off,
	};
	private ImageView[] imgCheck=new ImageView[DataStruct.CurMacMode.Mixersource.Max];
	/**
	 * 输入源衰减
	 */
	private Common_state_textItemView common_state_textItemView;
	private Back_Title_ItemView back_title_itemView;
	private Context mContext;
	private String name;
	private MixerInputSourceReceiver dataReceiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chs_auxiliary_sound_source);
		mContext = this;
		name=getIntent().getStringExtra("name");
		initView();
		FlashPageUI();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(dataReceiver);
	}

	/**
	 * 添加自定义的条目
	 * @return Item样式
	 */
	private View addView(int i,int count){
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		View view = LayoutInflater.from(this).inflate( R.layout.check_text_item, null);
		if (i==1) {
			params.setMargins(0, (int)this.getResources().getDimension(R.dimen.space_5), 0, 0);
		}else if (i==count-2) {
			params.setMargins(0, 0, 0, (int)this.getResources().getDimension(R.dimen.space_5));
		}
		view.setLayoutParams(params);
		ly_check[mixSourceNum]=(LinearLayout)view.findViewById(R.id.id_ly_check);
		img_inputsource=(ImageView)view.findViewById(R.id.id_img_inputsource);
		imgCheck[mixSourceNum]=(ImageView)view.findViewById(R.id.id_img_check);
		ly_check[mixSourceNum].setTag(mixSourceNum);
		img_inputsource.setImageResource(image[i]);
		textView=(TextView)view.findViewById(R.id.id_text);
		// Row 0's clickable area is hidden, so that source cannot be chosen from this page.
		if (i==0) {
			ly_check[i].setVisibility(View.GONE);
		}
		if (i!=count-1) {
			ly_check[mixSourceNum].addView(addLine());
		}
		textView.setText(DataStruct.CurMacMode.Mixersource.Name[i]);
		mixSourceNum++;
		return view;
	}
	private View addLine(){
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		View view = LayoutInflater.from(mContext).inflate(R.layout.chs_line, null);
		view.setLayoutParams(params);
		return view;
	}
	/**
	 * 初始化布局
	 */
	private void initView() {
		back_title_itemView=(Back_Title_ItemView)findViewById(R.id.id_title_back);
		back_title_itemView.setTextfeatures(name);
		back_title_itemView.BackClick(this);
		
		common_state_textItemView=(Common_state_textItemView)findViewById(R.id.id_main_inputsource_attenuation);
		// Placeholder text; FlashPageUI replaces it with the stored attenuation right after
		// initView returns.
		common_state_textItemView.setData("0%", true);
		common_state_textItemView.setData(getResources().getString(R.string.main_source_attenuation), R.drawable.chs_attenuation, R.drawable.chs_next_activity, true);
		ly_auxiliary_sound_source=(LinearLayout)findViewById(R.id.id_ly_auxiliary_sound_source);
		for (int i = 0; i < DataStruct.CurMacMode.Mixersource.Max; i++) {
			ly_auxiliary_sound_source.addView(addView(i,DataStruct.CurMacMode.Mixersource.Max));
		}
		initClick();
	}

	private void initClick() {
		for (int i = 0; i < DataStruct.CurMacMode.Mixersource.Max; i++) {
			ly_check[i].setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Tag 4 stores 255 directly, the same code getMixInputSource gives for row 4.
					// The live source and the memory copy are both written so they stay equal.
					if ((int)v.getTag()==4) {
						DataStruct.RcvDeviceData.SYS.mixer_source=255;
						DataStruct.RcvDeviceData.SYS.Memory_mix_source=255;
					} else {
						DataStruct.RcvDeviceData.SYS.mixer_source=getMixInputSource((int)v.getTag());
						DataStruct.RcvDeviceData.SYS.Memory_mix_source=getMixInputSource((int)v.getTag());
					}
					FlashPageUI();
				}
			});
		}
		common_state_textItemView.ly_common.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the generic list picker with dataType 21 and the current attenuation
				// turned into a list position; the choice comes back in onActivityResult.
				Intent mainIntent=new Intent();
				mainIntent.setClass(AuxiliarySoundSourceActivity.this, AllCheckActivity.class);
				mainIntent.putExtra("name",getResources().getString(R.string.main_source_attenuation));
				mainIntent.putExtra("dataNum", DataStruct.CurMacMode.inputsource.Attenuation.length);
				mainIntent.putExtra("dataList", DataStruct.CurMacMode.inputsource.Attenuation);
				mainIntent.putExtra("dataType", 21);//输入源衰减
				mainIntent.putExtra("data",setInputSourceAttentionShow(DataStruct.RcvDeviceData.SYS.mixer_SourcedB));
				mainIntent.putExtra("cancel",getResources().getString(R.string.cancel));
				mainIntent.putExtra("sure", getResources().getString(R.string.Sure));
				startActivityForResult(mainIntent, 1);
			}
		});
	}

	/**
	 * Converts a stored attenuation to its list position: 100 gives 0, 70 gives 1, 50 gives 2, 20
	 * gives 3 and 0 gives 4; any other value falls back to position 0.
	 */
	private int setInputSourceAttentionShow(int input) {
		int ret=0;
		switch (input) {
		case 100:
			ret=0;
			break;
		case 70:
			ret=1;
			break;
		case 50:
			ret=2;
			break;
		case 20:
			ret=3;
			break;
		case 0:
			ret=4;
			break;
		default:
			break;
		}
		return ret;
	}
	protected void onActivityResult(int requestCode, int resultCode,Intent data) { 
		super.onActivityResult(requestCode, resultCode, data); 
		if (resultCode == RESULT_OK) { 
			// Only results of type 21 are handled, and the position is turned back into a value
			// with the inverse of setInputSourceAttentionShow, so position 2 stores 50. A position
			// outside 0..4 leaves the value unchanged but still redraws.
			int dataType=data.getIntExtra("Type", 0);
			int setCheckVal=data.getIntExtra("setCheckVal", 0);
			if (dataType==21) {//输入源衰减
				switch (setCheckVal) {
				case 0:
					DataStruct.RcvDeviceData.SYS.mixer_SourcedB = 100;
					break;
				case 1:
					DataStruct.RcvDeviceData.SYS.mixer_SourcedB = 70;
					break;
				case 2:
					DataStruct.RcvDeviceData.SYS.mixer_SourcedB = 50;
					break;
				case 3:
					DataStruct.RcvDeviceData.SYS.mixer_SourcedB = 20;
					break;
				case 4:
					DataStruct.RcvDeviceData.SYS.mixer_SourcedB = 0;
					break;
				default:
					break;
				}
				FlashPageUI();
			}
		} 
	} 
	/**
	 * 刷新页面UI
	 */
	private void FlashPageUI() {
		// Clears every check mark before showing the one for the current source, so exactly one
		// row is marked.
		for (int i = 0; i < DataStruct.CurMacMode.Mixersource.Max; i++) {
			imgCheck[i].setVisibility(View.INVISIBLE);
		}
		imgCheck[getMixInputSourceShow(DataStruct.RcvDeviceData.SYS.mixer_source)].setVisibility(View.VISIBLE);
		common_state_textItemView.setData(getInputSourceAttentionShow(DataStruct.RcvDeviceData.SYS.mixer_SourcedB), true);
	}
	

	// 获取输入源衰减
	private String getInputSourceAttentionShow(int attenuation) {
		int resId;
		switch (attenuation) {
		case 0:
			resId = R.string.hundred;
			break;
		case 20:
			resId = R.string.eighty;
			break;
		case 50:
			resId = R.string.fifty;
			break;
		case 70:
			resId = R.string.thirty;
			break;
		default:
			resId = R.string.zero;
			break;
		}
		return getResources().getString(resId);
	}
	/**
	 * Maps a row index to a device source code: row 0 gives 0x05, row 1 0x02, row 3 0x03, row 4
	 * 0xff, and row 2 or any other row gives 0x01. getMixInputSourceShow must stay its inverse so
	 * the clicked row is the one that gets checked.
	 */
	private int getMixInputSource(int row) {
		int mixer_source = 0;
		switch (row) {
		 case 0:
			mixer_source = 0x05;
		 	break;
		 case 1:
			mixer_source = 0x02;
		 	break;
		 case 3:
			mixer_source = 0x03;		    	
			break;
		 case 4:
			mixer_source = 0xff;
			break;
		 default:
			mixer_source = 0x01;
		    break;
		}
		return mixer_source;
	}
	/**
	 * Maps a source code back to a row: 5 to 0, 3 to 3, 1 to 2, 0xff to 4, and any other code,
	 * 0x02 included, to 1. The result always lies in 0..4, so imgCheck needs at least five slots.
	 */
	private int getMixInputSourceShow(int source) {
		int row=0;
		switch (source) {
		case 5:
			row=0;
			break;
		case 3:
			row=3;
			break;
		case 1:
			row=2;
			break;
		case 0xff:
			row=4;
		break;
		default:
			row=1;
			break;
		}
		return row;
		
	}

	/**
	 * Redraws the page when a broadcast carries mixinputSourceSelect set to
	 * mixinputSourceSelectTrue, so source changes made elsewhere show up here.
	 */
	public class MixerInputSourceReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent currIntent) {
			Bundle b = currIntent.getExtras();
					
			
			if(b.get("mixinputSourceSelect").toString().equals("mixinputSourceSelectTrue"))
			{
				FlashPageUI();
			}
			
		}

	}
	@Override
	protected void onStart() { // 加载
		// The receiver is registered here and unregistered in onDestroy; a restart first drops the
		// one registered by the last start.
		if (dataReceiver != null) unregisterReceiver(dataReceiver);
		dataReceiver = new MixerInputSourceReceiver();
		IntentFilter filter = new IntentFilter();								
		filter.addAction("com.mixinputsource.activity");		//混音输入源选择
		ContextCompat.registerReceiver(this, dataReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
		super.onStart();
	}
}
