package com.ap.mt.m08.main;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import com.ap.mt.m08.R;
import com.ap.mt.m08.datastruct.MacCfg;
import com.ap.mt.m08.viewItem.Back_Title_ItemView;
import com.ap.mt.m08.viewItem.Common_state_textItemView;

/**
 * 关于: the app's version and the firmware version the device reported (MacCfg.DeviceVerString).
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m08screens_list);
        Back_Title_ItemView back_title_itemView = findViewById(R.id.m08screens_title);
        back_title_itemView.setTextfeatures(getIntent().getStringExtra("name"));
        back_title_itemView.BackClick(this);
        String app;
        try {
            app = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            app = "";
        }
        addRow(R.string.m08screens_app_version, app);
        addRow(R.string.m08screens_device_version, MacCfg.DeviceVerString);
    }

    private void addRow(int label, String value) {
        Common_state_textItemView row = new Common_state_textItemView(this);
        row.setData(getString(label), R.drawable.chs_about, 0, true);
        row.setData(value, true);
        ((LinearLayout) findViewById(R.id.m08screens_rows)).addView(row);
    }
}
