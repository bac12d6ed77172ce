package com.ap.mt.m08.main;

import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import com.ap.mt.m08.R;
import com.ap.mt.m08.datastruct.MacCfg;
import com.ap.mt.m08.viewItem.Audio_settingItemView;
import com.ap.mt.m08.viewItem.Back_Title_ItemView;

/**
 * 辅助功能: how fast a held +/- button repeats (MacCfg.LongClickEventTimeMax, 50..500 ms in 10 ms
 * steps). Rows opened afterwards use the new interval.
 */
public class AccessibilityActivity extends BaseActivity {
    private static final int STEP_MS = 10, MIN = 5, MAX = 50;
    private Audio_settingItemView repeat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m08screens_list);
        Back_Title_ItemView back_title_itemView = findViewById(R.id.m08screens_title);
        back_title_itemView.setTextfeatures(getIntent().getStringExtra("name"));
        back_title_itemView.BackClick(this);
        repeat = new Audio_settingItemView(this);
        repeat.setData(getString(R.string.m08screens_hold_repeat), R.drawable.chs_accessibility, true);
        repeat.mhs_seekBar.setProgressMax(MAX, MAX, MIN);
        repeat.mhs_seekBar.setOnSeekBarChangeListener((seekBar, progress, fromUser) -> setInterval(progress));
        repeat.setOnValChange((btn, progress) -> setInterval(progress));
        ((LinearLayout) findViewById(R.id.m08screens_rows)).addView(repeat);
        FlashPageUI();
    }

    private void setInterval(int steps) {
        MacCfg.LongClickEventTimeMax = steps * STEP_MS;
        FlashPageUI();
    }

    private void FlashPageUI() {
        int steps = MacCfg.LongClickEventTimeMax / STEP_MS;
        repeat.setSyncIncsub(MAX, MIN, steps);
        repeat.setTextVal(steps, MacCfg.LongClickEventTimeMax + "ms");
    }
}
