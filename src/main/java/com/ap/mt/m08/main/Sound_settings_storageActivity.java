package com.ap.mt.m08.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ap.mt.m08.R;
import com.ap.mt.m08.datastruct.DataStruct;
import com.ap.mt.m08.operation.DataOptUtil;

/**
 * Saves the current sound settings into a storage slot: the list of AllCheckActivity (dataType 23)
 * over the slots, slot i being preset group i+1. Confirm writes the whole device data to that
 * group (a FRAME_WRITE of DT_PRESET) and returns the slot as AllCheckActivity does.
 */
public class Sound_settings_storageActivity extends AllCheckActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cancle_Sure_ItemView hides confirm for this screen's title; here confirm is the save.
        cancle_sure_itemView.txt_sure.setVisibility(View.VISIBLE);
        cancle_sure_itemView.txt_sure.setOnClickListener(v -> {
            DataOptUtil.QueueFrame(DataOptUtil.FRAME_WRITE, DataOptUtil.DT_PRESET, checked + 1,
                    DataStruct.encode(DataStruct.RcvDeviceData));
            setResult(RESULT_OK, new Intent().putExtra("setCheckVal", checked).putExtra("Type", dataType));
            finish();
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
        });
    }

    /** The caller passes the preset in use (1..11, 0 = none). */
    @Override
    protected int firstRow(int data) {
        return Math.max(data - 1, 0);
    }
}
