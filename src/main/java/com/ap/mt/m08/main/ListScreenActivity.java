package com.ap.mt.m08.main;

import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import com.ap.mt.m08.R;
import com.ap.mt.m08.viewItem.Back_Title_ItemView;

/**
 * The plain settings screens: a title bar (the "name" extra, with the back arrow) over a column,
 * ly, that each screen fills with its rows.
 */
public abstract class ListScreenActivity extends BaseActivity {
    protected LinearLayout ly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m08screens_list);
        Back_Title_ItemView back_title_itemView = findViewById(R.id.m08screens_title);
        back_title_itemView.setTextfeatures(getIntent().getStringExtra("name"));
        back_title_itemView.BackClick(this);
        ly = findViewById(R.id.m08screens_rows);
    }
}
