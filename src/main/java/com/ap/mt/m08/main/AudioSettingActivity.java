package com.ap.mt.m08.main;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.LinearLayout;

import com.ap.mt.m08.R;
import com.ap.mt.m08.datastruct.DataStruct;
import com.ap.mt.m08.viewItem.Audio_settingItemView;
import com.ap.mt.m08.viewItem.Back_Title_ItemView;

/**
 * 音频设置: the main volume (SYS.main_vol, 0..35, the range of the volume keys) on an
 * Audio_settingItemView row: slider and +/- buttons.
 */
public class AudioSettingActivity extends BaseActivity {
    private static final int MAIN_VOL_MAX = 35;
    private Audio_settingItemView volume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m08screens_list);
        Back_Title_ItemView back_title_itemView = findViewById(R.id.m08screens_title);
        back_title_itemView.setTextfeatures(getIntent().getStringExtra("name"));
        back_title_itemView.BackClick(this);
        volume = new Audio_settingItemView(this);
        volume.setData(getString(R.string.m08screens_main_volume), R.drawable.chs_audio_setting, true);
        volume.mhs_seekBar.setProgressMax(MAIN_VOL_MAX, MAIN_VOL_MAX, 0);
        volume.mhs_seekBar.setOnSeekBarChangeListener((seekBar, progress, fromUser) -> setVol(progress));
        volume.setOnValChange((btn, progress) -> setVol(progress));
        ((LinearLayout) findViewById(R.id.m08screens_rows)).addView(volume);
        FlashPageUI();
    }

    private void setVol(int vol) {
        DataStruct.RcvDeviceData.SYS.main_vol = vol;
        FlashPageUI();
    }

    private void FlashPageUI() {
        int vol = DataStruct.RcvDeviceData.SYS.main_vol;
        volume.setSyncIncsub(MAIN_VOL_MAX, 0, vol);
        volume.setTextVal(vol, String.valueOf(vol));
    }

    /** The volume keys (BaseActivity) change the same value. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean done = super.onKeyDown(keyCode, event);
        FlashPageUI();
        return done;
    }
}
