/*
 * Checks connectivity and converts dp to pixels using the application context. BaseApp.instance
 * must be set before either call.
 */
package com.bravinex.pt.chs.tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bravinex.pt.BaseApp;

/**
 * Helpers that take their Context from BaseApp.instance.
 */
public class JUtils {

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) BaseApp.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.625 is 26.25 +
     * 0.5, which truncates to 26.
     */
    public static int dip2px(float dp) {
        return (int) (dp * BaseApp.instance.getResources().getDisplayMetrics().density + 0.5f);
    }
}
