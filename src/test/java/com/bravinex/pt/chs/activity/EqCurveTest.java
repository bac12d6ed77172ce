/*
 * Feeds sendEQView a six-object JSON array built by eqView and reads back the Y values the app
 * sends to the page's drawing function. With flat bands the output curve must be a flat line; with
 * one boosted band the input curve must peak near that band's frequency.
 */
package com.bravinex.pt.chs.activity;

import static com.bravinex.pt.AppTestSupport.lastPageCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bravinex.pt.AppTestSupport;
import com.bravinex.pt.chs.bean.beanGson.Define;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The EQ curve the page asks for with sendEQView and gets back as DrawEQLineMethod/DrawInputEQLineMethod. */
@RunWith(RobolectricTestRunner.class)
public class EqCurveTest {

    /** sendEQView's six objects: high/low pass off, bands 1 kHz (at level) and 100 Hz (flat), grid, count, type, slopes. */
    private static String eqView(String type, int freqLength, int level) {
        // Puts the high edge at 20 and the low edge at FreqLength × 1000, so 20 gives 20000 and 40
        // gives 40000.
        String off = "{\"HFreq\":20,\"HLevel\":8,\"LFreq\":" + freqLength * 1000 + ",\"LLevel\":8}";
        return "[{\"input\":" + off + ",\"output\":" + off + "},"
                + "{\"EQ\":[{\"Freq\":1000,\"Level\":" + level + ",\"Bw\":100},{\"Freq\":100,\"Level\":600,\"Bw\":100}]},"
                + "{\"FreqLength\":" + freqLength + "},{\"EQ_MAX\":2},{\"type\":\"" + type + "\"},"
                + "{\"HighTypeArray\":{\"LR\":0,\"BW\":1,\"B\":2}}]";
    }

    /** The Y values the page was asked to draw with function. */
    private static double[] drawnY(TypeActivity page, String function) {
        shadowOf(Looper.getMainLooper()).idle();
        String call = lastPageCall(page);
        assertTrue(call, call.startsWith("javascript:" + function + "('"));
        // The call carries two quoted arguments, the X list and then the Y list, each joined with
        // ", "; 241 X values are expected.
        String[] xy = call.substring(call.indexOf("('") + 2, call.lastIndexOf("')")).split("','");
        assertEquals(241, xy[0].split(", ").length);
        return Arrays.stream(xy[1].split(", ")).mapToDouble(Double::parseDouble).toArray();
    }

    @Test
    public void flatBandsDrawAFlatOutputCurveAndABoostedBandAPeakOnTheInputCurve() throws Exception {
        TypeActivity page = AppTestSupport.openDeviceScreen("DSP-8A", "dev-8a-0001");

        // Both bands at level 600 give the same Y at every one of the 241 points, so 600 is the
        // flat level.
        page.sendEQView(eqView("output", 20, 600));
        double[] flat = drawnY(page, "DrawEQLineMethod");
        assertEquals(241, flat.length);
        assertTrue(Arrays.stream(flat).allMatch(y -> y == flat[0]));

        // 660 is 60 above the flat 600, and the peak is expected 6 dB higher, so one level unit is
        // 0.1 dB here. The peak is the smallest Y, because a higher curve is drawn with a smaller
        // Y.
        page.sendEQView(eqView("input", 40, 660));
        double[] boosted = drawnY(page, "DrawInputEQLineMethod");
        int peak = 0;
        for (int i = 0; i < boosted.length; i++) {
            if (boosted[i] < boosted[peak]) peak = i;
        }
        // The peak's index is looked up in Define.FREQ40K, which matches FreqLength 40, and must
        // fall within 40 Hz of the 1000 Hz band.
        assertEquals(1000, Define.FREQ40K[peak], 40);
        assertEquals(flat[0] - 6 * 5, boosted[peak], 0.5); // +6 dB, 5 px per dB
        assertEquals(flat[0], boosted[0], 0.5);
    }
}
