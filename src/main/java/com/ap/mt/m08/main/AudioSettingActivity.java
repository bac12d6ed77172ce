/*
 * Edits the device's main volume, kept in DataStruct.RcvDeviceData.SYS.main_vol, through one row.
 * Its slider and its +/- buttons both go through setVol. FlashPageUI then redraws the whole row
 * from that field, so the slider, the buttons and the number match the stored value after each
 * change.
 */
package com.ap.mt.m08.main;

import android.os.Bundle;
import android.view.KeyEvent;

import com.ap.mt.m08.R;
import com.ap.mt.m08.datastruct.DataStruct;
import com.ap.mt.m08.viewItem.Audio_settingItemView;

/**
 * 音频设置: the main volume (SYS.main_vol, 0..35, the range of the volume keys) on an
 * Audio_settingItemView row: slider and +/- buttons.
 */
public class AudioSettingActivity extends ListScreenActivity {
    private static final int MAIN_VOL_MAX = 35;
    private Audio_settingItemView volume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        volume = new Audio_settingItemView(this);
        volume.setData(getString(R.string.m08screens_main_volume), R.drawable.chs_audio_setting, true);
        volume.mhs_seekBar.setProgressMax(MAIN_VOL_MAX, MAIN_VOL_MAX, 0);
        volume.mhs_seekBar.setOnSeekBarChangeListener((seekBar, progress, fromUser) -> setVol(progress));
        volume.setOnValChange((btn, progress) -> setVol(progress));
        ly.addView(volume);
        FlashPageUI();
    }

    /**
     * Only the in-memory copy changes here. ServiceOfCom's send thread queues the DT_SYSTEM write
     * once SYS differs from SendDeviceData.
     */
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
        // Super runs first, so the volume key has already changed main_vol before the row is
        // redrawn. Super's result is returned unchanged.
        boolean done = super.onKeyDown(keyCode, event);
        FlashPageUI();
        return done;
    }
}
