/*
 * Shows a web page in a Crosswalk XWalkView, with a title bar holding back, close and home
 * controls. getData must run before findView, because findView reads the url taken from the
 * launching intent. refreshView then relies on the views that findView looked up, and it loads the
 * page after writing session and CSRF cookies for the chosen head. While the user browses,
 * shouldOverrideUrlLoading matches url substrings and sends them to native screens for login,
 * product detail, search, home and payment. A "pay_result" broadcast registered in getData reloads
 * the page after a successful payment.
 */
package com.yk.zph.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.yk.zph.BaseInteractActivity;
import com.yk.zph.R;
import com.yk.zph.finals.OtherFinals;
import com.yk.zph.net.HttpUtil;
import com.yk.zph.obj.BaseModel;
import com.yk.zph.obj.SearchObj;
import com.yk.zph.obj.StartAdObj;
import com.yk.zph.obj.ToPayObj;
import com.yk.zph.ui.login.LoginActivity;
import com.yk.zph.ui.order.PayActivity;
import com.yk.zph.ui.product.ProductDetailActivity;
import com.yk.zph.ui.search.SearchActivity;
import com.yk.zph.util.PrefUtil;
import com.yk.zph.util.StrParseUtil;

import java.util.ArrayList;

import org.xwalk.core.XWalkNavigationHistory;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;
import org.xwalk.core.internal.XWalkCookieManagerInternal;

@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
public class WebActivity extends BaseInteractActivity {
    // Taken from the "data" extra. findView calls indexOf on it without a null check, so the extra
    // must be present.
    private String url;
    // Base url that setCookie writes the sessionid and csrftoken cookies against. findView sets it
    // once.
    private String head;
    private XWalkView mWebView;
    private TextView tv_close;
    private ImageView iv_left;
    private ImageView iv_home;
    private ProgressBar pb_web;
    private TextView tv_title;
    private LinearLayout ll_title;

    public WebActivity() {
        super(R.layout.act_web);
    }

    @Override
    protected void getData() {
        url = getIntent().getStringExtra("data");

        IntentFilter filter = new IntentFilter();
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        filter.addAction("pay_result");
        registerReceiver(mBroadcast, filter);
    }

    // On "OK" the page is reloaded so it shows the paid state. Any other value, including a
    // missing extra, only shows the failure toast.
    private BroadcastReceiver mBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("pay_result".equals(action)) {
                String result = intent.getStringExtra("data");
                if ("OK".equals(result)) {
                    Toast.makeText(WebActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    mWebView.reload(XWalkView.RELOAD_NORMAL);
                } else {
                    Toast.makeText(WebActivity.this, "支付失败或取消", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    protected void findView() {
        // When the part of the url before the first "/api/" has the same host as URL_HEAD or
        // URL_LOGIN_HEAD, that prefix becomes head. Otherwise a url containing URL_LOGIN_HEAD uses
        // it, and every remaining url falls back to URL_HEAD.
        if (url.indexOf("/api/") != -1 && isAppHost(url.substring(0, url.indexOf("/api/")))) {
            head = url.substring(0, url.indexOf("/api/"));
        } else if (url.contains(OtherFinals.URL_LOGIN_HEAD)) {
            head = OtherFinals.URL_LOGIN_HEAD;
        } else {
            head = OtherFinals.URL_HEAD;
        }

        tv_close = (TextView) findViewById(R.id.tv_close);
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });

        // The home button uses the iv_search view. It stays invisible until the final branch of
        // shouldOverrideUrlLoading sees a usercenter url.
        iv_home = (ImageView) findViewById(R.id.iv_search);
        iv_home.setVisibility(View.INVISIBLE);
        iv_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(HomeActivity.class);
                finish();
            }
        });

