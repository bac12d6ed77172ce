/*
 * Shows one row per band of input channel 0's parametric EQ, with its frequency and its gain in dB
 * read from RcvDeviceData. Tapping a row stores the band in MacCfg.EQ_Num and opens BandActivity.
 * When BandActivity returns, onActivityResult redraws every row from the data.
 */
package com.ap.mt.m08.main;

import android.content.Intent;
import android.os.Bundle;

import com.ap.mt.m08.R;
import com.ap.mt.m08.datastruct.DataStruct;
import com.ap.mt.m08.datastruct.Define;
import com.ap.mt.m08.datastruct.MacCfg;
import com.ap.mt.m08.viewItem.Common_state_textItemView;

import java.util.Locale;

/**
 * 参数均衡: one row per PEQ band of IN_CH[0].EQ showing its frequency and gain. A tap sets
 * MacCfg.EQ_Num and opens BandActivity over the Define.FREQ_1 table.
 */
public class ParametricEqualizerActivity extends ListScreenActivity {
    private Common_state_textItemView[] rows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The row count follows IN_CH[0].EQ's length, so every index FlashPageUI uses has a band.
        rows = new Common_state_textItemView[DataStruct.RcvDeviceData.IN_CH[0].EQ.length];
        for (int i = 0; i < rows.length; i++) {
            final int band = i;
            final String name = getString(R.string.m08screens_band, i + 1);
            rows[i] = new Common_state_textItemView(this);
            rows[i].setData(name, R.drawable.chs_parametric_equalizer, R.drawable.chs_next_activity, true);
            rows[i].ly_common.setOnClickListener(v -> {
                // Set before BandActivity starts, because this static field is how the chosen band
                // is passed on.
                MacCfg.EQ_Num = band;
                Intent intent = new Intent(this, BandActivity.class);
                intent.putExtra("name", name);
                intent.putExtra("dataList", Define.FREQ_1);
                // Passes FREQ_1's index range, 0 to length - 1, alongside the table itself.
                intent.putExtra("Max", Define.FREQ_1.length - 1);
                intent.putExtra("Min", 0);
                startActivityForResult(intent, 1);
            });
            ly.addView(rows[i]);
        }
        FlashPageUI();
    }

    private void FlashPageUI() {
        DataStruct.EQConf eq = DataStruct.CurMacMode.EQ;
        for (int i = 0; i < rows.length; i++) {
            // For example, with EQ_LEVEL_MIN 0 and EQ_Gain_MAX 240, a level of 150 gives (150 - 0
            // - 120) / 10.0 = 3.0, shown as "...Hz 3.0dB".
            DataStruct.EQBand b = DataStruct.RcvDeviceData.IN_CH[0].EQ[i];
            // level - EQ_LEVEL_MIN is 0.1 dB steps with EQ_Gain_MAX/2 at 0 dB, as BandActivity shows it
            rows[i].setData(String.format(Locale.US, "%dHz %.1fdB", b.freq,
                    (b.level - eq.EQ_LEVEL_MIN - eq.EQ_Gain_MAX / 2) / 10.0), true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Redraws for every request and result code, including a cancel.
        FlashPageUI();
    }
}
