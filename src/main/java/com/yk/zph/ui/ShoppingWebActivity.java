/*
 * Shows a web shop page in a Crosswalk XWalkView and turns certain in-page links into native
 * screens: login, product detail, category search, home, WeChat and Alipay payment. getData reads
 * the start URL and derives head, the host prefix that setCookie writes sessionid, csrftoken and
 * c_site_id under before refreshView loads the page. Other links are matched by substring in
 * shouldOverrideUrlLoading, and the first match wins. Payment results come back as a "pay_result"
 * broadcast, and the shared "ispay" preference decides whether a successful payment also returns
 * to HomeActivity. A silent re-login sends two requests and reloads the page once both replies
 * have reached onSuccess.
 */
package com.yk.zph.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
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
import com.yk.zph.finals.InterfaceFinals;
import com.yk.zph.finals.OtherFinals;
import com.yk.zph.net.BaseAsyncTask;
import com.yk.zph.net.HttpUtil;
import com.yk.zph.obj.BaseModel;
import com.yk.zph.obj.SearchObj;
import com.yk.zph.obj.StartAdObj;
import com.yk.zph.obj.ToPayObj;
import com.yk.zph.obj.UserObj;
import com.yk.zph.ui.login.LoginActivity;
import com.yk.zph.ui.order.PayActivity;
import com.yk.zph.ui.product.ProductDetailActivity;
import com.yk.zph.ui.search.SearchActivity;
import com.yk.zph.util.PrefUtil;
import com.yk.zph.util.StrParseUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.xwalk.core.XWalkNavigationHistory;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;
import org.xwalk.core.internal.XWalkCookieManagerInternal;

public class ShoppingWebActivity extends BaseInteractActivity {

    private XWalkView mWebView;
    private ProgressBar pb_web;
    private ImageView iv_left,iv_home;
    private TextView tv_title, tv_close;
    private LinearLayout ll_title;

    /**
     * url is the page loaded at start; head is the cookie domain used by setCookie.
     */
    private String url, head;

    /**
     * Set only when a "/m/payment/" link has been rewritten; from then on backOrfinish steps back
     * two history entries instead of one.
     */
    private boolean isUpOrder = false;

    public ShoppingWebActivity() {
        super(R.layout.act_web);
    }

    @Override
    protected void getData() {
        url = getIntent().getStringExtra("data");

        // For a URL containing "/api/", head is everything before that segment, i.e. scheme and
        // host; otherwise it falls back to one of two fixed prefixes.
        if (url.indexOf("/api/") != -1) {
            head = url.substring(0, url.indexOf("/api/"));
        } else if (url.contains(OtherFinals.URL_LOGIN_HEAD)) {
            head = OtherFinals.URL_LOGIN_HEAD;
        } else {
            head = OtherFinals.URL_HEAD;
        }

        // Registered here and unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("pay_result");
        registerReceiver(mBroadcast, intentFilter);
    }

