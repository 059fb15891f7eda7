/*
 * Receives progress, final file path with id, or failure message from Downloader.
 */
package com.jalvavio.platform.util.callback;

public interface DownloaderListener {
    void downloading(long total,long current);
    void downloadSuccess(String filePath, String id);
    void downloadFailed(String msg);
}
