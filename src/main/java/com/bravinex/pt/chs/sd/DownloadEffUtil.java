/*
 * Wraps DownloadUtil.downloadFile behind a lazily created singleton, forwarding each callback to
 * the caller's listener and adding the full destination path on success.
 */
package com.bravinex.pt.chs.sd;

import android.content.Context;
import android.webkit.WebView;

import com.bravinex.pt.chs.DownloadUtil;

import java.io.File;

/**
 * Downloads an online effect file into destDir/fileName on a worker thread; the callbacks run on
 * that thread.
 */
public class DownloadEffUtil {

    private static DownloadEffUtil downloadEffUtil;

    /**
     * synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized DownloadEffUtil get() {
        if (downloadEffUtil == null) {
            downloadEffUtil = new DownloadEffUtil();
        }
        return downloadEffUtil;
    }

    public void download(Context context, String url, String fileName, WebView webView, String destDir,
                         final OnDownloadListener listener) {
        // Computed once here so the success callback can report where the file went.
        final String filePath = new File(destDir, fileName).getAbsolutePath();
        // The inner callbacks call listener without a null check, so the caller must pass a
        // non-null listener.
        DownloadUtil.downloadFile(url, destDir, fileName, fileName, false, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess() {
                listener.onDownloadSuccess(filePath);
            }

            @Override
            public void onDownloading(int progress) {
                listener.onDownloading(progress);
            }

            @Override
            public void onDownloadFailed() {
                listener.onDownloadFailed();
            }
        });
    }

    public interface OnDownloadListener {
        void onDownloadSuccess(String filePath);

        void onDownloading(int progress);

        void onDownloadFailed();
    }
}
