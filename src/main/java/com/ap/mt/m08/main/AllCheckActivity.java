package com.ap.mt.m08.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import com.ap.mt.m08.R;
import com.ap.mt.m08.viewItem.Cancle_Sure_ItemView;
import com.ap.mt.m08.viewItem.Check_text_ItemView;

/**
 * Single-choice list. Extras: name (title), dataNum (rows), dataList (String[] labels), dataType,
 * data (row checked at start), cancel, sure (bar texts). Confirm returns RESULT_OK with Type =
 * dataType and setCheckVal = the checked row (Cancle_Sure_ItemView); cancel returns RESULT_CANCELED.
 */
public class AllCheckActivity extends BaseActivity {
    protected Cancle_Sure_ItemView cancle_sure_itemView;
    private Check_text_ItemView[] rows;
    protected int dataType, checked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m08screens_check_list);
        Intent intent = getIntent();
        String[] dataList = intent.getStringArrayExtra("dataList");
        dataType = intent.getIntExtra("dataType", 0);
        cancle_sure_itemView = findViewById(R.id.m08screens_bar);
        cancle_sure_itemView.setTextCheck(intent.getStringExtra("cancel"), intent.getStringExtra("name"),
                intent.getStringExtra("sure"));
        cancle_sure_itemView.BackClick(this);
        LinearLayout ly = findViewById(R.id.m08screens_rows);
        rows = new Check_text_ItemView[Math.min(intent.getIntExtra("dataNum", 0), dataList.length)];
        for (int i = 0; i < rows.length; i++) {
            final int row = i;
            rows[i] = new Check_text_ItemView(this);
            rows[i].setImageinputSourceshow(false);
            rows[i].setTextfeatures(dataList[i], R.drawable.m08_check);
            rows[i].setOnClickListener(v -> check(row));
            ly.addView(rows[i]);
        }
        check(firstRow(intent.getIntExtra("data", 0)));
    }

    /** The row checked at start for the caller's "data". */
    protected int firstRow(int data) {
        return data;
    }

    private void check(int row) {
        checked = row;
        for (int i = 0; i < rows.length; i++) rows[i].setImageCheckshow(i == row);
        cancle_sure_itemView.setCheckVal(row, dataType);
    }
}
