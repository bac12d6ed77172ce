/*
 * Lists the device's main input sources as checkable rows, built once from
 * DataStruct.CurMacMode.inputsource. The row whose code equals SYS.input_source is checked. A tap
 * writes that row's code into RcvDeviceData and redraws the checks. FlashPageUI also runs on each
 * start and on the service's source-change broadcast. The receiver is registered only between
 * onStart and onStop.
 */
package com.ap.mt.m08.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.ap.mt.m08.R;
import com.ap.mt.m08.datastruct.DataStruct;
import com.ap.mt.m08.viewItem.Check_text_ItemView;

/**
 * 主输入源选择: one row per CurMacMode.inputsource entry; a tap sets SYS.input_source to its code.
 * The counterpart of AuxiliarySoundSourceActivity; the callers refresh when it closes.
 */
public class MainInputSourceActivity extends ListScreenActivity {
    /**
     * Indexed by row position, so it needs an icon for each of the src.Max rows.
     */
    private final int[] image = {R.drawable.chs_usb, R.drawable.chs_bluetooth, R.drawable.chs_high, R.drawable.chs_aux};
    private Check_text_ItemView[] rows;

    /** The service's "com.common.activity" broadcast: the device's sources changed. */
    private final BroadcastReceiver dataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("inputSourceAndMixerInputSource".equals(intent.getStringExtra("commonmsg"))) FlashPageUI();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataStruct.Source src = DataStruct.CurMacMode.inputsource;
        rows = new Check_text_ItemView[src.Max];
        for (int i = 0; i < src.Max; i++) {
            // Captures the source code rather than the row index, so a tap on row 1 stores
            // inputsource[1], not 1.
            final int code = src.inputsource[i];
            rows[i] = new Check_text_ItemView(this);
            rows[i].img_inputsource.setImageResource(image[i]);
            rows[i].setTextfeatures(src.Name[i], R.drawable.m08_check);
            rows[i].setOnClickListener(v -> {
                DataStruct.RcvDeviceData.SYS.input_source = code;
                FlashPageUI();
            });
            ly.addView(rows[i]);
        }
    }

    private void FlashPageUI() {
        // Each row's check follows its code. If SYS.input_source matches no code, no row is
        // checked.
        for (int i = 0; i < rows.length; i++)
            rows[i].setImageCheckshow(DataStruct.CurMacMode.inputsource.inputsource[i] == DataStruct.RcvDeviceData.SYS.input_source);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // RECEIVER_NOT_EXPORTED limits this receiver to broadcasts sent from within the app, such
        // as those from ServiceOfCom.refresh.
        ContextCompat.registerReceiver(this, dataReceiver, new IntentFilter("com.common.activity"),
                ContextCompat.RECEIVER_NOT_EXPORTED);
        FlashPageUI();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Matches the registration in onStart, so each start/stop pair registers and unregisters
        // exactly once.
        unregisterReceiver(dataReceiver);
    }
}
