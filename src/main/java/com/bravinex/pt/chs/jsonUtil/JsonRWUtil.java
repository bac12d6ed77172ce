/*
 * Builds an effect file from the given JSON by setting the brand and machine type, writing it
 * under the save root, encrypting it in place with SeffFileCipherUtil, and recording its note in
 * FileUtils' stored file list. It also shares a saved file through a system chooser.
 * ShareSoundEFFData depends on a save having happened first, because it looks in lastSaveDir. That
 * field is set only by a successful save and is null before one. A null parent makes new
 * File(null, name) a relative path, which isn't a file, so share then does nothing.
 */
package com.bravinex.pt.chs.jsonUtil;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.ap.mt.m08.encrypt.SeffFileCipherUtil;
import com.bravinex.pt.chs.bean.LocatSaveFileBean;
import com.bravinex.pt.chs.file.Tool;
import com.bravinex.pt.chs.tool.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONObject;

/**
 * Saves effect (SEFF) files as FileUtils reads them back: <savePath>/<deviceName>/<remarksNote>-<fileName>,
 * the effect JSON encrypted with SeffFileCipherUtil; and shares them through the FileProvider.
 */
public class JsonRWUtil {

    /**
     * FileProvider.getUriForFile looks up the provider by this authority string.
     */
    public static final String AUTHORITY = "com.bravinex.pt.fileprovider";

    /**
     * Folder of the last saved effect; ShareSoundEFFData shares the file just saved there.
     */
    private static File lastSaveDir;

    /**
     * Writes jsonData with client.company_brand = agentName and data_info.data_machine_type =
     * machineType, then encrypts it. True when the file was written and encrypted.
     */
    public static boolean SaveSingleJson2Local(Context context, String fileName, String jsonData, String agentName,
                                               String deviceName, String machineType, String remarksNote) {
        // Invalid JSON, a write error or a throwing cipher all end in the catch below and give
        // false.
        try {
            JSONObject json = new JSONObject(jsonData);
            // child adds any missing object, so JSON without "client" or "data_info" gains one
            // rather than failing.
            child(json, "client").put("company_brand", agentName);
            child(json, "data_info").put("data_machine_type", machineType);

            // Example: deviceName "DSP", remarksNote "car", fileName "a.seff" gives
            // <root>/DSP/car-a.seff; an existing file of that name is overwritten.
            File dir = new File(Tool.getSavePath(context), deviceName);
            dir.mkdirs();
            File file = new File(dir, remarksNote + "-" + fileName);
            // The stream is closed before encrypt runs, so the cipher sees the whole written file.
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(json.toString().getBytes(StandardCharsets.UTF_8));
            }
            // On failure the written file is deleted before returning false.
            if (!SeffFileCipherUtil.encrypt(file.getAbsolutePath())) {
                file.delete();
                return false;
            }
            // The note is recorded, and lastSaveDir moved, only after encryption succeeded, so a
            // failed save keeps the previous folder.
            saveNote(file, remarksNote);
            lastSaveDir = dir;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void ShareSoundEFFData(Context context, String fileName, String agentName, String mac,
                                         String machineType, String remarksNote) {
        share(context, new File(lastSaveDir, remarksNote + "-" + fileName));
    }

    /**
     * fileName is the file's full path, as listed by getLocal.
     */
    public static void ShareLocalSoundEFFData(Context context, String fileName) {
        share(context, new File(fileName));
    }

    /**
     * optJSONObject gives null for a missing key or a non-object value, so either is replaced by a
     * new empty object.
     */
    private static JSONObject child(JSONObject json, String key) throws Exception {
        JSONObject child = json.optJSONObject(key);
        if (child == null) {
            child = new JSONObject();
            json.put(key, child);
        }
        return child;
    }

    /**
     * Records the note in the stored file list, which FileUtils.getFileName prefers over the name.
     */
    private static void saveNote(File file, String remarksNote) {
        List<LocatSaveFileBean> infos = FileUtils.getCurFileInfos();
        LocatSaveFileBean info = null;
        // There is no break, so with several entries for the same path the last one is updated.
        for (LocatSaveFileBean entry : infos) {
            if (file.getAbsolutePath().equals(entry.file_path)) {
                info = entry;
            }
        }
        if (info == null) {
            info = new LocatSaveFileBean();
            infos.add(info);
        }
        info.file_name = file.getName();
        info.file_path = file.getAbsolutePath();
        info.RemarksNote = remarksNote;
        // The whole list is written back, including the new or updated entry.
        FileUtils.saveCurFileInfos(infos);
    }

    private static void share(Context context, File file) {
        // A missing path or a folder returns silently.
        if (!file.isFile()) {
            return;
        }
        try {
            Uri uri = FileProvider.getUriForFile(context, AUTHORITY, file);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("application/octet-stream");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // The read grant lets the receiving app open the content uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Intent chooser = Intent.createChooser(intent, file.getName());
            // NEW_TASK lets this start from a context that is not an Activity.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
        } catch (IllegalArgumentException e) {
            // Outside the FileProvider's folders.
            e.printStackTrace();
        }
    }
}
