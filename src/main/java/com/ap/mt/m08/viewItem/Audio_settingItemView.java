/*
 * Builds a setting row with an icon, label, value text, seek bar and plus/minus buttons, and steps
 * an integer value within a range when those buttons are pressed. Each constructor inflates the
 * layout and wires the buttons, so the buttons work as soon as the view exists. The host sets the
 * range and current value with setSyncIncsub and receives each stepped value through
 * setOnValChange. A step never redraws the row; the display changes only through setTextVal.
 */
package com.ap.mt.m08.viewItem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ap.mt.m08.R;
import com.ap.mt.m08.datastruct.MacCfg;
import com.ap.mt.m08.tools.LongCickButton;
import com.ap.mt.m08.tools.MHS_SeekBar;

public class Audio_settingItemView extends LinearLayout {
    public LongCickButton btn_inc, btn_sub;
    public ImageView img_audio_img;
    public TextView txt_audio, txt_val;
    /**
     * data is the value the buttons step, and MaxVal and MinVal bound it; all three stay 0 until
     * setSyncIncsub runs, so until then every press reports 0.
     */
    private int data, MaxVal, MinVal;
    public MHS_SeekBar mhs_seekBar;
    /**
     * Static, so one value is shared by every row of this type; it is set to 1 before an increase
     * and to 0 before a decrease.
     */
    private static int SYNC_INCSUB;

    public Audio_settingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initview();
    }

    public Audio_settingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initview();
    }

    public Audio_settingItemView(Context context) {
        super(context);
        initview();
    }

    /**
     * Gives each button two paths to the same step. A tap calls MasterVol_INC_SUB once. A long
     * press calls setStart, and the long-touch callback, registered with
     * MacCfg.LongClickEventTimeMax, also steps the value.
     */
    private void Inc_SubClick(){
        btn_inc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SYNC_INCSUB = 1;
                MasterVol_INC_SUB(btn_inc, true);
            }
        });

        btn_inc.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                btn_inc.setStart();
                // Returning false leaves the long click unconsumed, so the framework may still
                // deliver a normal click when the finger lifts.
                return false;
            }
        });
        btn_inc.setOnLongTouchListener(new LongCickButton.LongTouchListener() {
            @Override
            public void onLongTouch() {
                SYNC_INCSUB = 1;
                MasterVol_INC_SUB(btn_inc, true);
            }
        },MacCfg.LongClickEventTimeMax);


        btn_sub.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SYNC_INCSUB = 0;
                MasterVol_INC_SUB(btn_sub, false);
            }
        });

        btn_sub.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                btn_sub.setStart();
                return false;
            }
        });
        btn_sub.setOnLongTouchListener(new LongCickButton.LongTouchListener() {
            @Override
            public void onLongTouch() {
                SYNC_INCSUB = 0;
                MasterVol_INC_SUB(btn_sub, false);
            }
        },MacCfg.LongClickEventTimeMax);

    }

    /**
     * Moves data by one and clamps it to the range. For example, with MaxVal 10 and data 10, an
     * increase gives 11 and then 10, and the listener is still called with 10 although nothing
     * changed. btn tells the listener which button caused the step.
     */
    private void MasterVol_INC_SUB(Button btn, boolean isInc) {
        if (isInc) {
            data++;
            if (data > MaxVal) {
                data = MaxVal;
            }
        } else {
            data--;
            if (data < MinVal) {
                data = MinVal;
            }
        }
        // With no listener set, a press still changes data, but nothing is reported.
        if (onValChange != null) {
            onValChange.onGainSeekBarListener(btn, data);
        }
    }

    private void initview() {
        // Inflating with this as root attaches the layout to this row, so the lookups must follow
        // it, and Inc_SubClick must run after both buttons are found.
        View view = inflate(getContext(), R.layout.audio_setting_item, this);
        img_audio_img = view.findViewById(R.id.id_audio_img);
        txt_audio = view.findViewById(R.id.id_audio_text);
        txt_val = view.findViewById(R.id.id_audio_val);
        mhs_seekBar = view.findViewById(R.id.id_sb_val);
        btn_sub = view.findViewById(R.id.id_val_sub);
        btn_inc = view.findViewById(R.id.id_val_inc);
        Inc_SubClick();
    }

    private void showImage(boolean isShow) {
        img_audio_img.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setData(String txt, int ID, boolean isShow) {
        txt_audio.setText(txt);
        showImage(isShow);
        img_audio_img.setImageResource(ID);
    }


    public void setData(String txt, boolean isShow) {
        txt_audio.setText(txt);
        showImage(isShow);
    }

    public interface onValChange {
        void onGainSeekBarListener(Button btn, final int progress);
    }

    private Audio_settingItemView.onValChange onValChange;

    public void setOnValChange(Audio_settingItemView.onValChange onValChange) {
        this.onValChange = onValChange;
    }

    /**
     * Sets the bounds and value used by later steps without clamping data. For example, data 15
     * with max 10 stays 15 until the next increase, which yields 10.
     */
    public void setSyncIncsub(final int max, final int min, final int data) {
        MaxVal = max;
        this.data = data;
        MinVal = min;

    }

    /**
     * Updates only the seek bar and value text and leaves data untouched, so the buttons keep
     * stepping from the last value set by setSyncIncsub or by a step.
     */
    public void setTextVal(int progress, final String strvalue) {
        mhs_seekBar.setProgress(progress);
        txt_val.setText(String.valueOf(strvalue));
    }
}
