/*
 * Runs the home screen, which shows either a native pull-to-refresh list with a banner header and
 * hotline footer, or an XWalkView web page, depending on the type of the home data. getData starts
 * three BaseAsyncTask requests (home data, version, customer-service info), and their replies come
 * back to onSuccess or onFail, keyed by the interface code. Clicks from the list, the banner and
 * the web page pass through open or shouldOverrideUrlLoading, which map URL patterns to native
 * screens (product detail, search, payment, login) or to refreshView calls on HomeActivity.
 * refreshView relies on the views and hot-word lists set in findView, and updateViewData and
 * clearHomeData rely on the adapter lists created in refreshView. The last displayed HomeDataObj
 * is cached with setHomeData, and the title colour, hot words and hotline are kept in PrefUtil.
 */
package com.yk.zph.ui.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceResponse;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.yk.zph.AppSession;
import com.yk.zph.BaseInteractFragment;
import com.yk.zph.EmptyApplication;
import com.yk.zph.R;
import com.yk.zph.adapter.BannerAdapter;
import com.yk.zph.adapter.OnCustomListener;
import com.yk.zph.adapter.ShufflingAdapter;
import com.yk.zph.finals.InterfaceFinals;
import com.yk.zph.finals.OtherFinals;
import com.yk.zph.net.BaseAsyncTask;
import com.yk.zph.net.HttpUtil;
import com.yk.zph.obj.AboutUsObj;
import com.yk.zph.obj.BaseModel;
import com.yk.zph.obj.HomeDataObj;
import com.yk.zph.obj.MobileImageObj;
import com.yk.zph.obj.SearchObj;
import com.yk.zph.obj.ShufflingObj;
import com.yk.zph.obj.StartAdObj;
import com.yk.zph.obj.ToPayObj;
import com.yk.zph.obj.VersionMsgObj;
import com.yk.zph.ui.HomeActivity;
import com.yk.zph.ui.WebActivity;
import com.yk.zph.ui.login.LoginActivity;
import com.yk.zph.ui.order.PayActivity;
import com.yk.zph.ui.product.ProductDetailActivity;
import com.yk.zph.ui.search.ScanningActivity;
import com.yk.zph.ui.search.SearchActivity;
import com.yk.zph.util.DeviceUtil;
import com.yk.zph.util.PrefUtil;
import com.yk.zph.widget.AutoTextView;
import com.yk.zph.widget.BannerPager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.xwalk.core.XWalkCookieManager;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

/**
 * Inherits mActivity, the startActivity overloads, getUserData, showToast and the
 * getHomeData/setHomeData cache from BaseInteractFragment; the constructor hands the frag_home
 * layout to that base.
 */
public class HomeFragment extends BaseInteractFragment {

    private View rootView;

    private LinearLayout ll_dots;
    private ImageView iv_scanning;//二维码扫描
    private ImageView iv_state;//无网络,无数据,加载失败的状态显示
    private LinearLayout ll_title;//标题
    private LinearLayout ll_search;//搜索框
    private TextView tv_hint;//搜过内容 search name
    private View headview;//listview的头布局
    private BannerPager bp_ad;//广告轮播
    private PullToRefreshListView lv_shuffling;//首页列表
    private View footview;
    private TextView tv_call;//热线
    private XWalkView mWebView;// WEB
    private ProgressBar pb_web;//加载进度
    private ShufflingAdapter adapter;
    /**
     * Pool of product hot words appended by list-type updateViewData; randomHot picks the search
     * hint from it.
     */
    private ArrayList<String> hot_product_list;// 热门商品列表
    private ArrayList<String> hot_store_list;//热门店铺列表
    /**
     * The same list instance is held by ShufflingAdapter, so updates clear and refill it in place
     * and then call notifyDataSetChanged instead of replacing it.
     */
    private ArrayList<ShufflingObj> mList;
    /**
     * Held by BannerAdapter in the same way; its size also sets how many dots mStartScroll builds.
     */
    private ArrayList<MobileImageObj> loop_obj;
    private DisplayImageOptions options;
    private BannerAdapter bannerAdapter;
    @Override
    protected void findView(View v) {
        rootView = v;
        // Header and footer are inflated with no parent so refreshView can attach them to the
        // ListView with addHeaderView and addFooterView.
        headview = LayoutInflater.from(mActivity).inflate(
                R.layout.headview_home, null);
        footview = LayoutInflater.from(mActivity).inflate(
                R.layout.footview_home, null);
        pb_web = (ProgressBar) v.findViewById(R.id.pb_web);
        rl_web = (RelativeLayout) v.findViewById(R.id.rl_web);
        mWebView = (XWalkView) v.findViewById(R.id.wv_webview);
        // Created here rather than in refreshView because updateViewData appends to these lists.
        hot_product_list = new ArrayList<>();
        hot_store_list = new ArrayList<>();
        tv_hint = (TextView) v.findViewById(R.id.tv_hint);
        lv_shuffling = (PullToRefreshListView) v
                .findViewById(R.id.lv_shuffling);
        ll_title = (LinearLayout) v.findViewById(R.id.ll_title);
        ll_search = (LinearLayout) v.findViewById(R.id.ll_search);
        iv_scanning = (ImageView) v.findViewById(R.id.iv_scanning);
        iv_state = (ImageView) v.findViewById(R.id.iv_state);
    }

