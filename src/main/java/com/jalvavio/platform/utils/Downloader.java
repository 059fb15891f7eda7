/*
 * Downloads a file on a new background thread and reports progress, success with the final path,
 * or failure to a DownloaderListener. The local name is the URL's last path segment, placed under
 * the app cache's "pics" folder or an external "platform" folder. A file already present is
 * reported as done with no network call; new downloads go to a ".tmp" file renamed only once
 * complete.
 */
package com.jalvavio.platform.utils;

import android.os.Environment;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jalvavio.platform.util.callback.DownloaderListener;

import java.io.File;

/**
 * 下载助手
 */
public class Downloader {

    /**
     * Defaults to the internal cache location.
     */
    public static void download(String id, String url, DownloaderListener listener){
        boolean isExternal = false;
        doDownload(id, url, listener, isExternal);
    }

    public static void download(String id, String url, DownloaderListener listener, boolean isExternal){
        doDownload(id, url, listener, isExternal);
    }

    private static void doDownload(final String id, final String url, final DownloaderListener listener, final boolean isExternal){
        new Thread(){
            @Override
            public void run() {
                // For ".../img/cat.png" the name is "cat.png"; split drops trailing empty strings,
                // so a URL ending in "/" yields the segment before it, and two URLs sharing a last
                // segment share one file.
                final String[] temp = url.split("/");
                String path;
                if (isExternal){
                    path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/platform/"+temp[temp.length-1];
                }else{
                    path = ContextUtils.getInstance().getCacheDir()+"/pics/"+temp[temp.length-1];
                }
                if (!Utils.isFileExists(path)) {
                    HttpUtils xUtils = new HttpUtils();
                    final String finalPath = path;
                    // A temporary name keeps an unfinished file from passing the existence check
                    // on a later call.
                    final String tempPath = path + ".tmp";
                    xUtils.download(url, tempPath, new RequestCallBack<File>() {

                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                            super.onLoading(total, current, isUploading);
                            listener.downloading(total,current);
                        }

                        @Override
                        public void onCancelled() {
                            super.onCancelled();
                        }

                        @Override
                        public void onFailure(HttpException e, String msg) {
                            listener.downloadFailed(msg);
                            Log.i("Downloader", "onFailure: " + msg);
                        }

                        @Override
                        public void onSuccess(ResponseInfo<File> responseInfo) {
                            // If the rename fails the listener gets "rename failed" and the
                            // temporary file stays.
                            if (new File(tempPath).renameTo(new File(finalPath))) {
                                listener.downloadSuccess(finalPath, id);
                            } else {
                                listener.downloadFailed("rename failed");
                            }
                        }
                    });
                }else{
                    // Called on the worker thread, not the UI thread, so a listener touching views
                    // must switch threads itself.
                    listener.downloadSuccess(path, id);
                }
            }
        }.start();
    }
}
