/*
 * Compound title bar that inflates its layout into itself and exposes the back and title text
 * views. Every constructor inflates, so the fields are set before any setter runs, and the back
 * view does nothing until BackClick is given the host activity.
 */
package com.ap.mt.m08.viewItem;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ap.mt.m08.R;

/**
 * Title bar with a back button that closes the host activity, inflated from m08_back_title_item.
 */
public class Back_Title_ItemView extends LinearLayout {
    public TextView txt_back, txt_title;

    public Back_Title_ItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initview();
    }

    public Back_Title_ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initview();
    }

    public Back_Title_ItemView(Context context) {
        super(context);
        initview();
    }

    private void initview() {
        // Passing this as root attaches the layout's views as children, so the lookups below find
        // them.
        View view = inflate(getContext(), R.layout.m08_back_title_item, this);
        txt_back = view.findViewById(R.id.m08_back);
        txt_title = view.findViewById(R.id.m08_title);
    }

    public void setTextfeatures(String title) {
        txt_title.setText(title);
    }

    /**
     * The back button finishes the activity with the slide-out that BaseActivity uses for Back.
     */
    public void BackClick(final Activity activity) {
        txt_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Called right after finish so the left-in/right-out animation replaces the
                // default exit transition.
                activity.finish();
                activity.overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });
    }
}
