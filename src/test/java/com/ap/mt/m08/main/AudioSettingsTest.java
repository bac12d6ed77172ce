/*
 * Checks that the audio settings screen's main volume row sends plus clicks and volume-down key
 * presses to the amplifier and shows the key's change on the row.
 */
package com.ap.mt.m08.main;

import static com.bravinex.pt.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import com.ap.mt.m08.R;
import com.ap.mt.m08.viewItem.Audio_settingItemView;

import org.junit.Test;

public class AudioSettingsTest extends SettingsScreens {
    @Test
    public void plusRaisesTheMainVolumeOnTheDeviceAndTheVolumeKeysShowOnTheRow() throws Exception {
        Effect_settingActivity effect = effectSettings();
        AudioSettingActivity audio = open(effect, row(effect, R.id.id_audio_settings));
        Audio_settingItemView volume = listRow(audio, 0);
        volume.btn_inc.performClick();
        // One plus step lands on 21, so the device started at 20; the volume-down key then expects
        // 20 again.
        waitFor(() -> amp.data.SYS.main_vol == 21);
        audio.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals("20", text(volume.txt_val));
        waitFor(() -> amp.data.SYS.main_vol == 20);
    }
}
