/*
 * Checks that the clear-effect switch sets the amplifier's clear flag, makes the app read preset 1
 * back and hides the effect menu's parametric EQ row.
 */
package com.ap.mt.m08.main;

import static com.bravinex.pt.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.ap.mt.m08.R;
import com.ap.mt.m08.operation.DataOptUtil;

import org.junit.Test;

public class ClearEffectTest extends SettingsScreens {
    @Test
    public void switchSendsTheClearFlagReadsGroupOneAndHidesTheParametricEq() throws Exception {
        main.findViewById(R.id.common_clear_effect).findViewById(R.id.id_img_switch).performClick();
        waitFor(() -> amp.data.SYS.PresetClearSW == 1);
        // Byte 4 is masked with 0xFF so a frame type above 127 still compares as unsigned.
        waitFor(() -> amp.frames.stream().anyMatch(f -> (f[4] & 0xFF) == DataOptUtil.FRAME_READ
                && f[7] == DataOptUtil.DT_PRESET && f[8] == 1));
        Effect_settingActivity effect = effectSettings();
        assertEquals(View.GONE, effect.findViewById(R.id.id_parametric_equalizer).getVisibility());
    }
}
