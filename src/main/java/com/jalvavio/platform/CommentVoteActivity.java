/*
 * Opens a URL passed in the intent bundle inside a WebView, adding the current user's name, id,
 * type and token as query parameters. The user comes from the local database. If the URL is
 * missing or blank, the WebView is hidden and empty() is shown. The page can call the "Android"
 * bridge, whose loginOut with code 10 clears stored user data and closes all activities.
 */
package com.jalvavio.platform;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.dbutils.MyDbUtils;
import com.jalvavio.platform.entity.User;
import com.jalvavio.platform.netutils.MyHttpUtils;
import com.jalvavio.platform.utils.ContextUtils;
import com.jalvavio.platform.utils.Utils;
import com.jalvavio.platform.view.base.BaseActivity;

/**
 * 在WebView中打开传入的URL，并拼接当前用户参数
 */

public class CommentVoteActivity extends BaseActivity {

    @ViewInject(R.id.title_bar)
    private RelativeLayout title_bar;
    @ViewInject(R.id.title_bar_btn_back)
    private ImageButton btn_back;

    @ViewInject(R.id.comment_detail_wv)
    private WebView webView;

    private MyHttpUtils httpUtils;

    private String url;
    private String userId, userName, userToken;
    private int userType;

    /**
     * Loaded once from the database in getTransitiveData and then reused.
     */
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_vote);
        ViewUtils.inject(this);
        Utils.setStatusBar(this, R.color.primary_red, title_bar);
        getTransitiveData();
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initView() {
        btn_back.setOnClickListener(this);

        // A URL that is null or only whitespace goes to the empty branch instead of loading.
        if (url != null && !TextUtils.isEmpty(url.trim())) {
            loading();
            WebSettings settings = webView.getSettings();
            settings.setDefaultTextEncodingName("UTF-8");
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setBlockNetworkImage(false);
            settings.setJavaScriptEnabled(true);
            settings.setAllowFileAccess(true);// 设置允许访问文件数据
            settings.setBuiltInZoomControls(true);
            settings.setDisplayZoomControls(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Lets an HTTPS page load some HTTP resources, on API 21 and up only.
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            // The parameters are appended with "&", so the URL needs to already have a query part;
            // for example "?a=1" becomes "?a=1&userName=...". Text values are URI-encoded; the int
            // type is not.
            url = url + "&userName=" + Uri.encode(userName) + "&userId=" + Uri.encode(userId) + "&userType=" + userType + "&userToken=" + Uri.encode(userToken);
            Log.d("url", "url");
            webView.setWebViewClient(new WebViewClient() {
                // Keeps every link inside this WebView, including non-asset URLs.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                    // 在当前WebView中继续加载新页面
                    view.loadUrl(url);
                    return true;
                }
            });

            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // success() is called only when loading reaches 100 percent.
                    if (newProgress == 100) {
                        success();
                    }
                }
            });
            webView.addJavascriptInterface(new Javascript(), "Android");
            webView.loadUrl(url);
        } else {
            webView.setVisibility(View.GONE);
            empty();
        }
    }

    @Override
    public int layoutID() {
        // Returns 0; this activity sets its layout itself in onCreate.
        return 0;
    }

    @Override
    public void init() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_btn_back:
                finish();
                overridePendingTransition(0, R.anim.right_out);
                break;
        }
    }

    public void getTransitiveData() {
        Bundle bundle = this.getIntent().getBundleExtra("bundle");
        if (user == null) {
            user = MyDbUtils.getUser();
        }
        // The url comes from the intent extra named "bundle". The user fields are copied so
        // initView can add them to the URL.
        url = bundle.getString("url");
        userId = user.getUserId();
        userType = user.getUserType();
        userToken = user.getUserToken();
        userName = user.getUserName();
    }

    /**
     * 与前端交互
     */
    class Javascript {
        /**
         * 退出
         */
        @JavascriptInterface
        public void loginOut(int code, String message) {
            // Only code 10 logs out. Any other code is ignored.
            if (code == 10) {
                Toast.makeText(CommentVoteActivity.this, message, Toast.LENGTH_SHORT).show();
                //清空数据库
                MyDbUtils.wipeUserData();
                //关闭所有activity
                ContextUtils.getInstance().closeAllActivity();
            }
        }
    }
}
