/*
 * Shows the web page named by the "href" intent extra in a WebView with JavaScript, a wide
 * viewport and single-column layout. ReponseActivity opens links here. The back arrow and the back
 * key both close the screen with the right_out animation. MobclickAgent is told about each resume
 * and pause.
 */
package com.jalvavio.platform;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvavio.platform.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * 展示链接
 */
public class ShowHrefActivity extends SwipeBackActivity {
	@ViewInject(R.id.back)
	private ImageView goBack;
	@ViewInject(R.id.show_href)
	private WebView showHref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_href);
		ViewUtils.inject(this);
		Utils.setStatusBar(ShowHrefActivity.this);
		goBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.right_out);
			}
		});
		// The page is loaded as given, with no check of its scheme or host.
		String href = getIntent().getStringExtra("href");
		WebSettings webSettings = showHref.getSettings();
		webSettings.setUseWideViewPort(true);// 支持视窗页
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 自适应分辨率
		webSettings.setJavaScriptEnabled(true);

		showHref.loadUrl(href);
		
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onBackPressed() {
		// No super call is made, so back always closes the screen rather than stepping back
		// through the WebView's history.
		finish();
		overridePendingTransition(0, R.anim.right_out);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// MobclickAgent.onResume is paired with onPause below so that analytics sessions open and
		// close with visibility.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 使用系统浏览器打开网页
	 * 
	 * @param href
	 *            url链接
	 */
	private void openWithBrowser(String href) {
		Uri myUri = Uri.parse(href);
		// ACTION_VIEW hands the URL to whichever installed app handles it, outside this WebView.
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, myUri);
		startActivity(browserIntent);
	}
}
