/*
 * Checks that the front speakers screen, reached through the crossover menu, sends a high-pass
 * frequency step and a slope choice to both front output channels, 0 and 1, and shows the chosen
 * slope.
 */
package com.ap.mt.m08.main;

import static com.bravinex.pt.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ap.mt.m08.R;
import com.ap.mt.m08.viewItem.Check_text_ItemView;

import org.junit.Test;

public class CrossoverTest extends SettingsScreens {
    @Test
    public void frontSpeakersFrequencyAndSlopeReachTheDevice() throws Exception {
        Effect_settingActivity effect = effectSettings();
        DividersettingsActivity divider = open(effect, row(effect, R.id.id_divider_settings));
        FrontSpeakersActivity front = open(divider, divider.findViewById(R.id.id_front_speakers));
        audio(front, R.id.id_front_speakers).btn_inc.performClick(); // 80 Hz -> the next point
        waitFor(() -> amp.data.OUT_CH[0].h_freq == 100 && amp.data.OUT_CH[1].h_freq == 100);

        // The slope picker's rows map to stored values as row minus one: row 2 is 12 dB/Oct stored
        // as 1, so row 4 is 24 dB/Oct and reaches the device as h_level 3.
        AllCheckActivity slope = open(front, row(front, R.id.id_Time_correction_speakers));
        assertTrue(((Check_text_ItemView) listRow(slope, 2)).img_check.isShown()); // 12 dB/Oct, stored as 1
        listRow(slope, 4).performClick();
        answer(front, slope, slope.findViewById(R.id.id_sure_text));
        assertEquals("24dB/Oct", text(front.findViewById(R.id.id_Time_correction_speakers).findViewById(R.id.id_show_text)));
        waitFor(() -> amp.data.OUT_CH[0].h_level == 3 && amp.data.OUT_CH[1].h_level == 3);
    }
}
