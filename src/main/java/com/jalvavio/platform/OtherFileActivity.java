/*
 * Shows one file attachment passed in as JSON, reports its size, and downloads and opens it on
 * request. initView parses the "file" extra with Gson and asks Utils.getFileSize to post the size
 * to the handler, whose message 1 fills the size label. A download click checks write permission
 * first; if it is missing, onRequestPermissionsResult starts the same download once it is granted.
 * Downloader then reports progress, success or failure back to this activity, and a successful
 * download is opened with ACTION_VIEW.
 */
package com.jalvavio.platform;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.entity.Files;
import com.jalvavio.platform.util.callback.DownloaderListener;
import com.jalvavio.platform.utils.Downloader;
import com.jalvavio.platform.utils.Utils;

import java.io.File;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * 其它类型文档
 */
public class OtherFileActivity extends SwipeBackActivity implements View.OnClickListener, DownloaderListener, Handler.Callback {

    @ViewInject(R.id.back)
    private ImageView back;

    @ViewInject(R.id.title)
    private TextView title;

    @ViewInject(R.id.name)
    private TextView name;

    @ViewInject(R.id.size)
    private TextView size;

    @ViewInject(R.id.download)
    private Button download;

    @ViewInject(R.id.file_layout)
    private RelativeLayout fileLayout;

    @ViewInject(R.id.progress)
    private ProgressBar progressBar;


    //标题栏
    @ViewInject(R.id.title_bar)
    private RelativeLayout titleBar;

    private Gson gson;
    /**
     * Created with this activity as its Callback, so every message it receives goes to
     * handleMessage below.
     */
    private Handler handler;
    private Files fileObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_file);
        ViewUtils.inject(this);
        Utils.setStatusBar(this, R.color.primary_red, titleBar);
        gson = new Gson();
        // Must exist before initView, because the handler is passed to Utils.getFileSize.
        handler = new Handler(this);
        initView();
    }

    private void initView() {
        String file = getIntent().getStringExtra("file");
        Log.i("文档文件", file);
        fileObj = gson.fromJson(file, Files.class);
        // The size arrives asynchronously as message 1 with a "size" string in its data.
        Utils.getFileSize(fileObj.getAttachmentLink(), handler);
        name.setText(fileObj.attachmentName);
        download.setOnClickListener(this);
        back.setOnClickListener(this);
        title.setText("课程详情");
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                overridePendingTransition(0, R.anim.right_out);
                break;
            case R.id.download:
                // When permission is still missing, nothing starts here; the download begins from
                // onRequestPermissionsResult instead.
                if (checkPermission()) {

                    download.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    Downloader.download(fileObj.attachmentId, fileObj.attachmentLink, this, true);
                }
                break;
        }
    }

    /**
     * Request code that onRequestPermissionsResult matches to recognise this permission request.
     */
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 666;// 写入外置存储权限

    /**
     * 检查写入文件权限
     */
    private Boolean checkPermission() {
        // True means writing may proceed. Below API 23 the permission is granted at install, so
        // the method returns true there.
        Boolean hasNull = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE);
                // The user's answer arrives later in onRequestPermissionsResult, so the caller is
                // told not to start now.
                hasNull = false;
            }
        }

        return hasNull;
    }


    /**
     * 授权结果判定
     *
     * @param requestCode  请求码
     * @param permissions  请求权限数组
     * @param grantResults 结果数组
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_WRITE_EXTERNAL_STORAGE:
                // Only the first result is read, because exactly one permission was requested.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //读写文件
                    download.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    Downloader.download(fileObj.attachmentId, fileObj.attachmentLink, this, true);
                } else {
                    Toast.makeText(this,"拒绝访问文件，下载失败",Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void downloadSuccess(String filePath, String id) {
        Log.i("文件地址", filePath);
        // View changes go through runOnUiThread, which runs at once if already on the UI thread
        // and posts otherwise.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                download.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        });
        // Opens the downloaded file right after the button is restored; the failure toast in
        // openFile posts itself to the UI thread.
        openFile(new File(filePath));

    }

    @Override
    public void downloadFailed(String reason) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                download.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                Toast.makeText(OtherFileActivity.this, "下载失败了哦", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void downloading(long total, long current) {
        Log.i("下载进度", current + "/" + total);
        // Scales the fraction to the bar's range; for example, 250 of 1000 bytes with max 100
        // gives 25. The float cast prevents integer division from truncating to 0.
        int process = (int) ((current / (float) total) * progressBar.getMax());
        Log.i("下载进度", process + ":" + current / (float) total);
        progressBar.setProgress(process);
    }

    /**
     * 打开文件
     *
     * @param file file
     */
    private void openFile(File file) {
        Intent intent = new Intent();
        // NEW_TASK lets the viewer start in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        String type = Utils.getMIMEType(file);
        intent.setDataAndType(Uri.fromFile(file), type);
        try {
            startActivity(intent);
        } catch (Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(OtherFileActivity.this, "手机未安装可打开应用，请下载", Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Shows "0" if the message carries no "size" value.
                size.setText(msg.getData().getString("size", "0"));
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
