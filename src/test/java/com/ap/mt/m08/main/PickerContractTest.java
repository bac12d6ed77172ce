/*
 * Checks AllCheckActivity's result contract. On confirm it returns RESULT_OK with the caller's
 * Type and the chosen row index as setCheckVal. On cancel it returns RESULT_CANCELED and the
 * stored attenuation stays at 100.
 */
package com.ap.mt.m08.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ap.mt.m08.R;
import com.ap.mt.m08.datastruct.DataStruct;
import com.ap.mt.m08.viewItem.Check_text_ItemView;

import org.junit.Test;

/** AllCheckActivity as the mixer screen's attenuation row starts it (dataType 21). */
public class PickerContractTest extends SettingsScreens {
    @Test
    public void confirmReturnsTypeAndChoiceAndCancelReturnsNothing() throws Exception {
        AuxiliarySoundSourceActivity mixer = open(main, main.findViewById(R.id.id_auxiliary_sound_source));
        AllCheckActivity picker = open(mixer, row(mixer, R.id.id_main_inputsource_attenuation));
        assertEquals("30%", text(((Check_text_ItemView) listRow(picker, 1)).text_title));
        assertTrue(((Check_text_ItemView) listRow(picker, 0)).img_check.isShown()); // 100 = row 0
        listRow(picker, 3).performClick();
        // Tapping row 3 moves the mark, clearing row 0 before anything is confirmed.
        assertFalse(((Check_text_ItemView) listRow(picker, 0)).img_check.isShown());
        picker.findViewById(R.id.id_sure_text).performClick();
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(21, result.getIntExtra("Type", 0));
        // setCheckVal carries the row index, 3, not the percentage the row shows.
        assertEquals(3, result.getIntExtra("setCheckVal", 0));

        // A second picker is opened from the same row to check cancel after the selection has
        // changed.
        AllCheckActivity again = open(mixer, row(mixer, R.id.id_main_inputsource_attenuation));
        listRow(again, 3).performClick();
        // answer hands the cancel result to the mixer as the system would, so the stored value is
        // checked after the caller has seen it.
        answer(mixer, again, again.findViewById(R.id.id_cancle));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
        assertEquals(100, DataStruct.RcvDeviceData.SYS.mixer_SourcedB);
    }
}