    @Override
    public void getData() {
        // 首页
        getHomeInterface();
        // 版本信息
        versionMsg();
        // 获取客服信息
        getAboutUs();
        // Listens for the "pay_result" action; onDestroy unregisters this same receiver instance.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("pay_result");
        mActivity.registerReceiver(mBroadcast, intentFilter);
    }

    /**
     * 接收支付结果广播
     */
    private BroadcastReceiver mBroadcast = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("pay_result".equals(action)) {
                String result = intent.getStringExtra("data");
                if ("OK".equals(result)) {
                    Toast.makeText(mActivity, "支付成功", Toast.LENGTH_SHORT).show();
                    mWebView.reload(XWalkView.RELOAD_NORMAL);
                } else {
                    Toast.makeText(mActivity, "支付失败或取消", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    private void getAboutUs() {
        // Asks for customer-service info for the site id kept in string resources; onSuccess
        // stores the about text and hotline from the reply.
        Type t = AboutUsObj.class;
        BaseAsyncTask<AboutUsObj> task = new BaseAsyncTask<AboutUsObj>(
                mActivity, t, InterfaceFinals.ABOUT_US_MOBLIE, false);
        // Ties the task to this fragment; its interface code, here ABOUT_US_MOBLIE, is what
        // onSuccess and onFail switch on.
        task.setFragment(this);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("v_site_id", EmptyApplication.getInstance()
                .getResources().getString(R.string.site_id));
        task.execute(map);
    }

    /**
     * 首页接口
     */
    private void getHomeInterface() {
        // Sends an empty parameter map. This is also what pull-to-refresh calls, so both onSuccess
        // and onFail start by ending the refresh animation.
        Type t = HomeDataObj.class;
        BaseAsyncTask<HomeDataObj> task = new BaseAsyncTask<HomeDataObj>(
                mActivity, t, InterfaceFinals.HOMEDATA, false);
        task.setFragment(this);
        HashMap<String, String> map = new HashMap<String, String>();
        task.execute(map);
    }

    /**
     * 版本信息
     */
    private void versionMsg() {
        // Sends app_type "1" with the installed version from DeviceUtil; onSuccess reads
        // has_update and download_url from the reply.
        Type t = VersionMsgObj.class;
        BaseAsyncTask<VersionMsgObj> task = new BaseAsyncTask<VersionMsgObj>(
                mActivity, t, InterfaceFinals.VERSION, false);
        task.setFragment(this);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("app_type", "1");
        map.put("version_no", DeviceUtil.getVersion(mActivity));
        task.execute(map, map);
    }

    @Override
    public void refreshView() {
        // Header and footer are added before setAdapter, the order ListView requires on older
        // Android versions.
        lv_shuffling.getRefreshableView().addHeaderView(headview);
        lv_shuffling.getRefreshableView().addFooterView(footview);

        tv_hint.setText("商品名称 /货号");
        iv_scanning.setVisibility(View.GONE);
        // 商品列表
        mList = new ArrayList<>();
        adapter = new ShufflingAdapter(mActivity, mList);
        lv_shuffling.setAdapter(adapter);
        // Only pull-down refresh is enabled; there is no pull-up load-more.
        lv_shuffling.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_shuffling.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                getHomeInterface();
            }
        });
        adapter.setOnCustomListener(new OnCustomListener() {

            @Override
            public void onCustomerListener(View v, int position, int index) {
                // 适用listview view positon index
                String id = mList.get(position).getMobile_product_list()
                        .get(index).getProduct_id();
                startActivity(ProductDetailActivity.class, id);
            }

            @Override
            public void onCustomerListener(View v, int position) {
                search_name = mList.get(position).getTitle();
                switch (v.getId()) {
                    case R.id.atv_wheel:// 话题
                        // The AutoTextView reports which notice is currently showing through
                        // getIndex, and that index picks the notice URL.
                        open(mList.get(position).getNotices().get(((AutoTextView) v).getIndex()).getUrl());
                        break;
                    case R.id.tv_more://更多优惠
                        open(mList.get(position).getMore_url());
                        break;
                    case R.id.ll_img5_1://home_fragment_list_item
                        open(mList.get(position).getFive_images().get(0)
                                .getUrl());
                        break;
                    case R.id.ll_img5_2:
                        open(mList.get(position).getFive_images().get(1)
                                .getUrl());
                        break;
                    case R.id.ll_img5_3:
                        open(mList.get(position).getFive_images().get(2)
                                .getUrl());
                        break;
                    case R.id.ll_img5_4:
                        open(mList.get(position).getFive_images().get(3)
                                .getUrl());
                        break;
                    case R.id.ll_img5_5:
                        open(mList.get(position).getFive_images().get(4)
                                .getUrl());
                        break;
                    case R.id.iv_img://相似推荐 home_fragment_list_item
                        open(mList.get(position).getUrl());
                        break;
                    case R.id.ll_menu1://home_fragment_menu_111
                        open(mList.get(position).getMenus().get(0)
                                .getUrl());
                        break;
                    case R.id.ll_menu2:
                        open(mList.get(position).getMenus().get(1)
                                .getUrl());
                        break;
                    case R.id.ll_menu3:
                        open(mList.get(position).getMenus().get(2)
                                .getUrl());
                        break;
                    case R.id.ll_menu4:
                        open(mList.get(position).getMenus().get(3)
                                .getUrl());
                        break;
                }
            }
        });

        // 获取webview
        mWebView.setResourceClient(new XWalkResourceClient(mWebView) {

            @Override
            public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
                Log.e("test", "shouldOverrideUrlLoading=" + url);
                boolean flag = false;
                if (url.indexOf("/m/login/") != -1) {
                    // 是否为登录状态
                    if (null != getUserData()) {
                        Intent intent = new Intent();
                        intent.setAction("auto_login");
                        mActivity.sendBroadcast(intent);
                    } else {
                        startActivityForResult(LoginActivity.class, null, 3);
                    }
                    flag = true;
                } else if (url.indexOf("/detail/") != -1
                        || url.indexOf("/app/get_product_detail/") != -1) {
                    //判断跳转的url类型
                    String[] split = url.split("/");
                    if (split.length > 0) {
                        startActivity(ProductDetailActivity.class, split[split.length - 1]);
                    }

                    flag = true;
                } else if (url.indexOf("/search/?category_id=") != -1) {
                    // The category id is the text after the last '='. For example,
                    // "/search/?category_id=42" gives "42", which opens a product search with an
                    // empty search name.
                    String[] split = url.split("=");
                    if (split.length > 0) {
                        //跳转的是列表界面
                        SearchObj search = new SearchObj();
                        search.setSearch_type("product");
                        search.setSearch_name("");
                        search.setGlobal_category_id(split[split.length - 1]);
                        startActivity(SearchActivity.class, search);
                    }
                    flag = true;
                } else if (url.indexOf("/app/to_homepage/") != -1) {
                    // The URL is saved as homepage_url only if the stored homepage_list contains
                    // it. contains compares using StartAdObj.equals, so the match depends on how
                    // that class treats an object carrying only a url. HomeActivity.refreshView
                    // runs whether or not it matched.
                    ArrayList<StartAdObj> homepage_list = (ArrayList<StartAdObj>) PrefUtil.getPreferences(mActivity,
                            "homepage_list");
                    StartAdObj snap_shot = new StartAdObj();
                    snap_shot.setUrl(url);
                    if (homepage_list != null) {
                        // 修改首页URL
                        if (homepage_list.contains(snap_shot)) {
                            PrefUtil.setPreferences(mActivity, "homepage_url",
                                    url);
                        }
                    }
                    // 刷新主界面
                    ((HomeActivity) mActivity).refreshView();
                    flag = true;
                } else {
                    // These two homepage kinds also write the URL into the cached HomeDataObj,
                    // since refreshView redraws from that cache while onSuccess reads the
                    // preference. They leave flag unset, so the checks below still run and, unless
                    // one matches, the URL ends at the default handling.
                    if (url.indexOf("/app/wechat_homepage/") != -1) {
                        ArrayList<StartAdObj> homepage_list = (ArrayList<StartAdObj>) PrefUtil.getPreferences(mActivity,
                                "homepage_list");
                        StartAdObj snap_shot = new StartAdObj();
                        snap_shot.setUrl(url);

                        if (homepage_list != null) {
                            // 修改首页URL
                            if (homepage_list.contains(snap_shot)) {
                                PrefUtil.setPreferences(mActivity, "homepage_url",
                                        url);
                                //修改保存的homedata
                                HomeDataObj homeData = getHomeData();
                                if (homeData != null) {
                                    homeData.setUrl(url);
                                    setHomeData(homeData);
                                }
                            }
                        }
                    }
                    if (url.indexOf("/app/online_homepage/") != -1) {
                        ArrayList<StartAdObj> homepage_list = (ArrayList<StartAdObj>) PrefUtil.getPreferences(mActivity,
                                "homepage_list");
                        StartAdObj snap_shot = new StartAdObj();
                        snap_shot.setUrl(url);

                        if (homepage_list != null) {
                            // 修改首页URL
                            if (homepage_list.contains(snap_shot)) {
                                PrefUtil.setPreferences(mActivity, "homepage_url",
                                        url);
                                //修改保存的homedata
                                HomeDataObj homeData = getHomeData();
                                if (homeData != null) {
                                    homeData.setUrl(url);
                                    setHomeData(homeData);
                                }
                            }
                        }

                    }

                    if (url.indexOf("/app/user_center/") != -1) {
                        // Sets the "ispay" preference and rebuilds HomeActivity; the web view does
                        // not follow the link.
                        PrefUtil.setPreferences(mActivity, "ispay", true);
                        // 刷新主界面
                        ((HomeActivity) mActivity).refreshView();
                        flag = true;

                    } else if (url.equals(((HomeActivity) mActivity).url_type)) {
                        //分类
                        ((HomeActivity) mActivity).refreshView(2);
                        flag = true;
                    } else if (url.equals(((HomeActivity) mActivity).url_group)) {
                        ((HomeActivity) mActivity).refreshView(3);
                        flag = true;
                    } else if (url.equals(((HomeActivity) mActivity).url_shopping)) {
                        //购物车
                        ((HomeActivity) mActivity).refreshView(4);
                        flag = true;
                    } else if (url.indexOf("/ad/") != -1) {
                        // Any "/ad/" URL is swallowed: returning true with no action keeps the
                        // page where it is.
                        flag = true;
                    } else if (url.indexOf("/wechatpay/") != -1) {
                        //微信支付
                        String[] split = url.split("/");

                        if (split.length > 0) {

                            String OrderId = split[split.length - 1];

                            showToast("微信支付:订单号=" + OrderId);
                            ToPayObj toPayObj = new ToPayObj();
                            toPayObj.setBatch_no(OrderId);
                            toPayObj.setPayment("1");
                            startActivity(PayActivity.class, toPayObj);
                        }
                        flag = true;
                    } else if (url.indexOf("/alipay/") != -1) {
                        //支付宝
                        String[] split = url.split("/");

                        if (split.length > 0) {
                            String OrderId = split[split.length - 1];
                            showToast("支付宝支付:订单号=" + OrderId);
                            ToPayObj toPayObj = new ToPayObj();
                            toPayObj.setBatch_no(OrderId);
                            toPayObj.setPayment("2");
                            startActivity(PayActivity.class, toPayObj);
                        }
                        flag = true;
                    } else {

                        flag = super.shouldOverrideUrlLoading(view, url);

                    }
                }

                return flag;
            }

            @Override
            public WebResourceResponse shouldInterceptLoadRequest(
                    XWalkView view, String url) {
                return super.shouldInterceptLoadRequest(view, url);
            }

            @Override
            public void onReceivedLoadError(XWalkView view, int errorCode,
                                            String description, String failingUrl) {
            }

            @Override
            public void onLoadStarted(XWalkView view, String url) {

                super.onLoadStarted(view, url);
                pb_web.setVisibility(View.VISIBLE);
                if (HttpUtil.checkConnection(mActivity)) {
                    rl_web.setVisibility(View.VISIBLE);
                    iv_state.setVisibility(View.GONE);
                } else {
                    rl_web.setVisibility(View.GONE);
                    iv_state.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoadFinished(XWalkView view, String url) {
                super.onLoadFinished(view, url);
                pb_web.setVisibility(View.GONE);
            }

            @Override
            public void onProgressChanged(XWalkView view, int progressInPercent) {
                super.onProgressChanged(view, progressInPercent);
                // The percent value (0 to 100) goes straight into the bar, which assumes the
                // layout's max is 100.
                pb_web.setProgress(progressInPercent);
            }
        });

        tv_call = (TextView) footview.findViewById(R.id.tv_call);

        // Shows the hotline cached from an earlier about-us reply until the fresh one arrives;
        // with nothing cached, the layout's text stays.
        String phone = PrefUtil.getStringPreferences(mActivity, "hot_line");
        if (null != phone && !TextUtils.isEmpty(phone)) {
            tv_call.setText(phone);
        }
        tv_call.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed; the number is whatever tv_call currently shows.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:"
                        + tv_call.getText().toString());
                intent.setData(data);
                startActivity(intent);
            }
        });

        // 广告
        bp_ad = (BannerPager) headview.findViewById(R.id.bp_ad);
        loop_obj = new ArrayList<MobileImageObj>();
        // BannerAdapter keeps loop_obj itself, so the click listener below reads the same list
        // that updateViewData refills.
        bannerAdapter = new BannerAdapter(mActivity, loop_obj);
        bannerAdapter.setOnCustomListener(new OnCustomListener() {

            @Override
            public void onCustomerListener(View v, int position, int index) {

            }

            @Override
            public void onCustomerListener(View v, int position) {

                open(loop_obj.get(position).getUrl());
            }
        });

        bp_ad.setAdapter(bannerAdapter);
        ll_dots = (LinearLayout) headview.findViewById(R.id.ll_dots);
        // 设置状态view的高
        ViewGroup.LayoutParams params = iv_state.getLayoutParams();
        // The state image fills the screen height minus twice dim98. The cast binds before the
        // multiplication, so a dim98 of 96.5px becomes 96, and a 1920px screen gives 1920 - 192 =
        // 1728.
        params.height = AppSession.Hei
                - (int) mActivity.getResources().getDimension(R.dimen.dim98) * 2;
        iv_state.setLayoutParams(params);

        iv_scanning.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(ScanningActivity.class);
            }
        });

        ll_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SearchObj search = new SearchObj();
                startActivity(SearchActivity.class, search);
            }
        });

        // Uses the logo as the placeholder while loading, for empty URIs and on failure. RGB_565
        // uses 2 bytes per pixel instead of ARGB_8888's 4, dropping alpha.
        options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
                .cacheOnDisk(true).cacheInMemory(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(R.drawable.ic_logo)
                .showImageOnFail(R.drawable.ic_logo)
                .showImageOnLoading(R.drawable.ic_logo).build();

        // Draws the cached home data; a null cache takes the no-data path in updateViewData.
        HomeDataObj obj = getHomeData();
        updateViewData(obj);
    }

    @Override
    public void onFail(BaseModel res) {
        lv_shuffling.onRefreshComplete();
        if (res.getInfCode() == InterfaceFinals.HOMEDATA) {
            clearHomeData();
            iv_state.setImageResource(R.drawable.bg_neterror);
        }
    }

    @Override
    public void onSuccess(BaseModel res) {
        lv_shuffling.onRefreshComplete();
        Log.d("进来了吗", "111");
        // getInfCode returns an InterfaceFinals enum, which is why the case labels name the
        // constants without the type.
        switch (res.getInfCode()) {
            case HOMEDATA:
                HomeDataObj dataObj = (HomeDataObj) res.getDatas();

                // The saved homepage_url replaces the URL in the reply, so a homepage chosen
                // inside the web view takes precedence over the server's.
                String homepage_url = PrefUtil.getStringPreferences(mActivity, "homepage_url");
                dataObj.setUrl(homepage_url);
                Log.e("homepage_url", dataObj.getUrl());
                updateViewData(dataObj);

                break;
            case VERSION:
                final VersionMsgObj obj = (VersionMsgObj) res.getDatas();
                if (obj.isHas_update()) {
                    Log.e("test", "update");
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setMessage("检查到新版本,是否确认更新?")
                            .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    String updateUrl = obj.getDownload_url();
                                    if ("http".equals(updateUrl.substring(0, 4))) {
                                        Uri content_url = Uri.parse(updateUrl);
                                        intent.setData(content_url);
                                    } else {
                                        Uri content_url = Uri.parse("http://"
                                                + updateUrl);
                                        intent.setData(content_url);
                                    }
                                    startActivity(intent);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // 取消
                        }
                    }).create().show();
                }

                break;
            case ABOUT_US_MOBLIE:
                AboutUsObj aboutUsObj = (AboutUsObj) res.getDatas();

                if (aboutUsObj != null) {
                    // 客服信息
                    PrefUtil.setPreferences(mActivity, "about_us",
                            aboutUsObj.getAbout_us());
                    PrefUtil.setPreferences(mActivity, "hot_line",
                            aboutUsObj.getHotline());
                    String phone = PrefUtil.getStringPreferences(mActivity,
                            "hot_line");

                    if (null != phone && !TextUtils.isEmpty(phone)) {
                        tv_call.setText(phone);
                    }
                }
                break;
            default:
                break;
        }
    }
    private RelativeLayout rl_web;
    /**
     * search_type and search_name are set by open and the row click listener and read together by
     * Tosearch; search_name keeps the title of the last clicked row.
     */
    private String search_type = "";
    private String search_name = "";

    /**
     * 更新界面内容
     *
     * @param obj
     */
    private void updateViewData(HomeDataObj obj) {
        String title_color = mActivity.getResources().getString(
                R.string.style);
        if (obj == null) {
            // With no data, the title colour stays the resource default set above.
            clearHomeData();
            iv_state.setImageResource(R.drawable.bg_nodata);
        } else {
            // 颜色
            if (obj.getTitle_bgcolor() != null
                    && obj.getTitle_bgcolor().length() == 7) {
                title_color = obj.getTitle_bgcolor();
            } else {
                title_color = getString(R.string.style);
            }
            // 判断类型
            String type = obj.getType();

            if ("2".equals(type)) {
                // 跳转至webview
                rl_web.setVisibility(View.VISIBLE);
                // listview隐藏
                lv_shuffling.setVisibility(View.GONE);
                // 停止广告轮询及消除圆点
                ll_dots.removeAllViews();
                bp_ad.stopScroll();
                // 同步cookie
                setCookie();
                mWebView.load(obj.getUrl(), null);

            } else {
                System.out.println("轮播图");
                // 轮询图显示
                rl_web.setVisibility(View.GONE);
                lv_shuffling.setVisibility(View.VISIBLE);
                // 热门商品搜索
                hot_product_list.addAll(obj.getProduct_hot_word());
                hot_store_list.addAll(obj.getShop_hot_word());
                // 随机热门搜索
                randomHot();
                iv_state.setImageResource(-1);
                headview.setVisibility(View.VISIBLE);
                footview.setVisibility(View.VISIBLE);

                // 广告
                loop_obj.clear();
                if (obj.getMobile_image() != null
                        && !obj.getMobile_image().isEmpty()) {
                    loop_obj.addAll(obj.getMobile_image());
                }
                bannerAdapter.notifyDataSetChanged();
                // 开始
                mStartScroll();

                // 商品列表
                mList.clear();
                if (obj.getShuffling() != null && !obj.getShuffling().isEmpty())
                    mList.addAll(obj.getShuffling());
                adapter.notifyDataSetChanged();
            }


        }
        PrefUtil.setPreferences(mActivity, "title_color", title_color);
        ll_title.setBackgroundColor(Color.parseColor(title_color));
        // Defaults to showing the title bar when the preference was never set.
        boolean is_show_search=PrefUtil.getBooleanPreferences(mActivity,"is_show_search",true);
        if(is_show_search){
            ll_title.setVisibility(View.VISIBLE);
        }else{
            ll_title.setVisibility(View.GONE);
        }
        setHomeData(obj);
    }

    /**
     * 隐藏
     */
    public void Hide() {
        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
            mWebView.onDestroy();
        }
    }

    private void setCookie() {
        // 设置cookie
        CookieSyncManager.createInstance(mActivity);
        XWalkCookieManager cookieManager = new XWalkCookieManager();
        cookieManager.setAcceptFileSchemeCookies(true);
        cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookie();
        cookieManager.setCookie(OtherFinals.URL_HEAD, "sessionid="
                + HttpUtil.getSESSIONID(mActivity));

        cookieManager.setCookie(OtherFinals.URL_HEAD, "csrftoken="
                + HttpUtil.getTOKEN(mActivity));
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        setCookie();
    }

    /**
     * 随机热门词汇
     */
    private void randomHot() {
        String hot_product = "";//热门商品
        String hot_store = "";//热门店铺
        // 热门商品
        if (null != hot_product_list && !hot_product_list.isEmpty()) {
            int min = 0;
            int max = hot_product_list.size();
            // 生成随机数
            int n = (int) (Math.random() * (max - min) + min);
            hot_product = hot_product_list.get(n);

        } else {
            hot_product = "商品名称 /货号";

        }

        //热门店铺
        if (null != hot_store_list && !hot_store_list.isEmpty()) {
            int min = 0;
            int max = hot_store_list.size();
            // 生成随机数
            int n = (int) (Math.random() * (max - min) + min);
            hot_store = hot_store_list.get(n);

        }
        tv_hint.setText(hot_product);
        PrefUtil.setPreferences(mActivity, "hot_product", hot_product);
        PrefUtil.setPreferences(mActivity, "hot_store", hot_store);
    }


    /**
     * 清理首页数据
     */
    private void clearHomeData() {
        // Hides the header and footer and empties both adapter lists in place, leaving the state
        // image visible.
        headview.setVisibility(View.GONE);
        footview.setVisibility(View.GONE);
        loop_obj.clear();
        mList.clear();
        bannerAdapter.notifyDataSetChanged();
        adapter.notifyDataSetChanged();
    }

    /**
     * 开始滚动
     */
    public void mStartScroll() {
        // Old dots are removed and scrolling is stopped before one dot per banner item is built
        // and scrolling restarts, so repeated calls rebuild the dots instead of adding more.
        ll_dots.removeAllViews();
        bp_ad.stopScroll();
        bp_ad.setOvalLayout(mActivity, ll_dots, loop_obj.size(),
                R.drawable.selector_dot);
        bp_ad.startScroll(mActivity);
    }

    /**
     * 打开url
     *
     * @param url
     */
    private void open(String url) {
        // A null or empty URL is ignored. Non-API URLs go to product detail when they hold a
        // detail path, and to WebActivity otherwise. Among "/api/" URLs only product detail,
        // "/api/search_product/" (type "product") and "/api/search_shop/" (type "store") act; any
        // other API URL does nothing.
        if ((TextUtils.isEmpty(url))) {
            return;
        }
        if ((url.indexOf("/api/") == -1)) {
            //如果不是api
            if ((url.indexOf("/detail/") != -1)
                    || (url.indexOf("/app/get_product_detail/") != -1)) {
                //判断跳转的url类型
                String[] split = url.split("/");
                if (split.length > 0) {
                    startActivity(ProductDetailActivity.class, split[split.length - 1]);
                }

            } else {
                startActivity(WebActivity.class, url);
            }

        } else {
            //判断跳转的url类型
            if ((url.indexOf("/app/get_product_detail/") != -1)) {
                String[] split = url.split("/");
                if (split.length > 0) {
                    startActivity(ProductDetailActivity.class, split[split.length - 1]);
                }
            } else if ((url.indexOf("/api/search_product/") != -1)) {
                // 搜索
                search_type = "product";
                Tosearch();
            } else if ((url.indexOf("/api/search_shop/") != -1)) {
                // 店铺
                search_type = "store";
                Tosearch();
            }
        }
    }

    private void Tosearch() {
        // Combines the search_name and search_type left by the last click and open call into a
        // SearchObj for SearchActivity.
        SearchObj search = new SearchObj();
        search.setSearch_name(search_name);
        search.setSearch_type(search_type);
        startActivity(SearchActivity.class, search);
    }

    public void onRandom() {
        // 随机
        randomHot();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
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
        Hide();
        mActivity.unregisterReceiver(mBroadcast);
        super.onDestroy();
    }

    public HomeFragment() {
        super(R.layout.frag_home);
    }
}
