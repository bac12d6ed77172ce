/*
 * Reports the active network's connection type, or -1 when none is connected.
 */
package com.bravinex.pt.chs;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWork {

    /** -1 when there is no connected network, else the active network's ConnectivityManager.TYPE_*. */
    public static int getNetWorkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is handled like having no network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not connected also yields -1.
        if (info == null || !info.isConnected()) {
            return -1;
        }
        return info.getType();
    }
}
