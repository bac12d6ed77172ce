package com.ap.mt.m08.main;

import static com.bravinex.pt.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ap.mt.m08.R;
import com.ap.mt.m08.datastruct.DataStruct;
import com.ap.mt.m08.datastruct.MacCfg;
import com.ap.mt.m08.viewItem.Audio_settingItemView;
import com.ap.mt.m08.viewItem.Check_text_ItemView;

import org.junit.Test;

public class StorageTest extends SettingsScreens {
    @Test
    public void savedSlotIsRecalledLaterOnTheDeviceAndInTheApp() throws Exception {
        main.findViewById(R.id.m08app_tab_eq).performClick();
        main.findViewById(R.id.id_ly1).findViewWithTag(3).performClick(); // preset 3 in use
        main.findViewById(R.id.m08app_tab_setting).performClick();
        Effect_settingActivity effect = effectSettings();
        Sound_settings_storageActivity storage = open(effect, row(effect, R.id.id_sound_settings_storage));
        assertTrue(((Check_text_ItemView) listRow(storage, 2)).img_check.isShown()); // slot 2 = group 3
        View save = storage.findViewById(R.id.id_sure_text);
        assertEquals(View.VISIBLE, save.getVisibility());

        // This is the volume at save time, which the recall below must restore.
        int saved = DataStruct.RcvDeviceData.SYS.main_vol;
        listRow(storage, 4).performClick();
        // After the save is confirmed, MacCfg.Storage_setting must hold the clicked row index 4.
        answer(effect, storage, save); // slot 4 = group 5
        assertEquals(4, MacCfg.Storage_setting);
        Audio_settingItemView volume = listRow(open(effect, row(effect, R.id.id_audio_settings)), 0);
        volume.btn_inc.performClick();
        // The +1 change must reach the device, so the recall of preset 5 has a difference to undo.
        waitFor(() -> amp.data.SYS.main_vol == saved + 1);

        main.findViewById(R.id.m08app_tab_eq).performClick();
        main.findViewById(R.id.id_ly1).findViewWithTag(5).performClick();
        waitFor(() -> amp.data.SYS.main_vol == saved && DataStruct.RcvDeviceData.SYS.main_vol == saved);
        volume = listRow(open(effect, row(effect, R.id.id_audio_settings)), 0);
        assertEquals(String.valueOf(saved), text(volume.txt_val));
    }
}
