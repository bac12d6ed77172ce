/*
 * Fills the list from bonded devices first and then from ACTION_FOUND broadcasts, keeping mDevices
 * and the adapter's rows in the same order so a row position indexes its device. A pick cancels
 * discovery, sets ServiceOfCom's static state and sends the connect broadcast before finishing,
 * and finishing without a pick sets that state to 1. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.bravinex.pt.chs.bluetooth.spp_ble;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravinex.pt.R;
import com.bravinex.pt.chs.CommonDefine;
import com.bravinex.pt.chs.bluetooth.ServiceOfCom;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Lists the paired devices and the ones discovery finds, filtered by the page's match list (extra
 * CommonDefine.Matching_Bluetooth, e.g. ["DSP","HDS"] or DSP,HDS: a name matches when it contains
 * an entry). A pick asks ServiceOfCom to connect. MainActivity's search passes no extra, so then
 * ServiceOfCom reports the connection to MainActivity.
 */
public class DeviceListActivity extends Activity {
    private BluetoothAdapter mBtAdapter;
    private ArrayAdapter<String> mAdapter;
    private final List<BluetoothDevice> mDevices = new ArrayList<>();
    /**
     * Empty by default, which lets every name through.
     */
    private String[] mMatch = new String[0];
    private TextView mTitle;
    /**
     * Lets finish tell whether a device was chosen, and so whether to reset the connection state.
     */
    private boolean mPicked = false;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                addDevice((BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
            } else {
                // ACTION_DISCOVERY_FINISHED is the only other registered action, so this runs when
                // discovery ends.
                mTitle.setText(mDevices.isEmpty() ? R.string.bt_none_found : R.string.bt_select_device);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chs_device_list);
        String match = getIntent().getStringExtra(CommonDefine.Matching_Bluetooth);
        if (match != null) {
            // Stripping brackets and quotes makes a JSON-style list and a plain comma list parse
            // alike: ["DSP","HDS"] becomes DSP,HDS and splits into DSP and HDS.
            mMatch = match.replaceAll("[\\[\\]\"']", "").split(",");
        }
        mTitle = findViewById(R.id.chs_device_list_title);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView list = findViewById(R.id.chs_device_list);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener((parent, view, position, id) -> pick(mDevices.get(position)));

        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // Registered before discovery starts so no found broadcast is missed.
        registerReceiver(mReceiver, filter);

        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> paired = mBtAdapter.getBondedDevices();
        if (paired != null) {
            for (BluetoothDevice device : paired) {
                addDevice(device);
            }
        }
        mBtAdapter.startDiscovery();
    }

    private void addDevice(BluetoothDevice device) {
        String name = device.getName();
        // BluetoothDevice equality compares addresses, so a paired device that discovery finds
        // again is not listed twice.
        if (mDevices.contains(device) || !matches(name)) {
            return;
        }
        mDevices.add(device);
        // A device without a name shows an empty first line; every row puts the address on a
        // second line.
        mAdapter.add((name == null ? "" : name) + "\n" + device.getAddress());
    }

    /**
     * Blank entries are skipped and a null name fails every other entry; when no non-blank entry
     * exists every device passes, unnamed ones too. Example: DSP,HDS accepts "HDS-200" and rejects
     * "Speaker".
     */
    private boolean matches(String name) {
        boolean any = false;
        for (String m : mMatch) {
            m = m.trim();
            if (m.isEmpty()) continue;
            any = true;
            if (name != null && name.contains(m)) return true;
        }
        return !any;
    }

    private void pick(BluetoothDevice device) {
        mBtAdapter.cancelDiscovery();
        mPicked = true;
        ServiceOfCom.mCurrentBluetoothValue = 2; // connecting
        // True exactly when the match extra is absent.
        ServiceOfCom.mCurrentAutoConnectionCallBack = !getIntent().hasExtra(CommonDefine.Matching_Bluetooth);
        Intent intent = new Intent("android.intent.action.CHS_Broad_BroadcastReceiver_JBL");
        intent.putExtra("msg", CommonDefine.BoardCast_ConnectToSomeoneDevice);
        intent.putExtra("address", device.getAddress());
        intent.putExtra("device", device.getName());
        intent.putExtra("type", CommonDefine.BT_Paired_Name_DSP_HD_);
        sendBroadcast(intent);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Goes through finish so the no-pick reset also covers Back.
        finish();
    }

    @Override
    public void finish() {
        // Also reached after a pick, where mPicked is already true and the connecting value 2 is
        // kept.
        if (!mPicked) {
            ServiceOfCom.mCurrentBluetoothValue = 1; // search ended without a pick
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling again covers leaving without a pick while discovery is still running.
        mBtAdapter.cancelDiscovery();
        unregisterReceiver(mReceiver);
    }
}
