package com.ap.mt.m08.main;

import static com.bravinex.pt.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ap.mt.m08.R;
import com.ap.mt.m08.datastruct.DataStruct;
import com.ap.mt.m08.datastruct.MacCfg;
import com.ap.mt.m08.operation.DataOptUtil;
import com.ap.mt.m08.viewItem.Check_text_ItemView;

import org.junit.Test;

public class StorageTest extends SettingsScreens {
    @Test
    public void saveWritesTheSettingsToTheChosenPresetGroup() throws Exception {
        main.findViewById(R.id.m08app_tab_eq).performClick();
        main.findViewById(R.id.id_ly1).findViewWithTag(3).performClick(); // preset 3 in use
        main.findViewById(R.id.m08app_tab_setting).performClick();
        Effect_settingActivity effect = effectSettings();
        Sound_settings_storageActivity storage = open(effect, row(effect, R.id.id_sound_settings_storage));
        assertTrue(((Check_text_ItemView) listRow(storage, 2)).img_check.isShown()); // slot 2 = group 3
        View save = storage.findViewById(R.id.id_sure_text);
        assertEquals(View.VISIBLE, save.getVisibility());

        listRow(storage, 4).performClick();
        answer(effect, storage, save);
        assertEquals(4, MacCfg.Storage_setting);
        waitFor(() -> amp.frames.stream().anyMatch(f -> (f[4] & 0xFF) == DataOptUtil.FRAME_WRITE
                && f[7] == DataOptUtil.DT_PRESET && f[8] == 5));
        byte[] f = amp.frames.stream().filter(x -> x[7] == DataOptUtil.DT_PRESET && x[8] == 5).findFirst().get();
        int[] data = new int[(f[12] & 0xFF) | (f[13] & 0xFF) << 8];
        for (int i = 0; i < data.length; i++) data[i] = f[14 + i] & 0xFF;
        DataStruct.DeviceData saved = new DataStruct.DeviceData();
        DataStruct.decode(saved, data);
        assertTrue(DataStruct.same(saved, DataStruct.RcvDeviceData));
    }
}
