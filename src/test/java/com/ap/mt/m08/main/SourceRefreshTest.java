package com.ap.mt.m08.main;

import static com.bravinex.pt.AppTestSupport.waitFor;

import com.ap.mt.m08.R;
import com.ap.mt.m08.datastruct.DataStruct;
import com.ap.mt.m08.operation.DataOptUtil;
import com.ap.mt.m08.viewItem.Check_text_ItemView;
import com.bravinex.pt.stubs.Amplifier;

import org.junit.Test;

/** The device reports new sources (its system part, unasked): the open source screens show them. */
public class SourceRefreshTest extends SettingsScreens {
    @Test
    public void sourceRowsFollowTheDevice() throws Exception {
        CommonActivity common = open(main, main.findViewById(R.id.common_setting));
        MainInputSourceActivity source = open(common, common.findViewById(R.id.id_main_inputsource));
        amp.data.SYS.input_source = 0x03;
        amp.data.SYS.mixer_source = 0x01;
        int[] sys = DataStruct.encode(amp.data.SYS);
        byte[] data = new byte[sys.length];
        // DataStruct.encode gives one int per byte, so each one is narrowed to a byte to form the
        // frame's payload.
        for (int i = 0; i < sys.length; i++) data[i] = (byte) sys[i];
        // DT_SYSTEM in the header marks the payload as the system block, and DEVICE_ID addresses
        // it.
        amp.send(Amplifier.frame(DataOptUtil.FRAME_ACK, new byte[]{DataOptUtil.DEVICE_ID, 0, DataOptUtil.DT_SYSTEM, 0, 0, 0, 0}, data));
        // Input source 0x03 must check the fourth row (index 3) of the source list and show "AUX"
        // on the common screen, and mixer source 0x01 must show "High level".
        waitFor(() -> ((Check_text_ItemView) listRow(source, 3)).img_check.isShown()
                && "AUX".equals(text(common.findViewById(R.id.id_main_inputsource).findViewById(R.id.id_show_text)))
                && "High level".equals(text(common.findViewById(R.id.id_auxiliary_sound_source).findViewById(R.id.id_show_text))));
    }
}
