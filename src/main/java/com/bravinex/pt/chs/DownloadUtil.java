package com.bravinex.pt.chs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads the device H5 packages (zip) and unpacks them under the zip folder, where
 * TypeActivity opens <name>/index.html.
 */
public class DownloadUtil {

    private static final OkHttpClient client = new OkHttpClient();

    /**
     * The last path segment without the ".zip" suffix, so a plain model name stays as it is.
     */
    public static String getNameFromUrl(String url) {
        String name = url.substring(url.lastIndexOf("/") + 1);
        if (name.endsWith(CommonDefine.UXUE_TEMP_FILE_SUFFIX)) {
            name = name.substring(0, name.length() - CommonDefine.UXUE_TEMP_FILE_SUFFIX.length());
        }
        return name;
    }

    /**
     * Downloads url on a worker thread, reporting progress 0..100, into destFileDir/fileName. With
     * unzip the file is saved as fileName + ".zip", unpacked into destFileDir/getNameFromUrl(folderName)
     * and deleted. The callbacks run on the worker thread.
     */
    public static void downloadFile(final String url, final String destFileDir, final String fileName, final String folderName,
                                    final boolean unzip, final OnDownloadListener listener) {
        new Thread(() -> {
            File dir = new File(destFileDir);
            File file = new File(dir, unzip ? fileName + CommonDefine.UXUE_TEMP_FILE_SUFFIX : fileName);
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " for " + url);
                }
                dir.mkdirs();
                ResponseBody body = response.body();
                long total = body.contentLength();
                int last = -1;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    long sum = 0;
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                        sum += len;
                        int progress = total > 0 ? (int) (sum * 100 / total) : 0;
                        if (progress != last) {
                            last = progress;
                            listener.onDownloading(progress);
                        }
                    }
                }
                if (last != 100) {
                    listener.onDownloading(100);
                }
                if (unzip) {
                    unZip(file, new File(dir, getNameFromUrl(folderName)));
                    file.delete();
                }
                listener.onDownloadSuccess();
            } catch (Exception e) {
                e.printStackTrace();
                file.delete();
                listener.onDownloadFailed();
            }
        }).start();
    }

    /**
     * Unpacks zip into target. When every entry sits under one top folder named like target, that
     * folder is not repeated inside target.
     */
    private static void unZip(File zip, File target) throws IOException {
        try (ZipFile zipFile = new ZipFile(zip)) {
            List<? extends ZipEntry> entries = Collections.list(zipFile.entries());
            String prefix = target.getName() + "/";
            for (ZipEntry entry : entries) {
                if (!entry.getName().startsWith(prefix)) {
                    prefix = "";
                    break;
                }
            }
            for (ZipEntry entry : entries) {
                File out = new File(target, entry.getName().substring(prefix.length()));
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (InputStream in = zipFile.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        os.write(buf, 0, len);
                    }
                }
            }
        }
    }

    public interface OnDownloadListener {
        void onDownloadSuccess();

        void onDownloading(int progress);

        void onDownloadFailed();
    }
}
