/*
 * Shows Bluetooth devices in one list: the bonded ones first, then each one discovery reports
 * through an ACTION_FOUND broadcast, with each device listed once. Tapping a row stops discovery,
 * broadcasts a connect request carrying the device's address and name, sets RESULT_OK and
 * finishes.
 */
package com.ap.mt.m08.bluetooth.spp_ble;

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

import com.ap.mt.m08.R;
import com.ap.mt.m08.datastruct.Define;
import com.ap.mt.m08.service.ServiceOfCom;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the paired devices and the ones discovery finds. A pick asks M08's ServiceOfCom to
 * connect to it and returns RESULT_OK.
 */
public class DeviceListActivity extends Activity {
	private BluetoothAdapter mBtAdapter;
	private ArrayAdapter<String> mAdapter;
	/**
	 * Kept in step with mAdapter's rows, so row i shows mDevices.get(i); the click handler relies
	 * on this to map a position to a device.
	 */
	private final List<BluetoothDevice> mDevices = new ArrayList<>();

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// ACTION_FOUND carries the device in EXTRA_DEVICE; addDevice drops a null one.
			addDevice((BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m08app_device_list);
		mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
		ListView list = findViewById(R.id.m08app_device_list);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener((parent, view, position, id) -> pick(mDevices.get(position)));
		// Registered before discovery starts so no found device is missed; onDestroy unregisters
		// it.
		registerReceiver(mReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
		mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBtAdapter.getBondedDevices() != null) {
			for (BluetoothDevice device : mBtAdapter.getBondedDevices()) addDevice(device);
		}
		mBtAdapter.startDiscovery();
	}

	private void addDevice(BluetoothDevice device) {
		// BluetoothDevice.equals compares addresses, so a bonded device that discovery finds again
		// is not added twice.
		if (device == null || mDevices.contains(device)) return;
		mDevices.add(device);
		// A device with no name yet shows an empty first line above its address.
		mAdapter.add((device.getName() == null ? "" : device.getName()) + "\n" + device.getAddress());
	}

	private void pick(BluetoothDevice device) {
		// Discovery is stopped before the connect request, because a running scan competes with
		// the connection.
		mBtAdapter.cancelDiscovery();
		Intent intent = new Intent(ServiceOfCom.ACTION_CONNECT);
		intent.putExtra("msg", ServiceOfCom.MSG_CONNECT);
		intent.putExtra("type", Define.BT_Paired_Name_DSP_HD_);
		intent.putExtra("address", device.getAddress());
		intent.putExtra("device", device.getName());
		sendBroadcast(intent);
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Also stops a discovery that is still running when the screen closes without a pick.
		mBtAdapter.cancelDiscovery();
		unregisterReceiver(mReceiver);
	}
}
