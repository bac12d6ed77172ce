package com.ap.mt.m08.main;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ap.mt.m08.M08TestSupport;
import com.ap.mt.m08.R;
import com.ap.mt.m08.viewItem.Audio_settingItemView;
import com.ap.mt.m08.viewItem.Common_state_textItemView;
import com.bravinex.pt.stubs.M08Amplifier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Base of the M08 settings-screen tests: M08 started and connected to the amplifier stand-in, its
 * settings page shown; the screens are opened as a user's taps open them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SettingsScreens {
    protected M08Amplifier amp;
    protected MainActivity main;

    @Before
    public void startConnected() throws Exception {
        amp = new M08Amplifier("DSP M08", "00:11:22:AA:BB:08");
        main = M08TestSupport.launchMain();
        M08TestSupport.connect(main, amp);
    }

    @After
    public void switchOff() throws Exception {
        amp.close();
    }

    /** The effect settings menu, opened from the settings page. */
    protected Effect_settingActivity effectSettings() throws ClassNotFoundException {
        return open(main, main.findViewById(R.id.common_effect_settings));
    }

    /** The tappable part of a Common_state_textItemView row. */
    protected static View row(Activity screen, int id) {
        return ((Common_state_textItemView) screen.findViewById(id)).ly_common;
    }

    /** Row i of a list screen (m08screens_list / m08screens_check_list). */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T listRow(Activity screen, int i) {
        return (T) ((ViewGroup) screen.findViewById(R.id.m08screens_rows)).getChildAt(i);
    }

    protected static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    protected static Audio_settingItemView audio(Activity screen, int id) {
        return screen.findViewById(id);
    }

    /** Taps v on screen, then creates the screen the tap started, with the intent it was started with. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Activity screen, View v) throws ClassNotFoundException {
        v.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull("the tap started no screen", next);
        Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Taps v (confirm or cancel) on picker, then hands what it returned to caller, as the system does. */
    protected static void answer(Activity caller, Activity picker, View v) {
        v.performClick();
        ShadowActivity p = shadowOf(picker);
        shadowOf(caller).receiveResult(picker.getIntent(), p.getResultCode(), p.getResultIntent());
    }
}
