package com.bravinex.pt.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class UpdateUtil {

    /**
     * True when serverVersion is newer than the installed versionName. Both are split on "." and
     * compared number by number ("1.10" is newer than "1.9"); a missing part counts as 0 and the
     * non-digits of a part are ignored. A null or blank serverVersion gives false.
     */
    public static boolean needUpdate(Context context, String serverVersion) {
        if (serverVersion == null || serverVersion.trim().isEmpty()) {
            return false;
        }
        String local;
        try {
            local = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        String[] server = serverVersion.trim().split("\\.");
        String[] installed = (local == null ? "" : local.trim()).split("\\.");
        for (int i = 0; i < Math.max(server.length, installed.length); i++) {
            long s = part(server, i), l = part(installed, i);
            if (s != l) {
                return s > l;
            }
        }
        return false;
    }

    private static long part(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }
}
