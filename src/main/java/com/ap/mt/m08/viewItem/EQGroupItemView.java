/*
 * Inflates an EQ group list row that holds an image, a name and a button, and exposes all three as
 * public fields. It sets no content and no listeners itself, so the host fills in the row and
 * handles presses on btn_use.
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

public class EQGroupItemView extends LinearLayout {
    public ImageView img_eq_group;
    public TextView txt_eq_group;
    public Button btn_use;

    public EQGroupItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initview();

    }

    public EQGroupItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initview();
    }

    public EQGroupItemView(Context context) {
        super(context);
        initview();
    }

    private void initview() {
        View view = inflate(getContext(), R.layout.eq_group_item, this);
        img_eq_group = view.findViewById(R.id.img_eq_group);
        txt_eq_group = view.findViewById(R.id.text_eq_group);
        btn_use = view.findViewById(R.id.btn_use);
    }
}
