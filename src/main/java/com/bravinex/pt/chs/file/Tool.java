package com.bravinex.pt.chs.file;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Tool {

    /**
     * The app's file root: its external files folder, or its internal one when there is no
     * external storage. The folder is created if needed.
     */
    public static String getSavePath(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * Names of the entries (files and folders) in dir; empty when dir is missing.
     */
    public static List<String> getAllDataFileName(String dir) {
        String[] names = new File(dir).list();
        return names == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(names));
    }
}
