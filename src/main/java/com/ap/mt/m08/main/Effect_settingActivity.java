/*
 * Shows an effect-settings menu of seven rows. Each row is tagged with its index, and one click
 * handler switches on that tag to open the matching screen. Rows 0 to 5 pass only a title and use
 * request code 1. Row 6 opens the sound-settings storage screen with the preset list, type 23 and
 * the current preset id, using request code 0. onActivityResult reads the reply's Type and
 * setCheckVal extras and stores the chosen slot in MacCfg.Storage_setting when Type is 23.
 */
package com.ap.mt.m08.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.ap.mt.m08.R;
import com.ap.mt.m08.datastruct.DataStruct;
import com.ap.mt.m08.datastruct.MacCfg;
import com.ap.mt.m08.viewItem.Back_Title_ItemView;
import com.ap.mt.m08.viewItem.Common_state_textItemView;

/**
 * Effect_setting
 * 选择效果之后进相应的界面**/

public class Effect_settingActivity extends BaseActivity {
    private Context mcontext;
    private String name;
    private Back_Title_ItemView back_title_itemView;


    /**
     * Seven rows. Their order matches image, DataStruct.CurMacMode.common.Effect_name and the case
     * numbers in initClick, so all four must change together.
     */
    private Common_state_textItemView[] common_stateItemViews = new Common_state_textItemView[7];
    private int[] image = {R.drawable.chs_audio_setting, R.drawable.chs_balance_setting, R.drawable.chs_parametric_equalizer, R.drawable.chs_divider_settings, R.drawable.chs_input_source_volume, R.drawable.chs_time_correction, R.drawable.chs_sound_settings_storage};

    private void FlashPageUI() {

    }

    /**
     * Attaches a listener to each row's ly_common. The handler unboxes the Integer tag that
     * initView puts on that same view, so initView must set the tags before this runs.
     */
    private void initClick() {
        for (int i = 0; i < common_stateItemViews.length; i++) {
            common_stateItemViews[i].ly_common.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The tag is the row index. For example, tapping the fourth row gives tag 3,
                    // which opens DividersettingsActivity.
                    int tag = (int) v.getTag();
                    switch (tag) {
                        case 0:
                            intent.setClass(mcontext, AudioSettingActivity.class);
                            intent.putExtra("name", getResources().getString(R.string.audio_settings));
                            startActivityForResult(intent, 1);
                            break;
                        case 1:
                            intent.setClass(mcontext, BalanceSettingActivity.class);
                            intent.putExtra("name", getResources().getString(R.string.balance_setting));
                            startActivityForResult(intent, 1);
                            break;
                        case 2:
                            intent.setClass(mcontext, ParametricEqualizerActivity.class);
                            intent.putExtra("name", getResources().getString(R.string.parametric_equalizer));
                            startActivityForResult(intent, 1);
                            break;
                        case 3:
                            intent.setClass(mcontext, DividersettingsActivity.class);
                            intent.putExtra("name", getResources().getString(R.string.divider_settings));
                            startActivityForResult(intent, 1);
                            break;
                        case 4:
                            intent.setClass(mcontext, InputSourceVolumeActivity.class);
                            intent.putExtra("name", getResources().getString(R.string.input_source_volume));
                            startActivityForResult(intent, 1);
                            break;
                        case 5:
                            intent.setClass(mcontext, TimeCorrectionActivity.class);
                            intent.putExtra("name", getResources().getString(R.string.time_correction));
                            startActivityForResult(intent, 1);
                            break;
                        case 6:
                            intent.setClass(mcontext, Sound_settings_storageActivity.class);
                            intent.putExtra("name", getResources().getString(R.string.sound_settings_storage));
                            // The storage screen gets the slot count, the slot names and the
                            // current preset id, plus labels for its cancel and save buttons.
                            intent.putExtra("dataNum", DataStruct.CurMacMode.common.storagenum);
                            intent.putExtra("dataList", DataStruct.CurMacMode.common.storage_name);
                            // Type 23 is sent out here and checked again in onActivityResult to
                            // recognise the storage screen's reply.
                            intent.putExtra("dataType", 23);
                            intent.putExtra("data", MacCfg.CurProID);
                            intent.putExtra("cancel", getResources().getString(R.string.cancel));
                            intent.putExtra("sure", getResources().getString(R.string.Save));
                            // onActivityResult never checks the request code, so telling the
                            // storage reply apart from the other rows depends only on the Type
                            // extra.
                            startActivityForResult(intent, 0);
                            break;
                    }

                }
            });
        }
    }

    private void initView() {
        back_title_itemView = findViewById(R.id.id_back_title);
        back_title_itemView.setTextfeatures(name);
        back_title_itemView.BackClick(Effect_settingActivity.this);
        common_stateItemViews[0] = findViewById(R.id.id_audio_settings);
        common_stateItemViews[1] = findViewById(R.id.id_balance_settings);
        common_stateItemViews[2] = findViewById(R.id.id_parametric_equalizer);
        common_stateItemViews[3] = findViewById(R.id.id_divider_settings);
        common_stateItemViews[4] = findViewById(R.id.id_input_source_volume);
        common_stateItemViews[5] = findViewById(R.id.id_time_correction);
        common_stateItemViews[6] = findViewById(R.id.id_sound_settings_storage);
        if (DataStruct.RcvDeviceData.SYS.PresetClearSW != 0) { // PresetClearSW 非零时隐藏参数均衡
            // The hidden row still gets its tag, label and listener in the loop below, so showing
            // it again later needs no extra setup.
            common_stateItemViews[2].setVisibility(View.GONE);
        } else {
            common_stateItemViews[2].setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < common_stateItemViews.length; i++) {
            // The tag goes on ly_common, the same view that gets the listener, so v.getTag() in
            // initClick returns this index.
            common_stateItemViews[i].ly_common.setTag(i);
            common_stateItemViews[i].setData(DataStruct.CurMacMode.common.Effect_name[i], image[i], R.drawable.chs_next_activity, false);
        }
        initClick();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Type defaults to 0 when the reply lacks it, so only replies carrying Type 23 change
        // Storage_setting. For example, a reply with Type 23 and setCheckVal 2 sets
        // Storage_setting to 2.
        if (resultCode == RESULT_OK) {
            int Storage_Type = data.getIntExtra("Type", 0);
            int Storage_SetCheck = data.getIntExtra("setCheckVal", 0);
            if (Storage_Type == 23) {
                MacCfg.Storage_setting = Storage_SetCheck;
                FlashPageUI();
            }
            FlashPageUI();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chs_effect_setting);
        mcontext = Effect_settingActivity.this;
        // name is read before initView because initView shows it in the title bar.
        name = getIntent().getStringExtra("name");
        initView();
    }
}
