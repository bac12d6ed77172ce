/*
 * Builds a settings row with an optional leading icon, a label and a SwitchButton, all exposed as
 * public fields. The host handles the switch state and its listener through swi_img_switch,
 * because this class attaches none.
 */
package com.ap.mt.m08.viewItem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ap.mt.m08.R;
import com.ap.mt.m08.tools.SwitchButton;

public class Common_SwitchItemView extends LinearLayout {
    public SwitchButton swi_img_switch;
    public ImageView img_setting;
    public TextView txt_features;
    public LinearLayout ly_common_switch;

    public Common_SwitchItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initview();

    }

    public Common_SwitchItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initview();
    }

    public Common_SwitchItemView(Context context) {
        super(context);
        initview();
    }

    private void initview() {
        View view = View.inflate(getContext(), R.layout.common_switch_item, this);
        img_setting = view.findViewById(R.id.id_setting);
        ly_common_switch = view.findViewById(R.id.ly_common_switch);
        txt_features = view.findViewById(R.id.id_features_text);
        swi_img_switch = view.findViewById(R.id.id_img_switch);
    }

    /**
     * Sets the icon image but not its visibility, so an icon hidden by setshowImage with false
     * stays hidden.
     */
    public void setData(String strText, int ID) {
        txt_features.setText(strText);
        img_setting.setImageResource(ID);
    }

    /**
     * Sets the icon's visibility and the label together; GONE removes the icon from layout instead
     * of leaving a gap.
     */
    public void setshowImage(String textFeatures, boolean isShow) {
        img_setting.setVisibility(isShow ? VISIBLE : GONE);
        txt_features.setText(textFeatures);
    }

    public void setSwitch(int a) {
    }
}
