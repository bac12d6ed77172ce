package com.ap.mt.m08.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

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
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void switchSettersDoNotFireButATapDoes() {
        SwitchButton button = new SwitchButton(activity);
        List<Boolean> heard = new ArrayList<>();
        button.setOnToggleChanged(heard::add);
        button.setToggleOn();
        button.setToggleOff();
        button.setToggleOn();
        assertTrue(heard.isEmpty());
        button.performClick();
        assertEquals(Collections.singletonList(false), heard);
    }

    @Test
    public void longClickButtonRepeatsWhileHeldAndStopsOnRelease() {
        LongCickButton button = new LongCickButton(activity);
        activity.setContentView(button);
        int[] count = {0};
        button.setOnLongClickListener(v -> {
            button.setStart();
            return true;
        });
        button.setOnLongTouchListener(() -> count[0]++, 100);

        button.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        int held = count[0];
        assertTrue("repeats while held: " + held, held >= 5);
        button.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(held, count[0]);
    }
}
