/*
 * Builds a settings row with a leading icon, a label, a status text, a trailing image and an
 * overlay button. Its setData overloads each touch different parts of the row. None of them resets
 * what it leaves out, so the row shows the combined effect of every call made on it so far.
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

public class Common_state_textItemView extends LinearLayout {
    public ImageView img_next_activity, img_setting;
    public TextView txt_features, txt_show;
    public LinearLayout ly_common;
    /**
     * btn_mengceng is only looked up here, so any behaviour it has comes from the host through
     * this public field.
     */
    public Button btn_mengceng;

    public Common_state_textItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initview();
    }

    public Common_state_textItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initview();
    }

    public Common_state_textItemView(Context context) {
        super(context);
        initview();
    }

    private void initview() {
        View view = View.inflate(getContext(), R.layout.common_state_text_item, this);
        img_setting = view.findViewById(R.id.id_setting);
        ly_common = view.findViewById(R.id.ly_common);
        txt_features = view.findViewById(R.id.id_features_text);
        img_next_activity = view.findViewById(R.id.id_img_next_activity);
        txt_show = view.findViewById(R.id.id_show_text);
        btn_mengceng = view.findViewById(R.id.mengceng);
    }

    private void showText(boolean isShow) {
        txt_show.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * Hides the leading icon and shows the status text, leaving all texts and images as they were.
     */
    public void setData() {
        img_setting.setVisibility(GONE);
        showText(true);
    }

    /**
     * Makes the icon visible again, undoing the no-argument form, and sets both images; isShow
     * controls only the status text.
     */
    public void setData(String textFeatures, int SettingID, int activityID, boolean isShow) {
        txt_features.setText(textFeatures);
        img_setting.setVisibility(VISIBLE);
        img_setting.setImageResource(SettingID);
        img_next_activity.setImageResource(activityID);
        showText(isShow);
    }

    /**
     * Writes the status text, not the label, even though the four-argument overload of the same
     * name sets the label; the label changes only through that form or setTextData.
     */
    public void setData(String textFeatures, boolean isShow) {
        showText(isShow);
        txt_show.setText(textFeatures);
    }

    /**
     * Colours only the status text, so the label keeps its own colour.
     */
    public void setTextColor(int color) {
        txt_show.setTextColor(color);
    }

    public void setTextData(String val) {
        txt_features.setText(val);
    }

}
