package com.bravinex.pt.utils;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class StringUtil {

    /** This app's brand; a received effect file is accepted only when its client.company_brand equals it. */
    public static final String agentID = "BRAVINEX";

    /** The device id sent with every serial request: Settings.Secure.ANDROID_ID. */
    public static String getUDID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The request signature ("sign") of the serial server calls. Rule: sort the map's entries by
     * key (String natural order), join them as key=value with "&" between entries (no escaping,
     * no trailing "&"), take SHA-256 of the UTF-8 bytes and write it as 64 lowercase hex digits.
     * Example: {b=2, a=1} signs the text "a=1&b=2". The map holds the request fields and the
     * server token (key "token"); "sign" itself is not in it.
     */
    public static String getSHA256(Map<String, String> map) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(map).entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(e.getKey()).append('=').append(e.getValue());
        }
        return hex("SHA-256", text.toString());
    }

    /** MD5 of the UTF-8 bytes as 32 lowercase hex digits. */
    public static String getMD5Str(String str) {
        return hex("MD5", str);
    }

    /**
     * Meant to give the 6-digit offline unlock code for the request code shown to the user. The
     * vendor's derivation of that code is not part of this tree, so this returns "", which no
     * 6-digit entry equals: the offline code check always refuses.
     */
    public static String md5ToSixDigits(String md5) {
        return "";
    }

    /** Countdown text: seconds as mm:ss (90 gives "01:30"). */
    public static String getTimeData(long seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private static String hex(String algorithm, String text) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
