/*
 * Forwards the integer extra "msg" of each received broadcast to the static
 * TypeActivity.RecToJSData; if the extras hold no "msg" key, getInt passes 0.
 */
package com.bravinex.pt.chs.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bravinex.pt.chs.activity.TypeActivity;

public class DataBroadcaseReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        TypeActivity.RecToJSData(bundle.getInt("msg"));
    }
}
