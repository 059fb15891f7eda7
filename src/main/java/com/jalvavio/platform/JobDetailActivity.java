/*
 * Displays a web page whose address and title arrive in the launching Intent's "bundle" extra.
 * onCreate inflates the layout, injects the views and reads the extras, then initView either shows
 * the empty state for a blank address or sets up and loads the WebView. Requests whose URL
 * contains "entDetail" are fetched again by POST and handed to the WebView, and reaching 100%
 * progress switches the screen to its success state. The back button finishes the activity with a
 * slide-out animation.
 */
package com.jalvavio.platform;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.entity.ConstantValue;
import com.jalvavio.platform.utils.Utils;
import com.jalvavio.platform.view.base.BaseActivity;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class JobDetailActivity extends BaseActivity{
	
	private String url;
	private String title_text;
	@ViewInject(R.id.title_bar) private RelativeLayout title_bar;
	@ViewInject(R.id.title_bar_btn_back) private ImageButton btn_back;
	@ViewInject(R.id.title_bar_title) private TextView title;
	@ViewInject(R.id.job_detail_wv) private WebView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_detail);
		ViewUtils.inject(this);
		Utils.setStatusBar(this, R.color.primary_red, title_bar);
		// Must run before initView, which reads url and title_text.
		getTransitiveData();
		initView();
	}
	private void getTransitiveData() {
		Bundle bundle = getIntent().getBundleExtra("bundle");
		url = bundle.getString("url");
		title_text = bundle.getString("title");
	}
	private  void initView() {
		title.setText(title_text);
		btn_back.setOnClickListener(this);
		
		// A whitespace-only address such as "  " trims to empty, so it shows the empty state and
		// returns before loading() is ever called.
		if(url == null || TextUtils.isEmpty(url.trim())){
			webView.setVisibility(View.GONE);
			empty();
			return ;
		}
		loading();
		WebSettings mSettings = webView.getSettings();
		mSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// A wide viewport together with overview mode scales the page to fit the screen width.
		mSettings.setUseWideViewPort(true);
		mSettings.setLoadWithOverviewMode(true);
		
		mSettings.setJavaScriptEnabled(true);
		mSettings.setAllowFileAccess(true);
		
		// Pinch zoom stays enabled while the on-screen zoom buttons are hidden.
		mSettings.setBuiltInZoomControls(true);
		mSettings.setDisplayZoomControls(false);
		
		webView.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
				view.loadUrl(url);
				// Returning true after loading the URL ourselves keeps every link inside this
				// WebView.
				return true;
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view,String url) {
				// A null result lets the WebView make the request itself, so only "entDetail" URLs
				// are replaced.
				WebResourceResponse response = null;
				// Detail pages are fetched by POST with the main site as referer
				if(url.contains("entDetail")){
					DefaultHttpClient client = new DefaultHttpClient();
					HttpPost httpPost =  new HttpPost(url);
					httpPost.setHeader("Referer", ConstantValue.getDefaultApiUrl().get("MAIN_URL"));
					InputStream reponseInputStream = null;
					try {
						HttpResponse httpResponse = client.execute(httpPost);
						reponseInputStream = httpResponse.getEntity().getContent();
					} catch (IOException e) {
						e.printStackTrace();
						// On a network error it returns null and the WebView falls back to its own
						// request for the same URL.
						return null;
					}
					// The WebView reads the response body from this stream, decoding it as UTF-8.
					response = new WebResourceResponse("", "UTF-8", reponseInputStream);
				}
				return  response;
			}
		});
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Each page load that reaches 100 calls success(), so later navigations call it
				// again.
				if(newProgress == 100)
					success();
			}
		});
		webView.loadUrl(url);
	}
	@Override
	public int layoutID() {
		// The layout is set in onCreate with setContentView rather than through layoutID.
		return 0;
	}
	@Override
	public void init() {}
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.title_bar_btn_back:
			finish();
			// An enter animation of 0 leaves the screen underneath without animation.
			overridePendingTransition(0, R.anim.right_out);
			break;
		default:
			break;
		}
	}
}
