/*
 * Checks the time-correction screen: dragging the rear-left delay bar fully to its right end must
 * show 20.0 ms and write the longest delay to that channel only.
 */
package com.ap.mt.m08.main;

import static com.bravinex.pt.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import com.ap.mt.m08.R;
import com.ap.mt.m08.viewItem.seekbar_settingItemView;

import org.junit.Test;

public class TimeCorrectionTest extends SettingsScreens {
    @Test
    public void draggingARearLeftDelayToTheEndSendsTheLongestDelay() throws Exception {
        Effect_settingActivity effect = effectSettings();
        TimeCorrectionActivity time = open(effect, row(effect, R.id.id_time_correction));
        seekbar_settingItemView rearLeft = listRow(time, 2);
        View bar = rearLeft.time_mhs_seekBar;
        // Down, move and up all land at the bar's right edge and vertical middle, so the drag ends
        // at maximum progress.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, bar.getWidth(), bar.getHeight() / 2f, 0));
        assertEquals("20.0ms", text(rearLeft.time_val));
        waitFor(() -> amp.data.OUT_CH[2].delay == 200 && amp.data.OUT_CH[3].delay == 0);
    }
}
