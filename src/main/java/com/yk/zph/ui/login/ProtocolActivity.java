/*
 * Shows the page whose URL arrives in the launching intent's "data" extra in a WebView, under a
 * titled header.
 */
package com.yk.zph.ui.login;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yk.zph.BaseActivity;
import com.yk.zph.R;
import com.yk.zph.util.PrefUtil;
import com.yk.zph.widget.CommonTitle;

/**
 * 用户协议
 */
public class ProtocolActivity extends BaseActivity {

	private WebView wv_webview;
	private String url;

	public ProtocolActivity() {
		super(R.layout.act_user_protocol);
	}

	@Override
	protected void getData() {
		// refreshView loads this value, so it must be set before that runs.
		url = getIntent().getStringExtra("data");
	}

	@Override
	protected void findView() {
		wv_webview = (WebView) findViewById(R.id.wv_webview);
		wv_webview.getSettings().setJavaScriptEnabled(true); // 可用JS
		wv_webview.getSettings().setBuiltInZoomControls(false); // 不显示缩放按钮
		wv_webview.getSettings().setDefaultTextEncodingName("UTF -8");
		wv_webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Followed links load inside this WebView instead of leaving the app; returning
				// true marks the load as handled here.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Load errors are shown only as a toast with the WebView's description.
				showToast(description);
			}
		});
	}

	@Override
	protected void refreshView() {
		CommonTitle title = new CommonTitle(this);
		title.setTitle("用户协议");
		String color = PrefUtil.getStringPreferences(this, "title_color");// 标题颜色
		title.setTitleColor(color);
		wv_webview.loadUrl(url);
	}
}
