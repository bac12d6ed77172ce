package com.bravinex.pt.chs.activity;

import static com.bravinex.pt.AppTestSupport.launchMain;
import static com.bravinex.pt.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravinex.pt.AppTestSupport;
import com.bravinex.pt.R;
import com.bravinex.pt.chs.CommonDefine;
import com.bravinex.pt.chs.bean.TopadBean;
import com.bravinex.pt.chs.adpter.DSPDeviceAdpter;
import com.bravinex.pt.stubs.AppServer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The device list (cache, refresh, connect icon), list/grid toggle, upgrade check, about. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        // ConnectState is static, and one test sets it to "YES". The reset keeps later tests from
        // starting with a connected device.
        CommonDefine.ConnectState = "NO";
        server.stop();
    }

    private static RecyclerView rows(MainActivity activity) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.gridView);
        // This waits for the app's own adapter with both rows laid out, since the list fills
        // asynchronously from the server's answer.
        waitFor(() -> list.getAdapter() instanceof DSPDeviceAdpter && list.getChildCount() == 2);
        return list;
    }

    private static String name(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_dsp_device_name)).getText().toString();
    }

    private static int icon(RecyclerView list, int row) {
        ImageView view = list.getChildAt(row).findViewById(R.id.id_imv_connect);
        // This reads the resource id the drawable was created from, so icons can be compared with
        // R.mipmap ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** The permission step (XXPermissions asks Android for the Bluetooth and location permissions). */
    private static boolean permissionsAsked(MainActivity activity) {
        // The next started activity is only peeked, so it stays queued for later checks.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        return next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction());
    }

    @Test
    public void anErrorAnswerShowsTheListCachedFromTheLastGoodOne() throws Exception {
        server.set("devices.0.mac_name", "DSP-8X");
        assertEquals("DSP-8X", name(rows(launchMain()), 0));

        // With listCode 1 the second answer counts as an error, so its DSP-8Y is ignored. The list
        // cached from the first launch, DSP-8X and DSP-4B, is shown instead.
        server.set("listCode", "1");
        server.set("devices.0.mac_name", "DSP-8Y");
        RecyclerView list = rows(launchMain());
        assertEquals("DSP-8X", name(list, 0));
        assertEquals("DSP-4B", name(list, 1));
    }

    @Test
    public void pullToRefreshReloadsAndMarksTheConnectedDevice() throws Exception {
        MainActivity activity = launchMain();
        RecyclerView list = rows(activity);
        assertEquals(R.mipmap.chs_disconnect, icon(list, 0));

        server.set("devices.1.mac_name", "DSP-4C");
        CommonDefine.MacType = "DSP-8A";
        // With ConnectState "YES", the row named like MacType, DSP-8A in row 0, must get the
        // pressed connect icon after the refresh, while row 1 keeps the disconnect icon.
        CommonDefine.ConnectState = "YES";
        ((SmartRefreshLayout) activity.findViewById(R.id.srl_test)).autoRefresh();
        // Waiting for the renamed second row ensures the refreshed answer, not the earlier one, is
        // on screen.
        waitFor(() -> list.getChildCount() == 2 && name(list, 1).equals("DSP-4C"));
        assertEquals(R.mipmap.chs_connect_press, icon(list, 0));
        assertEquals(R.mipmap.chs_disconnect, icon(list, 1));
    }

    @Test
    public void theSwitchTogglesEveryRowBetweenOneAndTwoColumns() throws Exception {
        MainActivity activity = launchMain();
        RecyclerView list = rows(activity);
        // The first click must give item type 1 and one column, and the second click type 0 and
        // two columns. Each pass also checks that the first row still reads DSP-8A.
        for (int expected : new int[]{1, 0}) {
            activity.findViewById(R.id.iv_switch).performClick();
            waitFor(() -> list.getChildCount() == 2);
            for (TopadBean item : ((DSPDeviceAdpter) list.getAdapter()).getData()) {
                assertEquals(expected, item.getItemType());
            }
            assertEquals(expected == 1 ? 1 : 2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
            assertEquals("DSP-8A", name(list, 0));
        }
    }

    @Test
    public void aNewerServerVersionOffersTheUpgradeAndGoesOnWhenDismissed() throws Exception {
        // Version 9.0.0 is above the app's own version, so the upgrade dialog must appear before
        // any activity is started.
        server.set("upgrade.appList.0.version", "9.0.0");
        MainActivity activity = launchMain();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("A new version of the app is available.",
                ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
        assertNull(shadowOf(activity).peekNextStartedActivity());

        // The upgrade button must open the server's app/ page through a view intent and close the
        // dialog. The start then goes on to the permission step.
        dialog.findViewById(R.id.tv_upgrade).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(server.url() + "app/", view.getDataString());
        assertFalse(dialog.isShowing());
        waitFor(() -> permissionsAsked(activity));
    }

    @Test
    public void anEqualServerVersionGoesStraightToThePermissionStep() throws Exception {
        MainActivity activity = launchMain();
        waitFor(() -> permissionsAsked(activity));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theAboutMenuItemShowsTheAppNameAndVersion() throws Exception {
        MainActivity activity = launchMain();
        // The about button opens a popup menu. Its second item must close the menu and show a
        // dialog whose first child is the app name, beside the version text.
        activity.findViewById(R.id.about).performClick();
        PopupWindow menu = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.ly_item2).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        TextView version = ShadowDialog.getLatestDialog().findViewById(R.id.about_version);
        assertEquals("Version 1.0.0", version.getText().toString());
        TextView name = (TextView) ((ViewGroup) version.getParent()).getChildAt(0);
        assertEquals(activity.getString(R.string.app_name), name.getText().toString());
        assertFalse(menu.isShowing());
    }
}
