/*
 * Starts ServiceOfCom whenever a broadcast reaches this receiver, and puts a boolean BOOT extra
 * set to true in the start intent.
 */
package com.ap.mt.m08.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ap.mt.m08.service.ServiceOfCom;

/**
 * 开机启动
 */
public class BootBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent service = new Intent(context, ServiceOfCom.class);
		service.putExtra("BOOT", true);
		context.startService(service);
	}

}
