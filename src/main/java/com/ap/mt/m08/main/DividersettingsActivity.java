/*
 * Shows a crossover menu with three rows: front speakers, rear speakers and subwoofer. A tap on
 * any row opens the same FrontSpeakersActivity, and the extras choose what it edits. Front and
 * rear pass output channels 0 and 2 with their h_freq values, while the subwoofer passes channel 4
 * with its l_freq. All three send type 2 and the Define.FREQ_1 list.
 */
package com.ap.mt.m08.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.ap.mt.m08.R;
import com.ap.mt.m08.datastruct.DataStruct;
import com.ap.mt.m08.datastruct.Define;
import com.ap.mt.m08.viewItem.Back_Title_ItemView;
import com.ap.mt.m08.viewItem.CommonItemView;

/**
 * Divider Setting
 */
public class DividersettingsActivity extends BaseActivity {
    private Context mcontext;
    private String name;
    private Back_Title_ItemView back_title_itemView;
    /**
     * Three rows, indexed in the same order as DataStruct.CurMacMode.common.divider_name.
     */
    private CommonItemView[] common_stateItemViews = new CommonItemView[3];

    private void initView() {
        back_title_itemView =  findViewById(R.id.id_back_title);
        back_title_itemView.setTextfeatures(name);
        back_title_itemView.BackClick(DividersettingsActivity.this);
        common_stateItemViews[0] = findViewById(R.id.id_front_speakers);
        common_stateItemViews[1] = findViewById(R.id.id_rear_speakers);
        common_stateItemViews[2] = findViewById(R.id.id_subwoofer);
        for (int i = 0; i < common_stateItemViews.length; i++) {
            common_stateItemViews[i].setData(DataStruct.CurMacMode.common.divider_name[i], R.drawable.chs_next_activity);
        }

    }

    /**
     * One Intent is shared by all branches, and each branch only fills in extras. An id that
     * matches no branch still starts FrontSpeakersActivity, with no extras set. Request code 0 is
     * used for every row.
     */
    public void OnClick(View v) {
        Intent intent = new Intent();
        intent.setClass(mcontext, FrontSpeakersActivity.class);

        // Prints l_freq and h_freq of the first six output channels to standard output, so OUT_CH
        // must hold at least six entries.
        for (int i = 0; i < 6; i++) {
            System.out.println("BUG " + "这个+" + i + "+" + "的值为" + DataStruct.RcvDeviceData.OUT_CH[i].l_freq + "TBY" + DataStruct.RcvDeviceData.OUT_CH[i].h_freq);
        }
        int id = v.getId();
        if (id == R.id.id_front_speakers) {
            intent.putExtra("name", this.getResources().getString(R.string.front_speakers));
            // The front row edits the high edge of output channel 0. The rear row uses channel 2's
            // h_freq, and the subwoofer uses channel 4's l_freq.
            intent.putExtra("freq", DataStruct.RcvDeviceData.OUT_CH[0].h_freq);
            intent.putExtra("type", 2);
            intent.putExtra("OutputChannel", 0);
            intent.putExtra("dataList", Define.FREQ_1);
            // max is the length of the same list sent as dataList, so the child can bound an index
            // into it.
            int max = Define.FREQ_1.length;
            intent.putExtra("max", max);
        } else if (id == R.id.id_rear_speakers) {
            intent.putExtra("name", this.getResources().getString(R.string.rear_speakers));
            intent.putExtra("freq", DataStruct.RcvDeviceData.OUT_CH[2].h_freq);
            intent.putExtra("type", 2);
            intent.putExtra("OutputChannel", 2);
            intent.putExtra("dataList", Define.FREQ_1);
            int max = Define.FREQ_1.length;
            intent.putExtra("max", max);
        } else if (id == R.id.id_subwoofer) {
            intent.putExtra("name", this.getResources().getString(R.string.subwoofer_speaker));
            intent.putExtra("freq", DataStruct.RcvDeviceData.OUT_CH[4].l_freq);
            intent.putExtra("type", 2);
            intent.putExtra("OutputChannel", 4);
            intent.putExtra("dataList", Define.FREQ_1);
            int max = Define.FREQ_1.length;
            intent.putExtra("max", max);
        }
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chs_divider_settings);
        mcontext = DividersettingsActivity.this;
        name = getIntent().getStringExtra("name");
        // Nothing refreshes the rows after this point, so they show only their labels and arrows.
        initView();

    }

}