    @Override
    protected void findView() {

        tv_close = (TextView) findViewById(R.id.tv_close);
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        // This field is bound to the iv_search view; it stays hidden until a URL containing
        // "/app/usercenter" reaches the default branch.
        iv_home = (ImageView) findViewById(R.id.iv_search);
        iv_home.setVisibility(View.INVISIBLE);
        iv_home.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                startActivity(HomeActivity.class);
                finish();
            }
        });

        tv_title = (TextView) findViewById(R.id.tv_title);

        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backOrfinish();
            }
        });

        pb_web = (ProgressBar) findViewById(R.id.pb_web);

        ll_title = (LinearLayout) findViewById(R.id.ll_title);

        mWebView = (XWalkView) findViewById(R.id.wv_webview);
        mWebView.setResourceClient(new XWalkResourceClient(mWebView) {
            @Override
            public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
                // Returning true stops the view from loading the URL itself; every matched branch
                // keeps true, and only the final branch defers to the default handling.
                boolean flag = true;
                Log.e("test","shouldOverrideUrlLoading："+"url="+url);
                if (url.indexOf("/m/login/")!=-1) {
                    // With saved credentials, count is reset to 2 so that onSuccess reloads only
                    // after both login replies. Without them, LoginActivity opens with request
                    // code 1, and an OK result there resets the cookies.
                    if (getUserData()!=null) {
                        count = 2;
                        Login();
                        Login2();
                    }else {
                        startActivityForResult(LoginActivity.class, null, 1);
                    }
                } else if (url.indexOf("/detail/")!=-1
                        || url.indexOf("/app/get_product_detail/")!=-1) {
                    // The product id is the last path segment, e.g. ".../detail/123" gives "123";
                    // split drops trailing empty strings, so ".../detail/123/" also gives "123".
                    // It is used only when isInt does not return -999999.
                    String[] strs = url.split("/");
                    if (strs.length > 0 && StrParseUtil.isInt(strs[strs.length - 1]) != -999999) {
                        startActivity(ProductDetailActivity.class, strs[strs.length - 1]);
                    }
                } else if (url.indexOf("/search/?category_id=") != -1) {
                    // The category id is the text after the last "=", e.g. "...?category_id=7"
                    // gives "7".
                    String[] strs = url.split("=");
                    if (strs.length > 0) {
                        SearchObj obj = new SearchObj();
                        obj.setSearch_type("product");
                        obj.setSearch_name("");
                        obj.setGlobal_category_id(strs[strs.length-1]);
                        startActivity(SearchActivity.class, obj);
                    }
                } else if (url.indexOf("/app/user_center/") != -1) {
                    PrefUtil.setPreferences(ShoppingWebActivity.this, "ispay", true);
                    startActivity(HomeActivity.class);
                    finish();
                } else if (url.indexOf("/ad/") != -1) {
                    //广告链接不处理
                } else if (url.indexOf("/app/to_homepage/") != -1) {

                    // The URL is saved as homepage_url only when the stored homepage_list contains
                    // an entry equal to snap_shot, as decided by StartAdObj.equals.
                    ArrayList<StartAdObj> list = (ArrayList<StartAdObj>) PrefUtil.getPreferences(ShoppingWebActivity.this, "homepage_list");
                    StartAdObj snap_shot = new StartAdObj();
                    snap_shot.setUrl(url);
                    if (list != null && list.contains(snap_shot)) {
                        PrefUtil.setPreferences(ShoppingWebActivity.this,"homepage_url", url);
                    }

                    startActivity(HomeActivity.class);
                    finish();

                } else if (url.indexOf("/wechatpay/") != -1) {
                    // ispay becomes true only for URLs containing URL_HEAD + "/m/wechatpay/B"; the
                    // pay_result receiver reads it after a successful payment.
                    if (url.indexOf(OtherFinals.URL_HEAD + "/m/wechatpay/B")!=-1) {
                        PrefUtil.setPreferences(ShoppingWebActivity.this, "ispay", true);
                    }else {
                        PrefUtil.setPreferences(ShoppingWebActivity.this, "ispay", false);
                    }
                    // The last path segment is taken as the batch number; payment "1" marks this
                    // branch, and "2" marks the Alipay branch below.
                    String[] strs = url.split("/");
                    if (strs.length > 0) {
                        String OrderId = strs[strs.length - 1];
                        ToPayObj obj = new ToPayObj();
                        obj.setBatch_no(OrderId);
                        obj.setPayment("1");
                        startActivity(PayActivity.class, obj);
                    }
                } else if (url.indexOf("/alipay/") != -1) {
                    if (url.indexOf(OtherFinals.URL_HEAD + "/m/alipay/B")!=-1) {
                        PrefUtil.setPreferences(ShoppingWebActivity.this, "ispay", true);
                    }else {
                        PrefUtil.setPreferences(ShoppingWebActivity.this, "ispay", false);
                    }
                    String[] strs = url.split("/");
                    if (strs.length > 0) {
                        String OrderId = strs[strs.length - 1];
                        ToPayObj obj = new ToPayObj();
                        obj.setBatch_no(OrderId);
                        obj.setPayment("2");
                        startActivity(PayActivity.class, obj);
                    }
                } else if (url.indexOf("/m/payment/") != -1) {
                    isUpOrder = true;
                    // 11 is the length of "/m/payment/", so "X/m/payment/42" becomes
                    // "X/api/order_payment/42", which is loaded in the same view.
                    int index=url.indexOf("/m/payment/");
                    String orderurl=url.substring(0,index)+"/api/order_payment/"+url.substring(index+11,url.length());
                    Log.e("test","url="+orderurl);
                    view.load(orderurl,null);
                } else if (url.indexOf("/m/usercenter/") != -1) {
                    // A user center link closes this screen with RESULT_OK.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // Only unmatched URLs reach here; the home icon is shown on "/app/usercenter"
                    // pages and hidden on all others.
                    if (url.indexOf("/app/usercenter")!=-1) {
                        iv_home.setVisibility(View.VISIBLE);
                    }else {
                        iv_home.setVisibility(View.INVISIBLE);
                    }
                    flag = super.shouldOverrideUrlLoading(view, url);
                }
                return flag;
            }

            @Override
            public void onReceivedLoadError(XWalkView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public void onProgressChanged(XWalkView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                pb_web.setProgress(newProgress);
            }

            @Override
            public void onLoadStarted(XWalkView view, String url) {
                super.onLoadStarted(view, url);
                pb_web.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadFinished(XWalkView view, String url) {
                super.onLoadFinished(view, url);
                Log.e("test", "onLoadFinished："+"url="+url);
                if (url.indexOf("/api/order_payment")!=-1) {
                    // When the order payment page finishes and the oldest history entry is a
                    // "/app/sub_cart/" page, the whole navigation history is cleared.
                    if (view.getNavigationHistory().getItemAt(0).getUrl().indexOf("/app/sub_cart/")!=-1) {
                        view.getNavigationHistory().clear();
                    }
                }
                pb_web.setVisibility(View.GONE);
                tv_title.setText(view.getTitle());
            }
        });

    }

    /**
     * Number of login replies still awaited; set to 2 before Login and Login2 run.
     */
    private int count=2;

    /**
     * Sends the stored username and password to InterfaceFinals.LOGIN; the reply arrives in
     * onSuccess.
     */
    private void Login() {
        Type type = UserObj.class;
        BaseAsyncTask<UserObj> task = new BaseAsyncTask<UserObj>(this, type, InterfaceFinals.LOGIN, false);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("username", getUserData().getUser_zh());
        map.put("password", getUserData().getPswd());
        task.execute(map);
    }

    /**
     * Same as Login except that it targets InterfaceFinals.LOGIN2.
     */
    private void Login2() {
        Type type = UserObj.class;
        BaseAsyncTask<UserObj> task = new BaseAsyncTask<UserObj>(this, type, InterfaceFinals.LOGIN2, false);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("username", getUserData().getUser_zh());
        map.put("password", getUserData().getPswd());
        task.execute(map);
    }

    private BroadcastReceiver mBroadcast = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("pay_result".equals(action)) {
                String result = intent.getStringExtra("data");
                // On "OK", the page reloads, and the screen returns home when the ispay flag is
                // true. Any other result clears ispay.
                if ("OK".equals(result)) {
                    Toast.makeText(ShoppingWebActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    mWebView.reload(XWalkView.RELOAD_NORMAL);

                    if (PrefUtil.getBooleanPreferences(ShoppingWebActivity.this,"ispay",false)) {
                        startActivity(HomeActivity.class);
                        finish();
                    }
                } else {
                    Toast.makeText(ShoppingWebActivity.this, "支付失败或取消", Toast.LENGTH_SHORT).show();
                    PrefUtil.setPreferences(ShoppingWebActivity.this, "ispay", false);
                }
            }
        }
    };

    @Override
    protected void refreshView() {
        // The title bar takes its colour from the saved title_color, as it also does in onResume.
        String title_color = PrefUtil.getStringPreferences(this, "title_color");
        ll_title.setBackgroundColor(Color.parseColor(title_color));
        if (!TextUtils.isEmpty(url)) {
            // Cookies are written before the first load so that the initial request carries the
            // session.
            setCookie();
            mWebView.load(url, null);
        }
        iv_left.setVisibility(View.VISIBLE);
    }

    @SuppressWarnings("deprecation")
    private void setCookie() {
        // Removes all cookies, then writes sessionid and csrftoken from HttpUtil, plus c_site_id
        // when a user is stored, all under head, and syncs them.
        CookieSyncManager.createInstance(this);
        XWalkCookieManagerInternal cookieManager = new XWalkCookieManagerInternal();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookie();

        cookieManager.setCookie(head, ("sessionid=" + HttpUtil.getSESSIONID(this)));

        cookieManager.setCookie(head, ("csrftoken=" + HttpUtil.getTOKEN(this)));

        if (getUserData() != null) {
            cookieManager.setCookie(head, ("c_site_id=" + getUserData().getSite_id()));
        }

        CookieSyncManager.getInstance().sync();
    }


    /**
     * Goes back one history entry, or two once isUpOrder is set, and reveals the close label. With
     * no history, or with no web view, it finishes with RESULT_OK.
     */
    private void backOrfinish() {
        if (mWebView != null) {
            if (mWebView.getNavigationHistory().canGoBack()) {
                tv_close.setVisibility(View.VISIBLE);
                mWebView.getNavigationHistory().navigate(XWalkNavigationHistory.Direction.BACKWARD, 1);
                if (isUpOrder) {
                    // isUpOrder is assigned only at its declaration and in the payment branch, so
                    // after one payment rewrite every later back press moves two entries.
                    mWebView.getNavigationHistory().navigate(XWalkNavigationHistory.Direction.BACKWARD, 1);
                }
            } else {
                setResult(RESULT_OK);
                finish();
            }
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (RESULT_OK == resultCode) {
            // Request code 1 is the LoginActivity started from the login branch, so cookies are
            // rewritten for the new session. super is called only for OK results.
            if (1 == requestCode) {
                setCookie();
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        backOrfinish();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            // Web view timers and visibility follow the activity's pause and resume.
            mWebView.pauseTimers();
            mWebView.onHide();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //设置title栏到颜色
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
            // The web view is destroyed before super.onDestroy, and the receiver is unregistered
            // after it.
            mWebView.onDestroy();
        }
        super.onDestroy();
        unregisterReceiver(mBroadcast);
    }

    @Override
    public void onSuccess(BaseModel res) {
        switch (res.getInfCode()) {
            case LOGIN:
            case LOGIN2:
                // LOGIN and LOGIN2 replies both count down; starting from 2, the second reply
                // brings count to 0 and reloads the page.
                count--;
                if (count<=0) {
                    mWebView.reload(XWalkView.RELOAD_NORMAL);
                }
                break;
            default:
                break;
        }
    }
}
