/*
 * Builds one slider row per output channel of RcvDeviceData, labelled from the m08screens_speakers
 * array. Each slider writes that channel's delay directly. showDelay prints the value in
 * milliseconds.
 */
package com.ap.mt.m08.main;

import android.os.Bundle;

import com.ap.mt.m08.R;
import com.ap.mt.m08.datastruct.DataStruct;
import com.ap.mt.m08.viewItem.seekbar_settingItemView;

import java.util.Locale;

/**
 * 时间校正: the delay of each speaker (OUT_CH[i].delay, 0.1 ms steps), one slider row per output.
 */
public class TimeCorrectionActivity extends ListScreenActivity {
    /** Longest delay: 20.0 ms. */
    private static final int DELAY_MAX = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] speakers = getResources().getStringArray(R.array.m08screens_speakers);
        // speakers is indexed by channel, so it needs at least OUT_CH.length entries.
        for (int i = 0; i < DataStruct.RcvDeviceData.OUT_CH.length; i++) {
            final DataStruct.OutputChannel out = DataStruct.RcvDeviceData.OUT_CH[i];
            final seekbar_settingItemView row = new seekbar_settingItemView(this);
            row.setData(speakers[i]);
            row.time_mhs_seekBar.setProgressMax(DELAY_MAX, DELAY_MAX, 0);
            row.time_mhs_seekBar.setProgress(out.delay);
            showDelay(row, out.delay);
            row.time_mhs_seekBar.setOnSeekBarChangeListener((seekBar, progress, fromUser) -> {
                // Writes into the channel object captured for this row. ServiceOfCom's send thread
                // later sends the changed output channel.
                out.delay = progress;
                showDelay(row, progress);
            });
            ly.addView(row);
        }
    }

    private void showDelay(seekbar_settingItemView row, int delay) {
        // The delay is in 0.1 ms steps, so 125 shows as "12.5ms". Locale.US keeps the decimal
        // separator a dot.
        row.time_val.setText(String.format(Locale.US, "%.1fms", delay / 10.0));
    }
}
