package com.ixlaren.view.imageeditor.utils;

public class MimeTypeUtils {

    /** True for an http:// or https:// address. */
    public static boolean isHttp(String path) {
        return path != null && (path.startsWith("http://") || path.startsWith("https://"));
    }
}
