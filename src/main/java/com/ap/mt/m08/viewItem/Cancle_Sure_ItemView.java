/*
 * Provides a title bar with cancel and confirm texts that close the hosting activity; confirm
 * first returns a chosen value and type as the activity result. The texts get listeners only when
 * the host calls BackClick with its activity, so they do nothing before that. setCheckVal may be
 * called before or after BackClick, because the values are read only when confirm is tapped.
 */
package com.ap.mt.m08.viewItem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ap.mt.m08.R;

public class Cancle_Sure_ItemView extends LinearLayout {
    public TextView txt_cancle, text_title, txt_sure;
    /**
     * checkVal and Type go back as the extras setCheckVal and Type, and both are 0 if setCheckVal
     * was never called.
     */
    private int checkVal = 0;
    private int Type = 0;

    public Cancle_Sure_ItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initview();
    }

    public Cancle_Sure_ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initview();
    }

    public Cancle_Sure_ItemView(Context context) {
        super(context);
        initview();
    }

    private void initview() {
        View view = View.inflate(getContext(), R.layout.cancle_sure_item, this);
        txt_cancle = view.findViewById(R.id.id_cancle);
        text_title = view.findViewById(R.id.id_features_text);
        txt_sure = view.findViewById(R.id.id_sure_text);
    }


    public void BackClick(Activity activity) {
        txt_cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
                // The transition override comes right after finish so that closing plays the
                // left_in/right_out animation.
                activity.overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });
        txt_sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("setCheckVal", checkVal);
                intent.putExtra("Type", Type);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                activity.overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });
    }

    public void setCheckVal(int val, int Type) {
        this.checkVal = val;
        this.Type = Type;
    }

    public void setTextCheck(String select) {
        text_title.setText(select);
    }

    public void setTextCheck(String back, String txt_title, String confirm) {
        txt_cancle.setText(back);
        text_title.setText(txt_title);
        txt_sure.setText(confirm);
        // Hides confirm only when the title exactly equals the sound_settings_storage string. Any
        // other title makes confirm visible again, so reusing the view with a new title restores
        // the button.
        if (txt_title.equals(getResources().getString(R.string.sound_settings_storage))){
            txt_sure.setVisibility(GONE);
        }else{
            txt_sure.setVisibility(VISIBLE);
        }
    }
}
