package com.ixlaren.view.imageeditor.utils;

import android.os.Build;

public class SdkVersionUtils {

    /** True on Android 10 (Q) and later. */
    public static boolean checkedAndroid_Q() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
