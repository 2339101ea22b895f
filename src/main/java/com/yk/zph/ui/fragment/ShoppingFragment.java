/*
 * Hosts a Crosswalk web view for one shop tab and turns certain page links into native screens.
 * refreshView reads the title and start URL from the arguments, derives a cookie prefix in head,
 * writes the session cookies and loads the page; onActivityResult repeats this whenever a screen
 * started for a result returns. shouldOverrideUrlLoading matches each navigation against URL
 * fragments in a fixed order, and the first match wins. getData registers a "pay_result" receiver
 * that reloads the page after a successful payment, and onDestroy unregisters it.
 */
package com.yk.zph.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceResponse;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yk.zph.BaseInteractFragment;
import com.yk.zph.R;
import com.yk.zph.finals.OtherFinals;
import com.yk.zph.net.HttpUtil;
import com.yk.zph.obj.BaseModel;
import com.yk.zph.obj.SearchObj;
import com.yk.zph.obj.StartAdObj;
import com.yk.zph.obj.ToPayObj;
import com.yk.zph.ui.HomeActivity;
import com.yk.zph.ui.ShoppingWebActivity;
import com.yk.zph.ui.WebActivity;
import com.yk.zph.ui.login.LoginActivity;
import com.yk.zph.ui.order.PayActivity;
import com.yk.zph.ui.product.ProductDetailActivity;
import com.yk.zph.ui.search.SearchActivity;
import com.yk.zph.util.PrefUtil;

import java.util.ArrayList;

import org.xwalk.core.XWalkCookieManager;
import org.xwalk.core.XWalkNavigationHistory;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

public class ShoppingFragment extends BaseInteractFragment {

	private ProgressBar pb_web;
	private RelativeLayout rl_web;
	private LinearLayout ll_title;
	private TextView tv_title;
	private ImageView iv_left;
	private ImageView iv_state;
	private XWalkView mWebView;
	private String url;
	/**
	 * Set when a "/m/payment/" link is rewritten and never reset here, so from then on each back
	 * press steps back two history entries.
	 */
	private boolean isUpOrder = false;// 经过下单页跳转后，返回时多退一步
	private String head;

	public ShoppingFragment() {
		super(R.layout.frag_shopping);
	}

	/**
	 * The title also picks routing rules: 分类 and 商圈 skip the login redirect, and 购物车 opens foreign
	 * links in a separate activity.
	 */
	public static ShoppingFragment newInstance(String title, String url) {
		ShoppingFragment pager = new ShoppingFragment();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("url", url);
		pager.setArguments(args);
		return pager;
	}

	@Override
	protected void getData() {

		// Paired with the unregister call in onDestroy.
		IntentFilter intentFilter = new IntentFilter();// new一个IntentFilter
		intentFilter.addAction("pay_result");
		mActivity.registerReceiver(mBroadcast, intentFilter);// 注册一个广播接收
	}

