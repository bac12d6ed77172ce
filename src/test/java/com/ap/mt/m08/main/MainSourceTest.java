/*
 * Checks that picking AUX on the main input source screen moves the check mark to it and sends
 * source 0x03 to the amplifier. The settings page must show AUX once the screen's back button
 * returns.
 */
package com.ap.mt.m08.main;

import static com.bravinex.pt.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ap.mt.m08.R;
import com.ap.mt.m08.viewItem.Check_text_ItemView;

import org.junit.Test;

public class MainSourceTest extends SettingsScreens {
    @Test
    public void choosingAuxSendsItAndTheSettingsPageShowsIt() throws Exception {
        MainInputSourceActivity source = open(main, main.findViewById(R.id.id_main_inputsource));
        Check_text_ItemView aux = listRow(source, 3);
        assertFalse(aux.img_check.isShown()); // the device plays another source
        aux.performClick();
        // Rows 0 to 2 must all have lost their mark, so the pick is exclusive.
        for (int i = 0; i < 3; i++) assertFalse(((Check_text_ItemView) listRow(source, i)).img_check.isShown());
        assertTrue(aux.img_check.isShown());
        waitFor(() -> amp.data.SYS.input_source == 0x03);

        answer(main, source, source.findViewById(R.id.m08_back));
        assertEquals("AUX", text(main.findViewById(R.id.id_main_inputsource).findViewById(R.id.id_show_text)));
    }
}
