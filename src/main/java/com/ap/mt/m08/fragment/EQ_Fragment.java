/*
 * A fragment that lists presets 1 to 11 as rows, each with an image, a name and a button. Pressing
 * a row's button makes that preset current in MacCfg.CurProID, loads its group data and repaints.
 * FlashPageUI repaints from device state: a mask over the list, the highlighted current preset,
 * and whether the last row is visible. Rows are inflated through the static mContext, so
 * onCreateView must set it before initView runs.
 */
package com.ap.mt.m08.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ap.mt.m08.R;
import com.ap.mt.m08.datastruct.DataStruct;
import com.ap.mt.m08.datastruct.MacCfg;
import com.ap.mt.m08.operation.DataOptUtil;
import com.ap.mt.m08.viewItem.MusicItemView;

public class EQ_Fragment extends Fragment {

    /**
     * This array and the other 12-slot arrays are indexed by preset number 1 to 11; slot 0 is
     * never filled.
     */
    private Button[] btn_effect = new Button[12];
    private LinearLayout linearLayout;
    private Button btn_Mask;

    //  声明控件
    private LinearLayout rl_fragment_eq;

    private int index = 0;
    private View view_line;
	private TextView[] text_eq_group = new TextView[12];
	private ImageView[] img_eq_group = new ImageView[12];
	/**
	 * Holds eleven drawables, read with index i - 1, so row 1 shows the first one.
	 */
	private int[] image = {R.drawable.chs_eq_flat,
			R.drawable.chs_eq_pop,
			R.drawable.chs_eq_rock,
			R.drawable.chs_eq_news,
			R.drawable.chs_eq_jazz,
			R.drawable.chs_eq_electronic,
			R.drawable.chs_eq_hip_hop, R.drawable.chs_eq_easy_listening,
			R.drawable.chs_eq_country, R.drawable.chs_eq_classical, R.drawable.chs_eq_user,};

	private LinearLayout[] linearLayout_eqgroup = new LinearLayout[12];
	private int PresetNum = 1;
	private Toast mToast;
	private static Context mContext;

	private MusicItemView musicItemView;


    public EQ_Fragment() {
    }

	/*动态添加图层*/
	public static void addLayer(Activity activity, View layer) {
		// Returns silently if either argument is null; otherwise the layer is added to the
		// window's content root.
		if ((null == activity) || (null == layer))return;
		ViewGroup rootContent = (ViewGroup) activity.getWindow().findViewById(android.R.id.content);
		rootContent.addView(layer);
	}

	/**
	 * Builds the row for preset i and stores its views at index i. Example: i = 1 shows image[0]
	 * and preset_eq[0].
	 */
	private View addPresetRow(final int i) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		final View gallery_item = LayoutInflater.from(mContext).inflate(
				R.layout.eq_group_item, null);
		gallery_item.setLayoutParams(params);

		linearLayout_eqgroup[i] = (LinearLayout) gallery_item.findViewById(R.id.id_ly_eq_group);
		img_eq_group[i] = (ImageView) gallery_item.findViewById(R.id.img_eq_group);
		btn_effect[i] = (Button) gallery_item.findViewById(R.id.btn_use);
		text_eq_group[i] = (TextView) gallery_item.findViewById(R.id.text_eq_group);
        // The tag carries the preset number so the click listener can read it back from the view.
        btn_effect[i].setTag(Integer.valueOf(i));
		img_eq_group[i].setImageResource(image[i-1]);
		text_eq_group[i].setText(DataStruct.CurMacMode.common.preset_eq[i - 1]+"");

		// btn_effect.length - 1 is 11, so every row except the last gets a divider line.
		if (i!= btn_effect.length-1){
			linearLayout_eqgroup[i].addView(addLine(i));
		}

		btn_effect[i].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clicking the preset that is already current does nothing, which avoids reloading
				// its data.
				if (MacCfg.CurProID == (int)view.getTag())
				{
					return;
				}
				MacCfg.CurProID = (int)view.getTag();
				DataOptUtil.ReadGroupData(MacCfg.CurProID,mContext);
				FlashPageUI();
				return ;
			}
		});
		return gallery_item;
	}

	private View addLine(final int i) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		final View gallery_item = LayoutInflater.from(mContext).inflate(
				R.layout.chs_line, null);
		gallery_item.setLayoutParams(params);
		// view_line is overwritten on every call, so it keeps only the most recent divider.
		view_line=(View)gallery_item.findViewById(R.id.id_view);
		view_line.setBackgroundColor(getResources().getColor(R.color.eq_group_line));
		return gallery_item;
	}

	private void setShowAndHide(View view) {
    }


    private void initClick() {

    }

    private void initView(View v) {
        linearLayout = (LinearLayout) v.findViewById(R.id.id_ly1);
        btn_Mask = (Button) v.findViewById(R.id.id_Mask);

        // Starting at 1 appends rows 1 to 11 in order, matching the array indexes.
        for(int i=1;i<btn_effect.length;i++) {
            linearLayout.addView(addPresetRow(i));
        }

        //控件初始化
        rl_fragment_eq = (LinearLayout) v.findViewById(R.id.id_llyout_eq);

        initClick();
    }

    public void FlashPageUI() {

        // btn_Mask is null until initView has run, so an earlier call returns without touching
        // views.
        if (btn_Mask == null)
        {
            return ;
        }

        if (DataStruct.RcvDeviceData.SYS.PresetClearSW !=0)  {
            btn_Mask.setVisibility(View.VISIBLE);


            // The mask stays partly see-through at alpha 180 out of 255.
            btn_Mask.getBackground().setAlpha(180);
        }
        else
        {
            btn_Mask.setVisibility(View.GONE);
        }

        // All buttons are reset first so that the previous highlight is cleared before the current
        // one is set.
        for(int i=1;i<btn_effect.length;i++) {
            btn_effect[i].setBackgroundResource(R.drawable.btn_circle_normal);
            btn_effect[i].setText(getResources().getString(R.string.use));
        }
        //当前模式刷新
        if (MacCfg.CurProID <12 && MacCfg.CurProID>0)
        {
            btn_effect[MacCfg.CurProID].setBackgroundResource(R.drawable.btn_circle_press);
            btn_effect[MacCfg.CurProID].setText(getResources().getString(R.string.using));
        }
        //判断用户自定义名字是否为空
		if(DataOptUtil.checkUserGroupByteNull(DataStruct.RcvDeviceData.SYS.UserGroup[11])) {
			String cusName = DataOptUtil.getGBKString(DataStruct.RcvDeviceData.SYS.UserGroup[11]);
			if (!cusName.equals("L")) {
				linearLayout_eqgroup[11].setVisibility(View.VISIBLE);
			} else {
				linearLayout_eqgroup[11].setVisibility(View.GONE);
			}
		}else{
			linearLayout_eqgroup[11].setVisibility(View.GONE);
		}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// mContext is set here, before initView inflates rows with it.
		mContext = getActivity().getApplicationContext();
		View view =inflater.inflate(R.layout.chs_fragment_eq, container, false);
		initView(view); //初始化
        // The first repaint follows initView, so btn_Mask and every row already exist.
        FlashPageUI();  //刷新页面UI界面
		setShowAndHide(view);

        return view;
    }


}
