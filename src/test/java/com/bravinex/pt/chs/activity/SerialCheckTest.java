/*
 * Runs TypeActivity's region check for one serial against a local serial server and follows it
 * through the dialog fragments it shows, both online and offline. setUp fixes ANDROID_ID and
 * creates an empty index.html under the model's zip folder before building the screen. dialog()
 * finds a shown dialog by scanning the fragment manager for a resumed fragment of the given type.
 * Online, the check asks for an applicant, records it on the server and shows a QR image that can
 * be saved and shared; a second check reports the serial as already applied. Offline, it shows an
 * unlock-code dialog that locks for a while after three wrong codes.
 */
package com.bravinex.pt.chs.activity;

import static com.bravinex.pt.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Fragment;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravinex.pt.R;
import com.bravinex.pt.chs.dialog.ApplyUnlockDialog;
import com.bravinex.pt.chs.dialog.CheckSerialDialog;
import com.bravinex.pt.chs.dialog.HaveAppliedDialog;
import com.bravinex.pt.chs.dialog.UnlockCodeDialog;
import com.bravinex.pt.chs.file.Tool;
import com.bravinex.pt.stubs.SerialServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** The serial (region) unlock check, against the serial-server stand-in that never unlocks. */
@RunWith(RobolectricTestRunner.class)
public class SerialCheckTest {
    private static final String SERIAL = "SN-0001";
    private SerialServer server;
    private TypeActivity activity;

    @Before
    public void setUp() throws Exception {
        server = SerialServer.startForApp();
        Application app = RuntimeEnvironment.getApplication();
        // Fixes the device id to the same value in every run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // mkdirs comes first because createNewFile does not create missing parent folders.
        File index = new File(Tool.getSavePath(app) + "/zip/DSP-8A/index.html");
        index.getParentFile().mkdirs();
        index.createNewFile();
        Intent intent = new Intent(app, TypeActivity.class).putExtra("deviceName", "DSP-8A").putExtra("uuid", "u1");
        activity = Robolectric.buildActivity(TypeActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void regionControlledSerialAsksForApplicantThenShowsQrAndLaterSaysAlreadyApplied() throws Exception {
        // The Checking text shows at once. The wait then needs both the CheckSerialDialog and a
        // page load whose url contains getConnnectionState('NO'), and after that the serial layout
        // is hidden.
        activity.setRegionalControl(SERIAL);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.Serial_API_Checking),
                ((TextView) activity.findViewById(R.id.txtMessage_Serial)).getText().toString());
        waitFor(() -> dialog(CheckSerialDialog.class) != null && String.valueOf(
                shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl()).contains("getConnnectionState('NO')"));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_Serial).getVisibility());

        View check = dialog(CheckSerialDialog.class).getView();
        // Confirming with an empty applicant shows a toast and keeps the dialog open. Once a name
        // is entered, the same click sends it, and the server records it under the serial.
        check.findViewById(R.id.tv_confirm).performClick();
        assertEquals("申请人不得少于1位", ShadowToast.getTextOfLatestToast());
        assertNotNull(dialog(CheckSerialDialog.class));
        ((EditText) check.findViewById(R.id.et_username)).setText("Ann");
        check.findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> dialog(ApplyUnlockDialog.class) != null);
        assertEquals("Ann", server.applications.get(SERIAL));

        View qr = dialog(ApplyUnlockDialog.class).getView();
        ImageView image = qr.findViewById(R.id.iv);
        // The QR bitmap is 450 px wide; a long press saves it, and the toast names a path under
        // Pictures/chs/.
        assertEquals(450, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        image.performLongClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Pictures/chs/"));
        qr.findViewById(R.id.tv_confirm).performClick(); // share: into the gallery, then the chooser
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        // A provider whose insert returns null makes the gallery refuse the image, so the next
        // share starts no activity.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() { // a gallery that refuses it
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String s, String[] a) { return 0; }
            public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
        });
        qr.findViewById(R.id.tv_confirm).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        qr.findViewById(R.id.tv_cancel).performClick();

        // The second check for the same serial finds the recorded application and shows
        // HaveAppliedDialog, whose confirm leads back to the QR dialog.
        activity.setRegionalControl(SERIAL);
        waitFor(() -> dialog(HaveAppliedDialog.class) != null);
        dialog(HaveAppliedDialog.class).getView().findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> dialog(ApplyUnlockDialog.class) != null);
    }

    @Test
    public void offlineRefusesWrongCodesThenCountsDownAfterTheThird() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the check goes straight to UnlockCodeDialog, which shows a
        // 32-character value in tv_MD5.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.setRegionalControl(SERIAL);
        waitFor(() -> dialog(UnlockCodeDialog.class) != null);
        View view = dialog(UnlockCodeDialog.class).getView();
        assertEquals(32, ((TextView) view.findViewById(R.id.tv_MD5)).getText().length());
        TextView wait = view.findViewById(R.id.tv_second);
        // Each wrong code toasts the tries left, 2 and then 1, with the countdown hidden. The
        // third wrong code shows a countdown starting with 00:3, and 31 s of looper time hide it
        // again while the dialog stays shown.
        for (int i = 1; i <= 3; i++) {
            ((EditText) view.findViewById(R.id.code)).setText("123456");
            view.findViewById(R.id.tv_confirm).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            if (i < 3) {
                assertEquals("Wrong code. " + (3 - i) + " tries left.", ShadowToast.getTextOfLatestToast());
                assertEquals(View.GONE, wait.getVisibility());
            }
        }
        assertEquals(View.VISIBLE, wait.getVisibility());
        assertTrue(wait.getText().toString().startsWith("00:3"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(View.GONE, wait.getVisibility());
        assertNotNull(dialog(UnlockCodeDialog.class));
    }

    /** The shown dialog of that type, or null. */
    private <T extends Fragment> T dialog(Class<T> type) {
        // Only a resumed fragment counts as shown, so an added but not resumed dialog is skipped
        // and the result is null.
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isResumed()) return type.cast(f);
        }
        return null;
    }
}
