/*
 * Checks that the band frequency buttons clamp at the table's ends. Band 1 is stepped down past 20
 * Hz and band 10 up past 20 kHz, and both end values must reach the amplifier's EQ.
 */
package com.ap.mt.m08.main;

import static com.bravinex.pt.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import com.ap.mt.m08.R;
import com.ap.mt.m08.viewItem.Audio_settingItemView;
import com.ap.mt.m08.viewItem.Common_state_textItemView;

import org.junit.Test;

/** The +/- buttons stop at the ends of the band frequency table (20 Hz .. 20 kHz). */
public class PlusMinusLimitsTest extends SettingsScreens {
    @Test
    public void bandFrequencyStopsAtBothEnds() throws Exception {
        Effect_settingActivity effect = effectSettings();
        ParametricEqualizerActivity peq = open(effect, row(effect, R.id.id_parametric_equalizer));
        // Each band screen is opened fresh from the EQ list, so the row tapped picks the band
        // changed: row 0 is band 1, row 9 is band 10.
        Audio_settingItemView low = audio(open(peq, ((Common_state_textItemView) listRow(peq, 0)).ly_common), R.id.id_eq_freq);
        for (int i = 0; i < 3; i++) low.btn_sub.performClick(); // 31 Hz, 25, 20, 20
        assertEquals("20Hz", text(low.txt_val));
        Audio_settingItemView high = audio(open(peq, ((Common_state_textItemView) listRow(peq, 9)).ly_common), R.id.id_eq_freq);
        for (int i = 0; i < 2; i++) high.btn_inc.performClick(); // 16 kHz, 20 kHz, 20 kHz
        assertEquals("20000Hz", text(high.txt_val));
        waitFor(() -> amp.data.IN_CH[0].EQ[0].freq == 20 && amp.data.IN_CH[0].EQ[9].freq == 20000);
    }
}
