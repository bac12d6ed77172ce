/*
 * Robolectric checks of three widgets the M08 screens use. SwitchButton reports only taps to its
 * listener, LongCickButton repeats its long-touch callback while held, and MHS_SeekBar inflated
 * from the time-correction row layout caps progress at that layout's maximum.
 */
package com.ap.mt.m08.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;

import com.ap.mt.m08.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The widget rules the M08 screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {
    /**
     * A bare Activity, created and set up, supplies the context and window the widgets need.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void switchSettersDoNotFireButATapDoes() {
        SwitchButton button = new SwitchButton(activity);
        List<Boolean> heard = new ArrayList<>();
        button.setOnToggleChanged(heard::add);
        button.setToggleOn();
        button.setToggleOff();
        button.setToggleOn();
        // Three setter calls leave the listener silent, so setting a switch from code does not
        // trigger it.
        assertTrue(heard.isEmpty());
        button.performClick();
        // The tap toggles the last state, on, to off, and reports false exactly once.
        assertEquals(Collections.singletonList(false), heard);
    }

    @Test
    public void longClickButtonRepeatsWhileHeldAndStopsOnRelease() {
        LongCickButton button = new LongCickButton(activity);
        activity.setContentView(button);
        int[] count = {0};
        button.setOnLongClickListener(v -> {
            // Repetition is started from the long-click listener, so it begins only after the
            // platform detects a long press.
            button.setStart();
            return true;
        });
        // The second argument is the repeat period. With 100, holding for 1.5 s must give at least
        // five calls.
        button.setOnLongTouchListener(() -> count[0]++, 100);

        button.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        int held = count[0];
        assertTrue("repeats while held: " + held, held >= 5);
        button.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        // After the release, a further second of clock time must add no calls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(held, count[0]);
    }

    @Test
    public void seekBarFromItsLayoutAloneTakesProgressUpToTheLayoutsMax() {
        // The bar is inflated from the row layout alone, so it has only that layout's attributes.
        MHS_SeekBar bar = LayoutInflater.from(activity).inflate(R.layout.time_correction_item, null).findViewById(R.id.id_time_sb_val);
        bar.setProgress(30);
        assertEquals(30, bar.getProgress());
        bar.setProgress(100);
        // 100 is above the maximum, so the progress is clamped to 60.
        assertEquals(60, bar.getProgress()); // mhs_progress_max's default
    }
}