	@Override
	protected void findView(View contentView) {
		pb_web = (ProgressBar) contentView.findViewById(R.id.pb_web);
		rl_web = (RelativeLayout) contentView.findViewById(R.id.rl_web);
		ll_title = (LinearLayout) contentView.findViewById(R.id.ll_title);
		tv_title = (TextView) contentView.findViewById(R.id.tv_title);
		iv_left = (ImageView) contentView.findViewById(R.id.iv_left);
		iv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mWebView.getNavigationHistory().navigate(XWalkNavigationHistory.Direction.BACKWARD, 1);
				// The second step skips the rewritten order-payment page, which was loaded in
				// place of the original link.
				if (isUpOrder) {
					mWebView.getNavigationHistory().navigate(XWalkNavigationHistory.Direction.BACKWARD,
							1);
				}
			}
		});
		iv_state = (ImageView) contentView.findViewById(R.id.iv_state);
		mWebView = (XWalkView) contentView.findViewById(R.id.wv_webview);

		mWebView.setResourceClient(new XWalkResourceClient(this.mWebView) {

			@Override
			public void onReceivedLoadError(XWalkView view, int errorCode,
					String description, String failingUrl) {

			}

			@Override
			public void onLoadStarted(XWalkView view, String url) {
				super.onLoadStarted(view, url);
				pb_web.setVisibility(View.VISIBLE);
				// The connection check runs on every load start and chooses between the web
				// container and the offline state image.
				if (HttpUtil.checkConnection(mActivity)) {
					rl_web.setVisibility(View.VISIBLE);
					iv_state.setVisibility(View.GONE);
				} else {
					rl_web.setVisibility(View.GONE);
					iv_state.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
				boolean result = true;
				Log.e("test", "shouldOverrideUrlLoading：url=" + url);
				// Login links are never loaded here. A logged-in user gets an "auto_login"
				// broadcast; otherwise LoginActivity opens with request 2, and its result resets
				// the cookies and reloads the page.
				if (url.indexOf("/m/login/") != -1
						&& !"分类".equals(getArguments().getString("title"))
						&& !"商圈".equals(getArguments().getString("title"))) {
					if (getUserData() != null) {
						Intent intent = new Intent();
						intent.setAction("auto_login");
						mActivity.sendBroadcast(intent);
					} else {
						startActivityForResult(LoginActivity.class, null, 2);
					}
				} else if (url.indexOf("/detail/") != -1
						|| url.indexOf("/app/get_product_detail/") != -1) {
					// The product id is the last path segment, e.g. ".../detail/123" gives "123";
					// split drops trailing empty strings, so "123/" works too.
					String[] arr = url.split("/");
					if (arr.length > 0) {
						startActivity(ProductDetailActivity.class,
								arr[arr.length - 1]);
					}
				} else if (url.indexOf("/m/shop/") != -1) {
					startActivity(WebActivity.class, url);
				} else if (url.indexOf("/search/?category_id=") != -1) {
					// The category id is whatever follows the last "=", e.g.
					// "/search/?category_id=7" gives "7".
					String[] arr = url.split("=");
					if (arr.length > 0) {
						SearchObj searchObj = new SearchObj();
						searchObj.setSearch_type("product");
						searchObj.setSearch_name("");
						searchObj.setGlobal_category_id(arr[arr.length - 1]);
						startActivity(SearchActivity.class, searchObj);
					}
				} else if (url.indexOf("/app/user_center/") != -1) {
					// This cast, and the ones below, require the host activity to be HomeActivity.
					PrefUtil.setPreferences(mActivity, "ispay", true);
					((HomeActivity) mActivity).refreshView();
				} else if (url.indexOf("/ad/") != -1) {// 不做处理
					result = true;
				} else if (url.indexOf("/app/to_homepage/") != -1) {// 广告，去首页
					// The URL is saved as the homepage only when the stored ad list contains an
					// equal StartAdObj, one that carries just this URL.
					ArrayList<StartAdObj> list = (ArrayList<StartAdObj>) PrefUtil
							.getPreferences(mActivity, "homepage_list");
					StartAdObj snap_shot = new StartAdObj();
					snap_shot.setUrl(url);
					if (list != null && list.contains(snap_shot)) {// 广告列表中有这个广告，才保存
						PrefUtil.setPreferences(mActivity, "homepage_url", url);
					}
					((HomeActivity) mActivity).refreshView();
				} else if (url.indexOf("/wechatpay/") != -1) {// 微信支付
					String[] arr = url.split("/");
					if (arr.length > 0) {
						String OrderId = arr[arr.length - 1];
						showToast("微信支付:订单号=" + OrderId);
						ToPayObj toPayObj = new ToPayObj();
						toPayObj.setBatch_no(OrderId);
						// Payment "1" is used for the WeChat branch, and "2" in the Alipay branch
						// below.
						toPayObj.setPayment("1");
						startActivity(PayActivity.class, toPayObj);
					}
				} else if (url.indexOf("/alipay/") != -1) {// 支付宝支付
					String[] arr = url.split("/");
					if (arr.length > 0) {
						String OrderId = arr[arr.length - 1];
						showToast("支付宝支付:订单号=" + OrderId);
						ToPayObj toPayObj = new ToPayObj();
						toPayObj.setBatch_no(OrderId);
						toPayObj.setPayment("2");
						startActivity(PayActivity.class, toPayObj);
					}
				} else if (url.indexOf("/m/payment/") != -1) {// 去下单
					isUpOrder = true;
					// The offset 11 is the length of "/m/payment/", so "H/m/payment/5" becomes
					// "H/api/order_payment/5" and loads in this same view.
					int index = url.indexOf("/m/payment/");
					url = url.substring(0, index)
							+ "/api/order_payment/"
							+ url.substring(index + 11,
									url.length());
					view.load(url, null);
				} else if ("购物车".equals(getArguments().getString("title"))
						&& url.indexOf(((HomeActivity) mActivity).url_shopping) == -1) {
					startActivityForResult(ShoppingWebActivity.class, url, 2);
				} else {
					// Only unmatched links reach the default handling; every matched branch
					// returns true, so the view itself never loads them.
					result = super.shouldOverrideUrlLoading(view, url);
				}

				return result;
			}

			@Override
			public void onLoadFinished(XWalkView view, String url) {
				Log.e("end_url", url);
				super.onLoadFinished(view, url);
				pb_web.setVisibility(View.GONE);
				// 是否有上一页
				if (mWebView.getNavigationHistory().canGoBack()) {// 能够返回
					iv_left.setVisibility(View.VISIBLE);
				} else {
					iv_left.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onProgressChanged(XWalkView view, int progressInPercent) {
				super.onProgressChanged(view, progressInPercent);
				pb_web.setProgress(progressInPercent);
			}

			@Override
			public WebResourceResponse shouldInterceptLoadRequest(
					XWalkView view, String url) {
				return super.shouldInterceptLoadRequest(view, url);
			}

		});

	}

	/**
	 * 接收支付结果广播
	 */
	private BroadcastReceiver mBroadcast = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if ("pay_result".equals(action)) {
				String data = intent.getStringExtra("data");
				if ("OK".equals(data)) {
					Toast.makeText(mActivity, "支付成功", Toast.LENGTH_SHORT).show();
					// A "data" extra of anything other than "OK", including a missing one, counts
					// as failure or cancel.
					mWebView.reload(XWalkView.RELOAD_NORMAL);// 刷新页面
				} else {
					Toast.makeText(mActivity, "支付失败或取消", Toast.LENGTH_SHORT)
							.show();
				}
			}

		}
	};

	@Override
	public void refreshView() {
		String title_color = PrefUtil.getStringPreferences(mActivity,
				"title_color");
		// The stored colour must be a string Color.parseColor accepts, such as "#RRGGBB";
		// otherwise this throws.
		ll_title.setBackgroundColor(Color.parseColor(title_color));
		tv_title.setText(getArguments().getString("title"));

		url = getArguments().getString("url");
		// The cookie prefix is everything before "/api/", e.g. "H/api/cart" gives "H". The login
		// head is used when the URL contains it, and the default head otherwise. The URL must be
		// non-null here, because indexOf runs before the emptiness check.
		if (url.indexOf("/api/") != -1) {
			head = url.substring(0, url.indexOf("/api/"));
		} else if (url.contains(OtherFinals.URL_LOGIN_HEAD)) {
			head = OtherFinals.URL_LOGIN_HEAD;
		} else {
			head = OtherFinals.URL_HEAD;
		}

		if (!TextUtils.isEmpty(url)) {
			setCookie();
			mWebView.load(url, null);
		}

	}

	/**
	 * Destroys the web view, so this fragment can't load pages afterwards.
	 */
	public void Hide() {
		if (mWebView != null) {
			mWebView.setVisibility(View.GONE);
			mWebView.onDestroy();
		}
	}

	@Override
	public void onSuccess(BaseModel res) {
	}

	@SuppressWarnings("deprecation")
	private void setCookie() {
		CookieSyncManager.createInstance(mActivity);
		XWalkCookieManager cookieManager = new XWalkCookieManager();

		cookieManager.setAcceptFileSchemeCookies(true);
		cookieManager.setAcceptCookie(true);
		// Every cookie is cleared first, so only sessionid, csrftoken and, for a logged-in user,
		// c_site_id remain for head.
		cookieManager.removeAllCookie();
		cookieManager.setCookie(head, "sessionid=" + HttpUtil.getSESSIONID(mActivity));
		cookieManager.setCookie(head, "csrftoken=" + HttpUtil.getTOKEN(mActivity));
		if (getUserData() != null) {
			cookieManager.setCookie(head, "c_site_id=" + getUserData().getSite_id());
		}
		CookieSyncManager.getInstance().sync();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for every request and result code, so any return from login or a sub-page reloads
		// the start URL with fresh cookies.
		setCookie();
		refreshView();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mWebView != null) {
			// Timers paused here are resumed in onResume.
			mWebView.pauseTimers();
			mWebView.onHide();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mWebView != null) {
			mWebView.resumeTimers();
			mWebView.onShow();
		}
	}

	@Override
	public void onDestroy() {
		if (mWebView != null) {
			mWebView.onDestroy();
		}
		try {
			// Guarded because unregistering a receiver that was never registered throws, for
			// example when getData did not run.
			mActivity.unregisterReceiver(mBroadcast);
		} catch (Exception e) {

		}
		super.onDestroy();
	}
}
