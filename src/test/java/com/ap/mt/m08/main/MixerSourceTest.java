package com.ap.mt.m08.main;

import static com.bravinex.pt.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import com.ap.mt.m08.R;

import org.junit.Test;

public class MixerSourceTest extends SettingsScreens {
    @Test
    public void mixerSourceAndItsAttenuationReachTheDevice() throws Exception {
        AuxiliarySoundSourceActivity mixer = open(main, main.findViewById(R.id.id_auxiliary_sound_source));
        ((ViewGroup) mixer.findViewById(R.id.id_ly_auxiliary_sound_source)).getChildAt(1).performClick(); // Bluetooth
        AllCheckActivity picker = open(mixer, row(mixer, R.id.id_main_inputsource_attenuation));
        listRow(picker, 2).performClick(); // 50%
        answer(mixer, picker, picker.findViewById(R.id.id_sure_text));
        assertEquals("50%", text(mixer.findViewById(R.id.id_main_inputsource_attenuation).findViewById(R.id.id_show_text)));
        waitFor(() -> amp.data.SYS.mixer_source == 0x02 && amp.data.SYS.Memory_mix_source == 0x02
                && amp.data.SYS.mixer_SourcedB == 50);
    }
}