        tv_title = (TextView) findViewById(R.id.tv_title);

        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back through web history before leaving, unlike the hardware back key.
                backOrfinish();
            }
        });

        pb_web = (ProgressBar) findViewById(R.id.pb_web);

        ll_title = (LinearLayout) findViewById(R.id.ll_title);

        mWebView = (XWalkView) findViewById(R.id.wv_webview);

        mWebView.setResourceClient(new XWalkResourceClient(mWebView) {

            // Load errors are swallowed, so the view shows whatever the engine renders and there
            // is no native error UI.
            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedLoadError(XWalkView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
                // Returning true means this activity handled the url and the view does not load
                // it. Only the final branch passes the url back to the default handling, and a url
                // with "/ad/" in it is consumed with no action.
                boolean rtn = true;
                Log.e("test", "shouldOverrideUrlLoading：url=" + url);
                // A logged-in user triggers an "auto_login" broadcast for a receiver elsewhere.
                // Otherwise LoginActivity opens with request code 1, and onActivityResult rewrites
                // the cookies when it returns.
                if (url.indexOf("/m/login/") != -1) {
                    if (getUserData() != null) {
                        Intent intent = new Intent();
                        intent.setAction("auto_login");
                        sendBroadcast(intent);
                    } else {
                        startActivityForResult(LoginActivity.class, null, 1);
                    }
                } else if (url.indexOf("/detail/") != -1 || url.indexOf("/app/get_product_detail/") != -1) {
                    // The product id is the last path segment. For a url ending in "/detail/123/"
                    // the trailing empty string is dropped by split, so "123" is passed on. A
                    // non-integer segment makes isInt return -999999, and nothing opens.
                    String[] strs = url.split("/");
                    if (strs.length > 0) {
                        if (StrParseUtil.isInt(strs[strs.length - 1]) != -999999) {
                            startActivity(ProductDetailActivity.class, strs[strs.length - 1]);
                        }
                    }
                } else if (url.indexOf("mqqapi") != -1) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else if (url.indexOf("/search/?category_id=") != -1) {
                    // The category id is everything after the last "=". For
                    // "/search/?category_id=7" the value is "7", searched with an empty name.
                    String[] strs = url.split("=");
                    if (strs.length > 0) {
                        SearchObj obj = new SearchObj();
                        obj.setSearch_type("product");
                        obj.setSearch_name("");
                        obj.setGlobal_category_id(strs[strs.length - 1]);
                        startActivity(SearchActivity.class, obj);
                    }
                } else if (url.indexOf("/app/user_center/") != -1) {
                    // Stores "ispay" as true before jumping to the home screen and closing this
                    // one.
                    PrefUtil.setPreferences(WebActivity.this, "ispay", true);
                    startActivity(HomeActivity.class);
                    finish();
                } else if (url.indexOf("/ad/") != -1) {
                    // consumed without further action
                } else if (url.indexOf("/app/to_homepage/") != -1) {
                    // A StartAdObj holding only this url is built to probe the stored list with
                    // contains. The url is saved as "homepage_url" only on a match, but home opens
                    // either way.
                    @SuppressWarnings("unchecked")
                    ArrayList<StartAdObj> list = (ArrayList<StartAdObj>) PrefUtil.getPreferences(WebActivity.this, "homepage_list");
                    StartAdObj snap_shot = new StartAdObj();
                    snap_shot.setUrl(url);
                    if (list != null && list.contains(snap_shot)) {
                        PrefUtil.setPreferences(WebActivity.this, "homepage_url", url);
                    }
                    startActivity(HomeActivity.class);
                    finish();
                } else if (url.indexOf("/wechatpay/") != -1) {
                    // The order id is the last path segment. Payment "1" marks this wechatpay
                    // branch, while the alipay branch below sends "2".
                    String[] strs = url.split("/");
                    if (strs.length > 0) {
                        String OrderId = strs[strs.length - 1];
                        ToPayObj obj = new ToPayObj();
                        obj.setBatch_no(OrderId);
                        obj.setPayment("1");
                        startActivity(PayActivity.class, obj);
                    }
                } else if (url.indexOf("/alipay/") != -1) {
                    String[] strs = url.split("/");
                    if (strs.length > 0) {
                        String OrderId = strs[strs.length - 1];
                        ToPayObj obj = new ToPayObj();
                        obj.setBatch_no(OrderId);
                        obj.setPayment("2");
                        startActivity(PayActivity.class, obj);
                    }
                } else {
                    // "/app/usercenter" without an underscore differs from the "/app/user_center/"
                    // branch above. It only shows the home button and still lets the page load.
                    if (url.indexOf("/app/usercenter") != -1) {
                        iv_home.setVisibility(View.VISIBLE);
                    } else {
                        iv_home.setVisibility(View.INVISIBLE);
                    }
                    // Only this branch can return false, which lets the XWalkView load the url
                    // itself.
                    rtn = super.shouldOverrideUrlLoading(view, url);
                }
                return rtn;
            }

            @Override
            public void onProgressChanged(XWalkView view, int progressInPercent) {
                super.onProgressChanged(view, progressInPercent);
                pb_web.setProgress(progressInPercent);
            }

            @Override
            public void onLoadStarted(XWalkView view, String url) {
                super.onLoadStarted(view, url);
                pb_web.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadFinished(XWalkView view, String url) {
                super.onLoadFinished(view, url);
                Log.e("test", "onLoadFinished：url=" + url);
                pb_web.setVisibility(View.GONE);
                // The title bar text comes from the loaded page's own title.
                tv_title.setText(view.getTitle());
            }
        });
    }

    @Override
    protected void refreshView() {
        // The preference must hold a string that Color.parseColor accepts, such as "#RRGGBB".
        // Otherwise parsing throws.
        String title_color = PrefUtil.getStringPreferences(this, "title_color");
        ll_title.setBackgroundColor(Color.parseColor(title_color));

        if (!TextUtils.isEmpty(url)) {
            // Cookies are written before load so the first request already carries the session.
            setCookie();
            mWebView.load(url, null);
        }

        iv_left.setVisibility(View.VISIBLE);
    }

    // Compares hosts case-insensitively. A candidate with no parsable host returns false, so
    // findView falls through to its other choices.
    private boolean isAppHost(String candidate) {
        String host = Uri.parse(candidate).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        return host.equalsIgnoreCase(Uri.parse(OtherFinals.URL_HEAD).getHost())
                || host.equalsIgnoreCase(Uri.parse(OtherFinals.URL_LOGIN_HEAD).getHost());
    }

    private void setCookie() {
        CookieSyncManager.createInstance(this);
        XWalkCookieManagerInternal cookieManager = new XWalkCookieManagerInternal();
        cookieManager.setAcceptCookie(true);
        // Clears every existing cookie first, so only the two cookies below remain for head after
        // a login refresh.
        cookieManager.removeAllCookie();
        cookieManager.setCookie(head, "sessionid=" + HttpUtil.getSESSIONID(this));
        cookieManager.setCookie(head, "csrftoken=" + HttpUtil.getTOKEN(this));

        CookieSyncManager.getInstance().sync();
    }

    private void backOrfinish() {
        // Goes back one entry and reveals the close button, so the user can still leave in one
        // tap. With no history the activity finishes with RESULT_OK.
        if (null != mWebView && mWebView.getNavigationHistory().canGoBack()) {
            tv_close.setVisibility(View.VISIBLE);
            mWebView.getNavigationHistory().navigate(XWalkNavigationHistory.Direction.BACKWARD, 1);
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored. Request code 1 is the login screen started
        // from shouldOverrideUrlLoading.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    setCookie();
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The back key always closes the screen and skips web history, while iv_left steps back
        // through it.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            // Pauses JavaScript timers and hides the view. onResume reverses both.
            mWebView.pauseTimers();
            mWebView.onHide();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-reads the title color so a value changed while this screen was hidden is applied on
        // return.
        String title_color = PrefUtil.getStringPreferences(this, "title_color");
        ll_title.setBackgroundColor(Color.parseColor(title_color));

        if (mWebView != null) {
            mWebView.resumeTimers();
            mWebView.onShow();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // The view is destroyed before super.onDestroy, and the receiver from getData is
            // unregistered after it.
            mWebView.onDestroy();
        }
        super.onDestroy();
        unregisterReceiver(mBroadcast);
    }

    @Override
    public void onSuccess(BaseModel res) {

    }
}
