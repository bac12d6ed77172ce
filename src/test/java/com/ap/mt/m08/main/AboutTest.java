/*
 * Checks that the About screen, reached through the common settings screen, shows the installed
 * app version in row 0 and the device version in row 1.
 */
package com.ap.mt.m08.main;

import static org.junit.Assert.assertEquals;

import com.ap.mt.m08.R;
import com.ap.mt.m08.viewItem.Common_state_textItemView;

import org.junit.Test;

public class AboutTest extends SettingsScreens {
    @Test
    public void showsTheAppAndDeviceVersions() throws Exception {
        CommonActivity common = open(main, main.findViewById(R.id.common_setting));
        AboutActivity about = open(common, common.findViewById(R.id.id_about));
        // A null versionName is expected to show as an empty row.
        String app = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        assertEquals(app == null ? "" : app, text(((Common_state_textItemView) listRow(about, 0)).txt_show));
        assertEquals("M08-V1.0.00", text(((Common_state_textItemView) listRow(about, 1)).txt_show));
    }
}
