/*
 * Shows a titled web link inside an in-app WebView. onCreate binds the annotated views, reads the
 * title and URL from the launch intent's "bundle" extra, then either loads the URL or shows an
 * empty hint. While loading, the WebViewClient and WebChromeClient share the loadFailed flag. A
 * main-frame error shows the error state with a reload callback, and reaching 100 percent progress
 * calls success only when no error was recorded.
 */
package com.jalvavio.platform;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.util.callback.ReloadCallback;
import com.jalvavio.platform.utils.Utils;
import com.jalvavio.platform.view.base.BaseActivity;

import pl.droidsonroids.gif.GifImageView;

/**
 * 游戏链接展示Activity
 *
 * */
public class GameLinkActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.game_link_web_view)
    private WebView webView;
    @ViewInject(R.id.title_bar_btn_back)
    private ImageButton btn_back;
    @ViewInject(R.id.title_bar_title)
    private TextView title;
    @ViewInject(R.id.title_bar)
    private RelativeLayout title_bar;
    @ViewInject(R.id.game_link_empty_hint)
    private TextView empty_hint;

    @ViewInject(R.id.no_content)
    private RelativeLayout loadLayout;
    @ViewInject(R.id.empty_image)
    private GifImageView loadImage;
    @ViewInject(R.id.empty_text)
    private TextView loadText;

    private String linkName;
    private String showLink;
    /**
     * Set by a main-frame load error and cleared on reload, so the progress callback does not
     * report success for a page that failed.
     */
    private boolean loadFailed;

    @Override
    public int layoutID() {
        return 0;
    }

    @Override
    public void init() {}

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // The layout must be set before ViewUtils.inject so the @ViewInject fields resolve, and
        // the status bar call and initView both read those fields.
        setContentView( R.layout.activity_game_link );
        ViewUtils.inject( this );
        Utils.setStatusBar( this , R.color.primary_red , title_bar );
        // Must run before initView, which reads linkName and showLink.
        getTransitiveData();
        initView();
    }

    /**
     * 得到Game Link Activity启动时所传递进来的数据
     *
     * */
    private void getTransitiveData() {
        Intent intent = getIntent();
        // If the intent carries no "bundle" extra, bundle is null and the following getString call
        // throws a NullPointerException.
        Bundle bundle = intent.getBundleExtra( "bundle" );
        linkName = bundle.getString( "linkName" );
        showLink = bundle.getString( "showLink" );
    }

    /**
     * 初始化WebView显示界面
     *
     * */
    private void initView() {
        btn_back.setOnClickListener( this );
        title.setText( linkName );
        /* 链接有效时用WebView加载并显示 */
        if( showLink != null && !TextUtils.isEmpty( showLink.trim() ) ) {
            // Null, empty or whitespace-only links, such as "  ", go to the else branch instead.
            // Here the settings and clients are attached just after loadUrl is called.
            webView.loadUrl( showLink ) ;
            loading();
            WebSettings webSettings = webView.getSettings();
            //自适应屏幕
            webSettings.setLayoutAlgorithm( WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webSettings.setUseWideViewPort( true );
            webSettings.setLoadWithOverviewMode( true );
            /* 防止每进入一个页面都会使用浏览器打开 */
            webView.setWebViewClient( new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url ) {
                    // Loading the URL in this same WebView and returning true keeps followed links
                    // inside the activity.
                    view.loadUrl( url );
                    return true;
                }
                @Override
                public void onReceivedError( WebView view, WebResourceRequest request, WebResourceError error ) {
                    super.onReceivedError( view, request, error );
                    // Failures of subresources such as images or scripts are ignored, and only a
                    // failing main document switches to the error state.
                    if( !request.isForMainFrame() ) {
                        return;
                    }
                    loadFailed = true;
                    GameLinkActivity.this.error(new ReloadCallback() {
                        @Override
                        public void reload() {
                            // The flag is cleared first so the reloaded page can reach success at
                            // 100 percent.
                            loadFailed = false;
                            webView.reload();
                        }
                    });
                }
            } );
            webView.setWebChromeClient( new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged( view, newProgress );
                    // Progress still reaches 100 after a failed load, so the flag check keeps the
                    // error state from being replaced.
                    if( newProgress == 100 && !loadFailed ) {
                        success();
                    }
                }
            } );
        } else {
            // Without a usable link the WebView is hidden and the hint is shown in its place.
            webView.setVisibility( View.GONE );
            empty_hint.setVisibility( View.VISIBLE );
            empty();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back button is handled, and clicks on other views do nothing.
        switch( view.getId() ) {
            case R.id.title_bar_btn_back:
                finish();
                // An enter animation of 0 means none, while the closing screen leaves with
                // right_out.
                overridePendingTransition( 0, R.anim.right_out );
                break;
        }
    }

}
