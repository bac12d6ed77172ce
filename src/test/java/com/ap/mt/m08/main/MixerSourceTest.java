/*
 * Checks the mixer screen in two ways. Choosing Bluetooth as the mixer source and 50% attenuation
 * through the picker must reach the amplifier. The screen, taken through stop and restart to
 * destroy, must leave no broadcast receiver for its action registered.
 */
package com.ap.mt.m08.main;

import static com.bravinex.pt.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.ap.mt.m08.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MixerSourceTest extends SettingsScreens {
    @Test
    public void mixerSourceAndItsAttenuationReachTheDevice() throws Exception {
        AuxiliarySoundSourceActivity mixer = open(main, main.findViewById(R.id.id_auxiliary_sound_source));
        ((ViewGroup) mixer.findViewById(R.id.id_ly_auxiliary_sound_source)).getChildAt(1).performClick(); // Bluetooth
        AllCheckActivity picker = open(mixer, row(mixer, R.id.id_main_inputsource_attenuation));
        listRow(picker, 2).performClick(); // 50%
        answer(mixer, picker, picker.findViewById(R.id.id_sure_text));
        assertEquals("50%", text(mixer.findViewById(R.id.id_main_inputsource_attenuation).findViewById(R.id.id_show_text)));
        // Both the mixer source and its remembered copy must read 0x02, and the attenuation 50
        // matches the picker's 50% row.
        waitFor(() -> amp.data.SYS.mixer_source == 0x02 && amp.data.SYS.Memory_mix_source == 0x02
                && amp.data.SYS.mixer_SourcedB == 50);
    }

    @Test
    public void theMixerScreenLeftAndReturnedToHoldsNoReceiverOnceClosed() {
        // The stop, restart and resume pass checks that a receiver registered again on return is
        // also let go by destroy.
        Robolectric.buildActivity(AuxiliarySoundSourceActivity.class).setup()
                .pause().stop().restart().start().resume().pause().stop().destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(r -> r.intentFilter.hasAction("com.mixinputsource.activity")));
    }
}
