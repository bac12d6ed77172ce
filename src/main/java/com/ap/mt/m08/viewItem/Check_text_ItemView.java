/*
 * Shows a selectable list row with an optional leading input-source icon, a label and a trailing
 * check icon. The host sets the visibility of each icon on its own and can reach all three views
 * through public fields.
 */
package com.ap.mt.m08.viewItem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ap.mt.m08.R;

public class Check_text_ItemView extends LinearLayout {
    public ImageView img_inputsource, img_check;
    public TextView text_title;


    public Check_text_ItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initview();
    }

    public Check_text_ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initview();
    }

    public Check_text_ItemView(Context context) {
        super(context);
        initview();
    }

    private void initview() {
        View view = View.inflate(getContext(), R.layout.check_text_item, this);
        img_inputsource = view.findViewById(R.id.id_img_inputsource);
        text_title = view.findViewById(R.id.id_text);
        img_check = view.findViewById(R.id.id_img_check);
    }

    /**
     * GONE rather than INVISIBLE takes the check icon out of layout, so it leaves no empty space
     * in the row.
     */
    public void setImageCheckshow(boolean isShow) {
        img_check.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setImageinputSourceshow(boolean isShow) {
        img_inputsource.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * Sets the check icon's image and the label together but leaves visibility alone, so a hidden
     * check stays hidden until setImageCheckshow(true) is called.
     */
    public void setTextfeatures(String strText, int ID) {
        img_check.setImageResource(ID);
        text_title.setText(strText);
    }
}
