/*
 * Builds two label and value rows after the base screen's onCreate and adds them to the inherited
 * ly container. Both values are read once here, so a firmware version reported while this screen
 * is open only shows after it is opened again.
 */
package com.ap.mt.m08.main;

import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ap.mt.m08.R;
import com.ap.mt.m08.datastruct.MacCfg;
import com.ap.mt.m08.viewItem.Common_state_textItemView;

/**
 * 关于: the app's version and the firmware version the device reported (MacCfg.DeviceVerString).
 */
public class AboutActivity extends ListScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String app;
        try {
            app = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the row shows an empty version instead of the screen
            // failing.
            app = "";
        }
        addRow(R.string.m08screens_app_version, app);
        addRow(R.string.m08screens_device_version, MacCfg.DeviceVerString);
    }

    private void addRow(int label, String value) {
        Common_state_textItemView row = new Common_state_textItemView(this);
        // Both rows use the same icon; the second setData call puts the value text into the row
        // built by the first.
        row.setData(getString(label), R.drawable.chs_about, 0, true);
        row.setData(value, true);
        ly.addView(row);
    }
}
