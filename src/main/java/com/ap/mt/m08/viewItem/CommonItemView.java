/*
 * Inflates a plain navigation row with a feature label and a trailing image. The container, label
 * and image are public fields, so the host attaches click handling and changes them directly.
 */
package com.ap.mt.m08.viewItem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ap.mt.m08.R;

public class CommonItemView extends LinearLayout {
    public ImageView img_next_activity;
    public TextView txt_features;
    public LinearLayout ly_common;

    public CommonItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initview();
    }

    public CommonItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initview();
    }

    public CommonItemView(Context context) {
        super(context);
        initview();
    }

    private void initview() {
        View view = View.inflate(getContext(), R.layout.common_item, this);
        ly_common = view.findViewById(R.id.ly_common);
        txt_features = view.findViewById(R.id.id_features_text);
        img_next_activity = view.findViewById(R.id.id_img_next_activity);
    }

    /**
     * Sets the label and image together; ID must be a drawable resource id, because it goes
     * straight to setImageResource.
     */
    public void setData(String strText, int ID) {
        txt_features.setText(strText);
        img_next_activity.setImageResource(ID);
    }


}
