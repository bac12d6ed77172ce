/*
 * Checks that each row of the effect settings menu starts its own screen and passes the row's
 * shown text in the name extra.
 */
package com.ap.mt.m08.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ap.mt.m08.R;

import org.junit.Test;

public class EffectSettingsMenuTest extends SettingsScreens {
    @Test
    public void eachRowOpensItsScreenWithItsTitle() throws Exception {
        Effect_settingActivity effect = effectSettings();
        // rows and screens are parallel arrays: entry i of one goes with entry i of the other, so
        // both must change together.
        int[] rows = {R.id.id_audio_settings, R.id.id_balance_settings, R.id.id_parametric_equalizer,
                R.id.id_divider_settings, R.id.id_input_source_volume, R.id.id_time_correction, R.id.id_sound_settings_storage};
        Class<?>[] screens = {AudioSettingActivity.class, BalanceSettingActivity.class, ParametricEqualizerActivity.class,
                DividersettingsActivity.class, InputSourceVolumeActivity.class, TimeCorrectionActivity.class,
                Sound_settings_storageActivity.class};
        for (int i = 0; i < rows.length; i++) {
            row(effect, rows[i]).performClick();
            // getNextStartedActivity takes the intent off the queue, so each pass sees only its
            // own row's start.
            Intent started = shadowOf(effect).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals(text(effect.findViewById(rows[i]).findViewById(R.id.id_features_text)), started.getStringExtra("name"));
        }
    }
}
