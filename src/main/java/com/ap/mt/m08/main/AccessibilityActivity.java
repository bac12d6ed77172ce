/*
 * One seek-bar row edits the interval. The bar and the row's +/- buttons both report a step count,
 * setInterval multiplies it by STEP_MS into MacCfg.LongClickEventTimeMax, and FlashPageUI turns
 * that stored value back into steps to redraw the row. For example, 12 steps store 120 and show
 * "120ms".
 */
package com.ap.mt.m08.main;

import android.os.Bundle;

import com.ap.mt.m08.R;
import com.ap.mt.m08.datastruct.MacCfg;
import com.ap.mt.m08.viewItem.Audio_settingItemView;

/**
 * 辅助功能: how fast a held +/- button repeats (MacCfg.LongClickEventTimeMax, 50..500 ms in 10 ms
 * steps). Rows opened afterwards use the new interval.
 */
public class AccessibilityActivity extends ListScreenActivity {
    private static final int STEP_MS = 10, MIN = 5, MAX = 50;
    private Audio_settingItemView repeat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        repeat = new Audio_settingItemView(this);
        repeat.setData(getString(R.string.m08screens_hold_repeat), R.drawable.chs_accessibility, true);
        repeat.mhs_seekBar.setProgressMax(MAX, MAX, MIN);
        repeat.mhs_seekBar.setOnSeekBarChangeListener((seekBar, progress, fromUser) -> setInterval(progress));
        repeat.setOnValChange((btn, progress) -> setInterval(progress));
        ly.addView(repeat);
        // Draws the row once from the current stored interval, before the user touches it.
        FlashPageUI();
    }

    private void setInterval(int steps) {
        MacCfg.LongClickEventTimeMax = steps * STEP_MS;
        FlashPageUI();
    }

    private void FlashPageUI() {
        // Integer division: a stored 105 shows as 10 steps, while the label still prints 105ms.
        int steps = MacCfg.LongClickEventTimeMax / STEP_MS;
        repeat.setSyncIncsub(MAX, MIN, steps);
        repeat.setTextVal(steps, MacCfg.LongClickEventTimeMax + "ms");
    }
}
