package com.ap.mt.m08;

import static com.bravinex.pt.AppTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.ListView;

import com.ap.mt.m08.bluetooth.spp_ble.DeviceListActivity;
import com.ap.mt.m08.datastruct.DataStruct;
import com.ap.mt.m08.datastruct.MacCfg;
import com.ap.mt.m08.main.MainActivity;
import com.ap.mt.m08.service.ServiceOfCom;
import com.bravinex.pt.stubs.M08Amplifier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Shared by the M08 tests and its start command: a fresh start of M08 and a connect as a user does it. */
public final class M08TestSupport {
    private static ServiceController<ServiceOfCom> service;

    private M08TestSupport() {
    }

    /** Ends the last service, forgets the last test's device data and creates M08's ServiceOfCom as the OS would. */
    public static void startService() {
        stopService();
        DataStruct.RcvDeviceData = new DataStruct.DeviceData();
        DataStruct.SendDeviceData = new DataStruct.DeviceData();
        DataStruct.SendbufferList.clear();
        MacCfg.CurProID = 0;
        service = Robolectric.buildService(ServiceOfCom.class).create();
    }

    /** Ends the service: its send thread and link. */
    public static void stopService() {
        ServiceController<ServiceOfCom> last = service;
        service = null;
        try {
            if (last != null) last.destroy();
        } catch (IllegalArgumentException e) {
            // its receiver went with the last test's application; its send thread has stopped
        }
    }

    /** Starts M08's MainActivity through its launcher entry, with a fresh ServiceOfCom. */
    public static MainActivity launchMain() {
        startService();
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        for (ResolveInfo r : app.getPackageManager().queryIntentActivities(launcher, 0)) {
            if (r.activityInfo.name.startsWith("com.ap.mt.m08.")) {
                launcher.setClassName(r.activityInfo.packageName, r.activityInfo.name);
            }
        }
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    /**
     * As a user connects: at start the app asks for the location permission (allowed) and opens
     * the device list, which the user leaves; then the settings page's Bluetooth switch opens it
     * again and the user picks the amplifier. Waits until the device's data is read.
     */
    public static void connect(MainActivity main, M08Amplifier amp) throws InterruptedException {
        String[] location = {Manifest.permission.ACCESS_COARSE_LOCATION};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(location);
        Intent granted = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", location)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, granted);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        main.findViewById(R.id.m08app_tab_setting).performClick();
        main.findViewById(R.id.common_bluetooth).findViewById(R.id.id_img_switch).performClick();
        Intent list = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(DeviceListActivity.class, list).setup().get();
        ListView devices = picker.findViewById(R.id.m08app_device_list);
        for (int i = 0; i < devices.getCount(); i++) {
            if (devices.getItemAtPosition(i).toString().endsWith(amp.device.getAddress())) {
                devices.performItemClick(devices.getChildAt(i), i, i);
            }
        }
        shadowOf(main).receiveResult(list, shadowOf(picker).getResultCode(), null);
        waitFor(() -> DataStruct.U0SynDataSucessFlg);
    }
}
