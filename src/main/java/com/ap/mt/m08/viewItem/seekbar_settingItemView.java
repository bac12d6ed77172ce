/*
 * Compound row that inflates the time_correction_item layout into itself and exposes its label,
 * value text and MHS_SeekBar as public fields, so callers set values and listeners directly.
 */
package com.ap.mt.m08.viewItem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ap.mt.m08.R;
import com.ap.mt.m08.tools.MHS_SeekBar;

public class seekbar_settingItemView extends LinearLayout {

    public TextView txt_time,time_val;

    public MHS_SeekBar time_mhs_seekBar;



    public seekbar_settingItemView(Context context) {
        super(context);
        initview();
    }

    public seekbar_settingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initview();
    }

    public seekbar_settingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initview();
    }

    private void initview() {
        View itemView = View.inflate(getContext(), R.layout.time_correction_item, this);
        txt_time = (TextView) itemView.findViewById(R.id.id_time_text);
        time_val = (TextView) itemView.findViewById(R.id.id_time_val);
        time_mhs_seekBar = (MHS_SeekBar) itemView.findViewById(R.id.id_time_sb_val);
    }

    /**
     * Sets only the label; the value text and seek bar keep their layout defaults until callers
     * change them.
     */
    public void setData(String text) {
        txt_time.setText(text);
    }



}
