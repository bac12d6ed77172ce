/*
 * Checks that frequency, Q and gain steps on the third band's screen reach EQ band 2 of input
 * channel 0 on the amplifier, and that the band's list row shows the new frequency and gain after
 * back.
 */
package com.ap.mt.m08.main;

import static com.bravinex.pt.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import com.ap.mt.m08.R;
import com.ap.mt.m08.datastruct.DataStruct;
import com.ap.mt.m08.viewItem.Common_state_textItemView;

import org.junit.Test;

public class ParametricEqTest extends SettingsScreens {
    @Test
    public void bandFrequencyQAndGainReachTheDeviceAndShowOnTheList() throws Exception {
        Effect_settingActivity effect = effectSettings();
        ParametricEqualizerActivity peq = open(effect, row(effect, R.id.id_parametric_equalizer));
        Common_state_textItemView band3 = listRow(peq, 2);
        BandActivity band = open(peq, band3.ly_common);
        audio(band, R.id.id_eq_freq).btn_inc.performClick(); // 125 Hz -> 160 Hz
        audio(band, R.id.id_eq_q).btn_inc.performClick(); // Q up: bw 59 -> 58
        audio(band, R.id.id_eq_bw).btn_inc.performClick(); // gain +0.1 dB
        DataStruct.EQBand sent = amp.data.IN_CH[0].EQ[2];
        // Level 121 shows as 0.1dB, so 120 stands for 0 dB and each gain step is 0.1 dB.
        waitFor(() -> sent.freq == 160 && sent.bw == 58 && sent.level == 121);

        answer(peq, band, band.findViewById(R.id.m08_back));
        assertEquals("160Hz 0.1dB", text(band3.txt_show));
    }
}
