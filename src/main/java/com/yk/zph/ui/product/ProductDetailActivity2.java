/*
 * Shows one product's detail page: it requests the detail for the id passed in the launching
 * intent, fills the banner, prices, countdown, option chips and picture grid from the reply, and
 * turns taps into cart, favourite, download and share actions. Replies arrive in onSuccess and
 * onFail, chosen by interface code; the PRODUCTDETAIL reply rebuilds the option lists and passes
 * the object to setMsg. setMsg picks a layout by product type and, for timed sales, starts a
 * CountDownTimer whose onFinish moves state from unStart to start to end. The option chips set
 * check1, check2 and child_id, which buy() and AddToCart() then read. Images download on a
 * background thread that reports back through handler, and onDestroy cancels the timer and sets
 * stopThread.
 */
package com.yk.zph.ui.product;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.yk.zph.util.BitmapUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yk.zph.AppSession;
import com.yk.zph.BaseInteractActivity;
import com.yk.zph.R;
import com.yk.zph.adapter.BannerAdapter2;
import com.yk.zph.adapter.OnCustomListener;
import com.yk.zph.adapter.PicAdapter;
import com.yk.zph.finals.InterfaceFinals;
import com.yk.zph.finals.OtherFinals;
import com.yk.zph.net.BaseAsyncTask;
import com.yk.zph.net.HttpUtil;
import com.yk.zph.obj.BaseModel;
import com.yk.zph.obj.CartObj;
import com.yk.zph.obj.ChildProductsObj;
import com.yk.zph.obj.MobileProductDetailObj;
import com.yk.zph.obj.PicShowObj;
import com.yk.zph.obj.RecommendProductObj;
import com.yk.zph.obj.UserObj;
import com.yk.zph.ui.HomeActivity;
import com.yk.zph.ui.ShoppingWebActivity;
import com.yk.zph.ui.WebActivity;
import com.yk.zph.ui.fragment.ShareFragment;
import com.yk.zph.ui.group.GroupBigVideoActivity;
import com.yk.zph.ui.login.LoginActivity;
import com.yk.zph.util.DateUtil;
import com.yk.zph.util.PrefUtil;
import com.yk.zph.util.StrParseUtil;
import com.yk.zph.widget.BannerPager;
import com.yk.zph.widget.FlowLayout;
import com.yk.zph.widget.MyGridView;
import com.yk.zph.widget.ParallaxScrollView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

/**
 * ShareFragment calls back into ReturnWchat or ReturnQzone once the user picks a share target, and
 * every view click registered in findView is routed to onClick here.
 */
public class ProductDetailActivity2 extends BaseInteractActivity implements View.OnClickListener,
        ShareFragment.WchatListener, ShareFragment.QzoneListener {

    private ParallaxScrollView sv;
    private WebView wv_html;
    private TextView tv_close;

    /**
     * The colour and size values of the chips last picked; checkLast compares each child product
     * against both, so both are read only after a tap in each dimension.
     */
    private String check1;
    private String check2;

    private DisplayImageOptions options;
    private DisplayImageOptions options_store;

    /**
     * id is the product id taken from the detail reply and sent to the cart, while product_id is
     * the id from the intent, used for the detail path, favourites and stats.
     */
    private String id;
    private String product_id = "";
    private String shop_id = "";
    private String target_type = "";
    private String products;
    private MobileProductDetailObj obj;
    private RelativeLayout rl_title;
    private ImageView iv_vedio;
    private RelativeLayout rl_play;
    private TextView tv_download;
    private TextView tv_share;
    private TextView tv_collect;
    private TextView tv_help;
    private TextView tv_title;
    private TextView tv_content;
    private ImageView iv_left;
    private String vedio_url;
    private String product_url;
    private TextView tv_old_price;
    private TextView tv_add;
    private TextView tv_buy;
    private String help_url;
    private String state = "";// 催好货状态unStart未开始 start开始 end结束
    private RelativeLayout rl_state;
    private RelativeLayout rl_price;
    private TextView tv_state;
    private TextView tv_group_price;
    private TextView tv_group_old_price;
    private TextView tv_create_group_num;
    private TextView tv_day;
    private TextView tv_time1;
    private TextView tv_time2;
    private TextView tv_time3;
    private TextView tv_time4;
    private TextView tv_group_num;
    /**
     * The one countdown that drives the state label and digits; initTask cancels it before
     * replacing it so two timers never write the same fields.
     */
    private MyCountDownTimer mc;
    private TextView tv_status_rmb;
    private TextView tv_rmb;
    private TextView tv_product_price;
    private TextView tv_baoyou;
    private TextView tv_yushou;
    private ImageView iv_state;
    private ProgressDialog pDialog;
    private TextView tv_msg;
    private String url;
    /**
     * Names of images the download thread has saved; onClick compares its size with mList to
     * decide whether a repeat tap reopens the progress dialog or reports the download as done.
     */
    private ArrayList<String> files;
    private AlertDialog.Builder builder;
    /**
     * Message codes for handler: DOING refreshes the progress text and GETPIC_OK closes the dialog
     * once every image is saved.
     */
    private int GETPIC_OK = 291;
    private int DOING = 0;
    /**
     * Counts images the download thread has started; it appears in the progress text and is mixed
     * into UuidName so names differ within one millisecond.
     */
    private int num = 0;
    /**
     * Picture URLs for the grid, preview, download and share, with any "!p" suffix cut off;
     * findView hands this same list to the adapter, so setMsg only needs clear, add and
     * notifyDataSetChanged.
     */
    private ArrayList<String> mList;
    private MyGridView gv_pic;
    private PicAdapter adapter;
    private int download_num;
    private int collect_num = 0;
    private int share_num;
    private String product_content;
    /**
     * Turns true when the first download pass starts, so later download taps never start a second
     * thread.
     */
    private boolean startDown = false;
    private boolean isFinish = false;
    private boolean stopThread = false;
    private LinearLayout ll_type;
    private FlowLayout fl_type1_v;
    private FlowLayout fl_type1;
    private FlowLayout fl_type2;
    private TextView tv_type_name1;
    private TextView tv_type_name2;
    private TextView tv_limit_num;
    /**
     * Whether a colour and a size chip are currently chosen; both must be true before checkLast
     * runs, and buy() refuses to proceed while a required one is false.
     */
    private boolean isSelect_one = false;
    private boolean isSelect_two = false;

    private BannerPager banner;
    private BannerAdapter2 bannerAdapter;
    private LinearLayout ll_dots;

    private String product_img;
    /**
     * Set true by setMsg when the reply has child products; buy() then checks the chip selection
     * instead of the first child's stock.
     */
    private boolean hasChild = false;

    private LinearLayout ll_detail;
    private TextView tv_name;
    private TextView tv_level;
    /**
     * has_color turns true once colour chips are built; while either flag is false, a chip tap
     * treats that dimension as already chosen.
     */
    private boolean has_color = false;
    private boolean has_size = true;
    private TextView tv_promotion_num;
    private TextView tv_promotion_total_num;

    private ArrayList<ChildProductsObj> list_num = new ArrayList<ChildProductsObj>();
    private String child_id = "";
    private ImageView im_cut;
    private LinearLayout ll_old_price;
    private LinearLayout ll_group;
    private LinearLayout ll_price;
    private LinearLayout ll_promotion;
    private TextView tv_type_name3;
    /**
     * The reply's own child product list, in server order; checkLast searches it for the child
     * whose colour and size match the chips.
     */
    private ArrayList<ChildProductsObj> list_child;
    /**
     * color_vals and size_vals hold each child's raw value in child order, duplicates and empties
     * included; list_typeone and list_typetwo hold the distinct non-empty values in order of first
     * appearance.
     */
    private ArrayList<String> color_vals = new ArrayList<String>();
    private ArrayList<String> size_vals = new ArrayList<String>();
    private ArrayList<String> list_typeone = new ArrayList<String>();
    private ArrayList<String> list_typetwo = new ArrayList<String>();
    /**
     * A copy of the child products in server order; a chip's position is used as an index into it
     * to pick a first child_id before checkLast refines it.
     */
    private ArrayList<ChildProductsObj> list_item = new ArrayList<ChildProductsObj>();
    /**
     * Milliseconds left on the current countdown, refreshed on every tick.
     */
    private long rest_time = 0;
    /**
     * Tick interval in milliseconds; at 10 ms the hundredths shown by showCountTime change on
     * almost every tick.
     */
    private long counttime = 10;
    /**
     * The "now" that countdowns are measured from: the server time in the reply, else the phone
     * clock, and after an unStart countdown ends, the sale's start time.
     */
    private long daka_time = 0;
    private String start_time = "";
    private String end_time = "";
    /**
     * Label for the buy button, chosen per product type in setMsg.
     */
    private String buy_title = "";
    private ImageView im_cut_2;
    /**
     * buy() sets 1 for an empty title, 3 for the add-to-cart title and 2 otherwise; after the cart
     * request succeeds onSuccess opens home for 1, asks in a dialog for 3 and opens the cart web
     * page for any other value.
     */
    private int jumpChart = 1;// 1==“立即购买”；3==“加入购物车”；

    /**
     * Passes the page's layout resource to the base activity.
     */
    public ProductDetailActivity2() {
        super(R.layout.act_product_detail);
    }

    /**
     * The "data" extra holds the product id, the only input needed before the detail request goes
     * out.
     */
    @Override
    protected void getData() {
        product_id = getIntent().getStringExtra("data");
        getProductDetail();
    }

    /**
     * 产品详情
     */
    private void getProductDetail() {
        // The path with the product id travels in the "url" entry and the second map goes out
        // empty; the reply comes back to onSuccess under PRODUCTDETAIL, and onActivityResult calls
        // this again after login.
        Type t = MobileProductDetailObj.class;
        BaseAsyncTask<MobileProductDetailObj> task = new BaseAsyncTask<MobileProductDetailObj>(
                this, t,
                InterfaceFinals.PRODUCTDETAIL);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("url", "/app/get_product_detail/" + product_id + "/");
        HashMap<String, String> params1 = new HashMap<String, String>();
        task.execute(params, params1);
    }

    // 添加购物车
    private void AddToCart() {

        // Sends one unit of the product, plus the chosen child item; the reply is handled in
        // onSuccess under ADD_CART.
        Type t = UserObj.class;
        BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t,
                InterfaceFinals.ADD_CART);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("product_id", id);
        // A null child_id becomes an empty string, so product_item_id is always in the request
        // even when no child was chosen.
        if (null != child_id && !TextUtils.isEmpty(child_id)) {
        } else {
            child_id = "";
        }
        params.put("product_item_id", child_id);
        params.put("num", "1");

        task.execute(params);
    }

    // 产品状态接口
    private void productState(String stat_type) {
        // Reports a counter event for product_id: "2" is sent on the first download tap and "1"
        // just before a share screen opens; onSuccess does nothing with the reply.
        Type t = Object.class;
        BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t,
                InterfaceFinals.PRODUCT_STATE);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("product_id", product_id);
        params.put("stat_type", stat_type);

        task.execute(params);
    }

    // 收藏产品
    private void FavOn(String target_id) {
        // On success onSuccess marks the favourite button and adds one to its count.
        Type t = Object.class;
        BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t,
                InterfaceFinals.FAV_ON);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("product_id", target_id);
        task.execute(params);
    }

    // 取消收藏
    private void FavOff(String target_id) {
        // On success onSuccess clears the favourite mark and takes one from its count.
        Type t = Object.class;
        BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t,
                InterfaceFinals.FAV_OFF);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("product_id", target_id);
        task.execute(params);
    }

    @Override
    protected void findView() {
        // Looks up every view once and sends the clicks of buttons, play area and back arrow to
        // onClick; it also builds the picture grid, the download dialogs and the description web
        // view.
        sv = (ParallaxScrollView) findViewById(R.id.sv);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        rl_play = (RelativeLayout) findViewById(R.id.rl_play);
        rl_play.setOnClickListener(this);

        ll_type = (LinearLayout) findViewById(R.id.ll_type);
        ll_detail = (LinearLayout) findViewById(R.id.ll_detail);
        tv_type_name3 = (TextView) findViewById(R.id.tv_type_name3);
        tv_close = (TextView) findViewById(R.id.tv_close);
        tv_close.setOnClickListener(this);

        // 轮播广告条
        banner = (BannerPager) findViewById(R.id.banner);
        ll_dots = (LinearLayout) findViewById(R.id.ll_dots);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_content = (TextView) findViewById(R.id.tv_content);

        tv_type_name1 = (TextView) findViewById(R.id.tv_type_name1);

        fl_type1 = (FlowLayout) findViewById(R.id.fl_type1);
        fl_type1_v = (FlowLayout) findViewById(R.id.fl_type1_v);
        fl_type2 = (FlowLayout) findViewById(R.id.fl_type2);

        tv_type_name2 = (TextView) findViewById(R.id.tv_type_name2);
        tv_level = (TextView) findViewById(R.id.tv_level);

        tv_share = (TextView) findViewById(R.id.tv_share);
        tv_share.setOnClickListener(this);
        tv_buy = (TextView) findViewById(R.id.tv_buy);
        tv_buy.setOnClickListener(this);
        tv_collect = (TextView) findViewById(R.id.tv_collect);
        tv_collect.setOnClickListener(this);
        tv_help = (TextView) findViewById(R.id.tv_help);
        tv_help.setOnClickListener(this);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_add.setOnClickListener(this);
        tv_download = (TextView) findViewById(R.id.tv_download);
        tv_download.setOnClickListener(this);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setOnClickListener(this);
        iv_state = (ImageView) findViewById(R.id.iv_state);
        iv_vedio = (ImageView) findViewById(R.id.iv_vedio);

        rl_state = (RelativeLayout) findViewById(R.id.rl_state);

        rl_price = (RelativeLayout) findViewById(R.id.rl_price);
        ll_old_price = (LinearLayout) findViewById(R.id.ll_old_price);
        ll_group = (LinearLayout) findViewById(R.id.ll_group);
        ll_price = (LinearLayout) findViewById(R.id.ll_price);
        ll_promotion = (LinearLayout) findViewById(R.id.ll_promotion);

        tv_promotion_num = (TextView) findViewById(R.id.tv_promotion_num);
        tv_promotion_total_num = (TextView) findViewById(R.id.tv_promotion_total_num);

        tv_state = (TextView) findViewById(R.id.tv_state);
        tv_group_price = (TextView) findViewById(R.id.tv_group_price);
        tv_group_old_price = (TextView) findViewById(R.id.tv_group_old_price);
        tv_create_group_num = (TextView) findViewById(R.id.tv_create_group_num);
        tv_day = (TextView) findViewById(R.id.tv_day);
        tv_time1 = (TextView) findViewById(R.id.tv_time1);
        tv_time2 = (TextView) findViewById(R.id.tv_time2);
        tv_time3 = (TextView) findViewById(R.id.tv_time3);
        tv_time4 = (TextView) findViewById(R.id.tv_time4);
        tv_group_num = (TextView) findViewById(R.id.tv_group_num);

        tv_status_rmb = (TextView) findViewById(R.id.tv_status_rmb);
        tv_rmb = (TextView) findViewById(R.id.tv_rmb);
        tv_product_price = (TextView) findViewById(R.id.tv_product_price);
        tv_old_price = (TextView) findViewById(R.id.tv_old_price);
        tv_baoyou = (TextView) findViewById(R.id.tv_baoyou);
        tv_yushou = (TextView) findViewById(R.id.tv_yushou);
        // 总库存
        tv_limit_num = (TextView) findViewById(R.id.tv_limit_num);

        im_cut = (ImageView) findViewById(R.id.im_cut);
        im_cut_2 = (ImageView) findViewById(R.id.im_cut_2);

        // Hands the banner and title bar to the scroll view, which needs both to move the banner
        // and change the title bar as the page scrolls.
        sv.setParallaxView(banner);
        sv.setRl(rl_title);

        // 初始化照片列表
        gv_pic = (MyGridView) findViewById(R.id.gv_pic);
        // Created here and shared with the adapter, so the grid shows whatever setMsg later puts
        // into this same list.
        mList = new ArrayList<String>();
        adapter = new PicAdapter(this, mList);
        gv_pic.setAdapter(adapter);
        adapter.setOnCustomListener(new OnCustomListener() {

            @Override
            public void onCustomerListener(View v, int position) {
                // Opens the full-screen preview with every picture URL and the tapped position, so
                // it starts on the image the user chose.
                PicShowObj obj = new PicShowObj();
                obj.setIndex(position);
                obj.setPathlist(mList);

                Intent intent = new Intent(ProductDetailActivity2.this,
                        PicPreviewActivity.class);
                if (obj != null)
                    intent.putExtra("data", obj);
                startActivity(intent);
                overridePendingTransition(R.anim.zoom_in, 0);
            }

            @Override
            public void onCustomerListener(View v, int position, int index) {
            }

        });
        // 下载
        files = new ArrayList<String>();
        // One builder is reused each time a download finishes to show the done message.
        builder = new AlertDialog.Builder(this);
        pDialog = new ProgressDialog(this);
        // Touching outside does not close the progress dialog, so it stays until handler receives
        // GETPIC_OK.
        pDialog.setCanceledOnTouchOutside(false);
        // 商品信息
        wv_html = (WebView) findViewById(R.id.wv_html);
        // JavaScript on, zoom off, and a wide viewport with overview mode, so the description HTML
        // is scaled to the screen width.
        wv_html.getSettings().setJavaScriptEnabled(true);
        wv_html.getSettings().setBuiltInZoomControls(false);
        wv_html.getSettings().setDefaultTextEncodingName("utf-8");
        wv_html.getSettings().setSupportZoom(false);
        wv_html.getSettings().setUseWideViewPort(true);
        wv_html.getSettings().setLoadWithOverviewMode(true);

        wv_html.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads followed links inside this same view; returning true tells the WebView the
                // link has been handled and should not go to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // Load errors show only their description text as a toast.
                showToast(description);
            }

        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Bounds are set each time the window gains focus, when view sizes are known, rather than
        // during findView.
        if (hasFocus) {
            sv.setViewsBounds(1.5);
        }
    }

    @Override
    protected void refreshView() {
        // The title bar takes its colour from the "title_color" preference and starts fully
        // transparent.
        String title_color = PrefUtil.getStringPreferences(ProductDetailActivity2.this, "title_color");
        rl_title.setBackgroundColor(Color.parseColor(title_color));
        tv_title.setText("商品详情");
        rl_title.setAlpha(0f);
        // 轮播广告条
        ViewGroup.LayoutParams lp = banner.getLayoutParams();
        // The banner's height is set to AppSession.Wid.
        lp.height = AppSession.Wid;
        banner.setLayoutParams(lp);
        // Both option sets come from one builder, so options_store keeps every setting of options
        // and only swaps the placeholder image; options is used for the video cover.
        DisplayImageOptions.Builder build = new DisplayImageOptions.Builder();
        options = build.resetViewBeforeLoading(true).cacheOnDisk(true)
                .cacheInMemory(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(R.drawable.ic_defalut_product_detail)
                .showImageOnFail(R.drawable.ic_defalut_product_detail)
                .showImageOnLoading(R.drawable.ic_defalut_product_detail).build();
        options_store = build.resetViewBeforeLoading(true).cacheOnDisk(true)
                .cacheInMemory(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(R.drawable.ic_default_img)
                .showImageOnFail(R.drawable.ic_default_img)
                .showImageOnLoading(R.drawable.ic_default_img).build();
        // Without a connection, the network-error image replaces the detail body at once.
        if (!HttpUtil.checkConnection(this)) {
            iv_state.setVisibility(View.VISIBLE);
            ll_detail.setVisibility(View.GONE);
            iv_state.setImageResource(R.drawable.bg_neterror);
        }
    }

    @Override
    public void onSuccess(BaseModel res) {
        // Each reply is told apart by the interface code of the request that sent it.
        switch (res.getInfCode()) {
            case PRODUCTDETAIL:
                obj = (MobileProductDetailObj) res.getDatas();
                id = obj.getId();
                // Cleared because onActivityResult fetches the detail again after login.
                list_item.clear();
                color_vals.clear();
                size_vals.clear();
                list_typeone.clear();
                list_typetwo.clear();
                // 大套装
                if (obj.getChildProducts() != null && obj.getChildProducts().size() > 0) {
                    for (int i = 0; i < obj.getChildProducts().size(); i++) {
                        list_item.add(obj.getChildProducts().get(i));
                    }
                }
                // Resets each child's buy count to zero and records its colour and size values in
                // child order.
                list_child = obj.getChildProducts();
                for (int i = 0; i < list_child.size(); i++) {
                    list_child.get(i).setBuy_num(0);
                    color_vals.add(list_child.get(i).getColor_val());
                    size_vals.add(list_child.get(i).getSize_val());
                }
                // 过滤include
                for (int i = 0; i < color_vals.size(); i++) {
                    if (i > 0) {
                        int num = 0;
                        for (int j = 0; j < i; j++) {
                            if (color_vals.get(i).equals(color_vals.get(j))) {
                                num++;
                            }
                        }
                        if (num == 0 && !TextUtils.isEmpty(color_vals.get(i)))
                            list_typeone.add(color_vals.get(i));
                    } else {
                        if (!TextUtils.isEmpty(color_vals.get(i)))
                            list_typeone.add(color_vals.get(i));
                    }
                }
                // Same filtering for sizes: S, M, S, empty give S and M.
                for (int i = 0; i < size_vals.size(); i++) {
                    if (i > 0) {
                        int num = 0;
                        for (int j = 0; j < i; j++) {
                            if (size_vals.get(i).equals(size_vals.get(j))) {
                                num++;
                            }
                        }
                        if (num == 0 && !TextUtils.isEmpty(size_vals.get(i)))
                            list_typetwo.add(size_vals.get(i));
                    } else {
                        if (!TextUtils.isEmpty(size_vals.get(i)))
                            list_typetwo.add(size_vals.get(i));
                    }
                }
                // The lists above must be filled before setMsg, because setMsg builds the option
                // chips from them.
                setMsg(obj);
                break;
            // The count shown moves by one locally; the page is not fetched again.
            case FAV_ON:
                showToast("收藏成功");
                tv_collect.setSelected(true);
                collect_num++;
                tv_collect.setText("收藏(" + collect_num + ")");
                break;
            case FAV_OFF:
                showToast("取消收藏成功");
                tv_collect.setSelected(false);
                collect_num--;
                tv_collect.setText("收藏(" + collect_num + ")");
                break;
            // Both cart codes share one path; jumpChart, set in buy(), decides where the user goes
            // next.
            case ADD_CART:
            case ADD_CART2:
                if (jumpChart == 1) {
                    PrefUtil.setPreferences(this, "isshopping", true);
                    startActivity(HomeActivity.class);
                } else if (jumpChart == 3) {
                    showShopingDialog();
                } else
                    startActivity(ShoppingWebActivity.class, getHomeData().getShop_cart());

                // Only the add-to-cart choice (3) keeps this page open; buy now and the cart web
                // page both close it.
                if (jumpChart != 3) finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFail(BaseModel res) {
        // The base class handles the failure first; here only a failed detail request changes the
        // page.
        super.onFail(res);
        try {
            switch (res.getInfCode()) {
                case PRODUCTDETAIL:
                    // The picture shown tells the two causes apart: no connection gives the
                    // network-error image, otherwise the product is treated as unavailable.
                    if (!HttpUtil.checkConnection(this)) {
                        iv_state.setVisibility(View.VISIBLE);
                        ll_detail.setVisibility(View.GONE);
                        iv_state.setImageResource(R.drawable.bg_neterror);
                    } else {
                        iv_state.setVisibility(View.VISIBLE);
                        ll_detail.setVisibility(View.GONE);
                        iv_state.setImageResource(R.drawable.ic_noproduct);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses both as "yyyy-MM-dd HH:mm:ss" and returns 1 when time1 is later, -1 when earlier and
     * 0 when equal; it also returns -1 when time1 is empty or time2 does not parse, so setMsg then
     * treats the boundary as not yet reached.
     */
    public int compareDates(String time1, String time2) {
        int result = -1;
        if (time1 != null && !TextUtils.isEmpty(time1)) {
            Date d1 = DateUtil.strToDate(time1, "yyyy-MM-dd HH:mm:ss");
            Date d2 = DateUtil.strToDate(time2, "yyyy-MM-dd HH:mm:ss");
            if (null != d2) {
                if (d1.after(d2)) {
                    result = 1;
                } else if (d1.before(d2)) {
                    result = -1;
                } else {
                    result = 0;
                }
            }
        }
        return result;
    }

    // 已结束
    public void end() {
        // May run more than once, for example when a running sale also turns out to be sold out.
        state = "end";
        rl_state.setVisibility(View.VISIBLE);
        tv_state.setText("已结束");
        // Stops a running countdown and shows an all-zero one.
        if (mc != null) mc.cancel();
        showCountTime(0);
        // Both buttons stop responding and turn a mostly transparent white.
        tv_add.setClickable(false);
        tv_buy.setClickable(false);
        tv_add.setTextColor(Color.parseColor("#2dffffff"));
        tv_buy.setTextColor(Color.parseColor("#2dffffff"));
    }

    // 未开始
    public void unStart(String time) {
        // 把时间毫秒差传进去
        state = "unStart";
        rl_state.setVisibility(View.VISIBLE);
        tv_state.setText("未开始");
        tv_add.setClickable(false);
        tv_buy.setClickable(false);
        tv_add.setTextColor(Color.parseColor("#2dffffff"));
        tv_buy.setTextColor(Color.parseColor("#2dffffff"));
        // 此时间距离，到开始的时间差
        rest_time = DateUtil.strToDate(time, "yyyy-MM-dd HH:mm:ss").getTime() - daka_time;
        initTask();
    }

    private void initTask() {
        // Cancelling before creating the new timer leaves only one timer writing rest_time and the
        // digits.
        if (mc != null) mc.cancel();
        mc = new MyCountDownTimer(rest_time, counttime);
        mc.start();
    }

    /**
     * An inner class, so its callbacks can reach the activity's state and views; CountDownTimer
     * posts onTick and onFinish to the thread that created it.
     */
    class MyCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture          The number of millis in the future from the call
         *                                to {@link #start()} until the countdown is done and
         *                                {@link #onFinish()} is called.
         * @param countDownInterval       The interval along the way to receive
         *                                {@link #onTick(long)} callbacks.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // From unStart the sale starts now and counts down to end_time; from start it ends; in
            // any other state nothing happens.
            if ("unStart".equals(state)) {
                // 相当于把时间给设到目标起始时间那里去
                daka_time = DateUtil.strToDate(start_time, "yyyy-MM-dd HH:mm:ss").getTime();
                ProductDetailActivity2.this.start(end_time);
            } else if ("start".equals(state)) {
                end();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Kept so rest_time always matches what the digits show.
            rest_time = millisUntilFinished;
            showCountTime(millisUntilFinished);
        }

    }

    /**
     * Splits milliseconds into days, hours, minutes, seconds and hundredths; 90061230 ms gives 25
     * whole hours, so 1 day and 01, then 01 minute, 01 second and 23 hundredths.
     */
    private void showCountTime(long time) {
        int day = (int) (time / (1000 * 3600)) / 24;
        int hour = (int) (time / (1000 * 3600)) % 24;
        int min = (int) ((time % (1000 * 3600) / (60 * 1000)));
        int sec = (int) (time % (60 * 1000) / 1000);
        int mini_sec = (int) (time % 1000 / 10);
        tv_day.setText("剩余" + day + "天");
        tv_time1.setText(String.format("%02d", hour));
        tv_time2.setText(String.format("%02d", min));
        tv_time3.setText(String.format("%02d", sec));
        tv_time4.setText(String.format("%02d", mini_sec));
    }

    // 已开始
    public void start(String time) {
        // Hides the state banner, makes both buttons usable and white again, and counts down to
        // the end time given.
        state = "start";
        rl_state.setVisibility(View.GONE);
        tv_add.setClickable(true);
        tv_buy.setClickable(true);
        tv_add.setTextColor(Color.parseColor("#ffffff"));
        tv_buy.setTextColor(Color.parseColor("#ffffff"));
        // Example: end 12:00:00 and now 11:00:00 give 3600000 ms, which showCountTime prints as 0
        // days 01:00:00:00.
        rest_time = DateUtil.strToDate(time, "yyyy-MM-dd HH:mm:ss").getTime() - daka_time;
        initTask();
    }

    /**
     * Fills the whole page from one detail reply: counts and banner first, then a layout and any
     * countdown per product type, then the option chips, total stock and picture grid.
     */
    private void setMsg(MobileProductDetailObj obj) {
        if (obj == null) {
            iv_state.setVisibility(View.VISIBLE);
            ll_detail.setVisibility(View.GONE);
            iv_state.setImageResource(R.drawable.ic_noproduct);
        } else {
            iv_state.setVisibility(View.GONE);
            ll_detail.setVisibility(View.VISIBLE);
        }
        // help_url is what the help button opens, and the play area shows only when a video URL is
        // present.
        product_url = obj.getProduct_url();
        // 商品信息
        help_url = obj.getCustomer_service_url();
        vedio_url = obj.getVideo_url();
        if (TextUtils.isEmpty(vedio_url)) {
            rl_play.setVisibility(View.GONE);
        } else {
            rl_play.setVisibility(View.VISIBLE);
        }
        // Counts are parsed as float and truncated, so a value such as "12.0" shows as 12.
        download_num = (int) StrParseUtil.parseFloat(obj.getDownload_time());
        share_num = (int) StrParseUtil.parseFloat(obj.getShare_time());
        collect_num = (int) StrParseUtil.parseFloat(obj.getFav_time());
        tv_download.setText("下载(" + download_num + ")");
        tv_share.setText("分享(" + share_num + ")");
        tv_collect.setText("收藏(" + collect_num + ")");
        // The favourite mark shows only when a user is logged in and the reply says the product is
        // a favourite.
        if (getUserData() != null) {
            if (obj.getIs_fav())
                tv_collect.setSelected(true);
            else
                tv_collect.setSelected(false);
        } else
            tv_collect.setSelected(false);
        tv_add.setVisibility(View.VISIBLE);
        tv_buy.setVisibility(View.VISIBLE);
        shop_id = obj.getShop_id();
        // Scrolling is turned off and the dots are removed before new ones are made, so a second
        // detail load does not double them; the first cover image is kept as product_img for
        // sharing.
        if (obj.getCover_img_list() != null && obj.getCover_img_list().size() > 0) {
            banner.setVisibility(View.VISIBLE);
            banner.setCanScroll(false);
            bannerAdapter = new BannerAdapter2(this, obj.getCover_img_list());
            banner.setAdapter(bannerAdapter);
            ll_dots.removeAllViews();
            banner.setOvalLayout(this, ll_dots, obj.getCover_img_list().size(),
                    R.drawable.selector_dot);
            product_img = obj.getCover_img_list().get(0);
        } else {
            banner.setVisibility(View.GONE);
        }

        // An empty description hides the web view instead of showing a blank area.
        String web_content = obj.getDescription();
        if (!TextUtils.isEmpty(web_content)) {
            wv_html.setVisibility(View.VISIBLE);
            wv_html.loadDataWithBaseURL("http://www.baidu.com", web_content, "text/html", "utf-8", null);
        } else {
            wv_html.setVisibility(View.GONE);
        }

        // 大咖好货
        if (obj.getDaka_current_time() != null && !TextUtils.isEmpty(obj.getDaka_current_time()) && obj.getDaka_current_time().length() == 19) {
            Log.i("daka_time", "服务器时间" + obj.getDaka_current_time());
            daka_time = DateUtil.strToDate(obj.getDaka_current_time(), "yyyy-MM-dd HH:mm:ss").getTime();
        } else {
            Log.i("daka_time", "手机时间");
            // 若无服务器当前时间，手机时间
            daka_time = System.currentTimeMillis();
            obj.setDaka_current_time(DateUtil.dateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
        }
        // Type 1 and any value that does not parse to 2, 3 or 4 get the plain layout.
        switch (StrParseUtil.parseInt(obj.getType())) {
            case 1:
            default:
                // 普通
                rl_state.setVisibility(View.GONE);
                ll_group.setVisibility(View.GONE);
                ll_price.setVisibility(View.VISIBLE);
                // When price_range contains the login-only text it is shown as is; otherwise "￥"
                // is removed and "元" appended, so "￥99" shows as "99元".
                if (obj.getPrice_range().contains("登录可见价格")) {
                    tv_rmb.setVisibility(View.GONE);
                    tv_product_price.setText(obj.getPrice_range().replace("￥", ""));
                } else {
                    tv_rmb.setVisibility(View.VISIBLE);
                    tv_product_price.setText(obj.getPrice_range().replace("￥", "") + "元");
                }
                // This choice is overridden just below: type "1" hides the old price and every
                // other type that reached this branch shows it.
                if (("" + obj.getPrice_range()).equals(obj.getOriginal_price())) {
                    ll_old_price.setVisibility(View.GONE);
                } else {
                    ll_old_price.setVisibility(View.VISIBLE);
                    tv_old_price.setText("￥" + obj.getOriginal_price() + "元");
                }
                // 划线
                if (!"1".equals(obj.getType()))
                    ll_old_price.setVisibility(View.VISIBLE);
                else
                    ll_old_price.setVisibility(View.GONE);
                im_cut_2.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams lp2 = im_cut_2.getLayoutParams();
                // measure(0, 0) measures without limits, giving the text's natural width, which
                // the strike-through image copies so its line spans the old price.
                tv_old_price.measure(0, 0);
                lp2.width = tv_old_price.getMeasuredWidth();
                im_cut_2.setLayoutParams(lp2);
                buy_title = "立即购买";
                break;
            case 2:
                // 抢购
                rl_state.setVisibility(View.VISIBLE);
                ll_group.setVisibility(View.VISIBLE);
                ll_price.setVisibility(View.GONE);

                // A missing or malformed start counts as the current time, so the sale is treated
                // as already started.
                if (obj.getInstant_startup_time() != null && !TextUtils.isEmpty(obj.getInstant_startup_time()) && obj.getInstant_startup_time().length() == 19) {
                    start_time = obj.getInstant_startup_time();
                } else {
                    start_time = obj.getDaka_current_time();
                    obj.setInstant_startup_time(obj.getDaka_current_time());
                }
                // A missing or malformed end also becomes the current time, so the sale is treated
                // as ended.
                if (obj.getInstant_remain_time() != null && !TextUtils.isEmpty(obj.getInstant_remain_time()) && obj.getInstant_remain_time().length() == 19) {
                    end_time = obj.getInstant_remain_time();
                } else {
                    // 异常
                    end_time = obj.getDaka_current_time();
                    obj.setInstant_remain_time(obj.getDaka_current_time());
                }
                // 未开始
                if (-1 == compareDates(obj.getDaka_current_time(), obj.getInstant_startup_time())) {
                    unStart(obj.getInstant_startup_time());
                } else if (-1 == compareDates(obj.getDaka_current_time(), obj.getInstant_remain_time())) {
                    start(obj.getInstant_remain_time());
                } else {
                    // 已结束
                    end();
                }
                // 已售完
                if (obj.getInstant_sale_qty() >= obj.getInstant_total_qty()) {
                    end();
                }

                // Same price rule as the plain layout, but written to the sale price fields.
                rl_price.setVisibility(View.VISIBLE);
                if (obj.getPrice_range().contains("登录可见价格")) {
                    tv_status_rmb.setVisibility(View.GONE);
                    tv_group_price.setText(obj.getPrice_range().replace("￥", ""));
                } else {
                    tv_status_rmb.setVisibility(View.VISIBLE);
                    tv_group_price.setText(obj.getPrice_range().replace("￥", "") + "元");
                }
                tv_group_old_price.setText("￥" + obj.getOriginal_price() + "元");
                im_cut.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams lp = im_cut.getLayoutParams();
                // Sizes the strike-through image to the old price text's natural width.
                tv_group_old_price.measure(0, 0);
                lp.width = tv_group_old_price.getMeasuredWidth();
                im_cut.setLayoutParams(lp);
                // A flash sale shows neither group counts nor the sold/total line.
                tv_create_group_num.setVisibility(View.GONE);
                ll_promotion.setVisibility(View.GONE);
                tv_group_num.setVisibility(View.GONE);
                buy_title = "马上抢";
                break;
            case 3:
                // 参团
                rl_state.setVisibility(View.VISIBLE);
                ll_group.setVisibility(View.VISIBLE);
                ll_price.setVisibility(View.GONE);
                // Group buying follows the same boundary rules as the flash sale, using the group
                // times.
                if (obj.getGroup_startup_time() != null && !TextUtils.isEmpty(obj.getGroup_startup_time()) && obj.getGroup_startup_time().length() == 19) {
                    start_time = obj.getGroup_startup_time();
                } else {
                    start_time = obj.getDaka_current_time();
                    obj.setGroup_startup_time(obj.getDaka_current_time());
                }
                if (obj.getGroup_remain_time() != null && !TextUtils.isEmpty(obj.getGroup_remain_time()) && obj.getGroup_remain_time().length() == 19) {
                    end_time = obj.getGroup_remain_time();
                } else {
                    // 异常
                    end_time = obj.getDaka_current_time();
                    obj.setGroup_remain_time(obj.getDaka_current_time());
                }
                // 未开始
                if (-1 == compareDates(obj.getDaka_current_time(), obj.getGroup_startup_time())) {
                    unStart(obj.getGroup_startup_time());
                } else if (-1 == compareDates(obj.getDaka_current_time(), obj.getGroup_remain_time())) {
                    start(obj.getGroup_remain_time());
                } else {
                    // 已结束
                    end();
                }
                rl_price.setVisibility(View.VISIBLE);
                if (obj.getPrice_range().contains("登录可见价格")) {
                    tv_status_rmb.setVisibility(View.GONE);
                    tv_group_price.setText(obj.getPrice_range().replace("￥", ""));
                } else {
                    tv_status_rmb.setVisibility(View.VISIBLE);
                    tv_group_price.setText(obj.getPrice_range().replace("￥", "") + "元");
                }
                tv_group_old_price.setText("￥" + obj.getOriginal_price() + "元");
                im_cut.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams lp3 = im_cut.getLayoutParams();
                tv_group_old_price.measure(0, 0);
                lp3.width = tv_group_old_price.getMeasuredWidth();
                im_cut.setLayoutParams(lp3);
                // Group buying shows how many people make a group and how many have joined.
                tv_create_group_num.setVisibility(View.VISIBLE);
                tv_group_num.setVisibility(View.VISIBLE);
                ll_promotion.setVisibility(View.GONE);
                tv_create_group_num.setText(obj.getGroup_mini_qty() + "人成团");
                tv_group_num.setText("已有" + obj.getGroup_join_qty() + "人参团");
                buy_title = "参团";
                break;
            case 4:
                // 促销
                rl_state.setVisibility(View.VISIBLE);
                ll_group.setVisibility(View.VISIBLE);
                ll_price.setVisibility(View.GONE);
                // Promotions follow the same boundary rules, using the promotion times.
                if (obj.getPromotion_startup_time() != null && !TextUtils.isEmpty(obj.getPromotion_startup_time()) && obj.getPromotion_startup_time().length() == 19) {
                    start_time = obj.getPromotion_startup_time();
                } else {
                    start_time = obj.getDaka_current_time();
                    obj.setPromotion_startup_time(obj.getDaka_current_time());
                }
                if (obj.getPromotion_remain_time() != null && !TextUtils.isEmpty(obj.getPromotion_remain_time()) && obj.getPromotion_remain_time().length() == 19) {
                    end_time = obj.getPromotion_remain_time();
                } else {
                    // 异常
                    end_time = obj.getDaka_current_time();
                    obj.setPromotion_remain_time(obj.getDaka_current_time());
                }
                // 未开始
                if (-1 == compareDates(obj.getDaka_current_time(), obj.getPromotion_startup_time())) {
                    unStart(obj.getPromotion_startup_time());
                } else if (-1 == compareDates(obj.getDaka_current_time(), obj.getPromotion_remain_time())) {
                    // 开始
                    start(obj.getPromotion_remain_time());
                } else {
                    // 已结束
                    end();
                }
                // Selling every unit ends the promotion even inside its time window.
                if (obj.getPromotion_sale_qty() >= obj.getPromotion_total_qty()) {
                    end();
                }

                if (obj.getPrice_range().contains("登录可见价格")) {
                    tv_status_rmb.setVisibility(View.GONE);
                    tv_group_price.setText(obj.getPrice_range().replace("￥", ""));
                } else {
                    tv_status_rmb.setVisibility(View.VISIBLE);
                    tv_group_price.setText(obj.getPrice_range().replace("￥", "") + "元");
                }
                rl_price.setVisibility(View.VISIBLE);
                tv_group_old_price.setText("￥" + obj.getOriginal_price() + "元");
                im_cut.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams lp4 = im_cut.getLayoutParams();
                tv_group_old_price.measure(0, 0);
                lp4.width = tv_group_old_price.getMeasuredWidth();
                im_cut.setLayoutParams(lp4);
                tv_create_group_num.setVisibility(View.GONE);
                tv_group_num.setVisibility(View.GONE);
                // Shows sold over total, for example "已售3" followed by "/共10件".
                ll_promotion.setVisibility(View.VISIBLE);
                tv_promotion_num.setText("已售" + obj.getPromotion_sale_qty());
                tv_promotion_total_num.setText("/共" + obj.getPromotion_total_qty() + "件");
                buy_title = "立即购买";
                break;
        }

        // Both currency marks end up hidden whatever branch ran above.
        tv_status_rmb.setVisibility(View.GONE);
        tv_rmb.setVisibility(View.GONE);
        Log.i("dakatime", "开始时间" + start_time);
        Log.i("dakatime", "结束时间" + end_time);
        if (obj.getFree_shipping())
            tv_baoyou.setVisibility(View.VISIBLE);
        else
            tv_baoyou.setVisibility(View.GONE);
        if (obj.getPresell())
            tv_yushou.setVisibility(View.VISIBLE);
        else
            tv_yushou.setVisibility(View.GONE);
        tv_buy.setText(buy_title);
        // Adds every child's stock, each parsed as float and truncated; "3" and "5" give "总库存：8件".
        int count = 0;
        String inventory = null;
        int inventoryNum = 0;
        for (int i = 0; i < obj.getChildProducts().size(); i++) {
            inventory = obj.getChildProducts().get(i).getInventory();
            if (inventory != null) {
                inventoryNum = (int) StrParseUtil.parseFloat(inventory);
                count += inventoryNum;
            }
        }
        // The stock label appears when the last child product has an inventory value, and is
        // hidden otherwise, including when there are no children.
        if (inventory != null) {
            tv_limit_num.setText("总库存：" + count + "件");
        } else {
            tv_limit_num.setVisibility(View.GONE);
        }
        ImageLoader.getInstance().displayImage(obj.getVideo_img(), iv_vedio, options);
        product_content = obj.getContent();
        tv_name.setText(obj.getName());
        tv_content.setText("商品描述：" + product_content);
        // A long press copies the description; returning false leaves the long click unconsumed.
        tv_content.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(product_content);
                showToast("成功复制到剪切板");
                return false;
            }
        });

        // Each product in the series becomes a chip, with the current product checked; tapping
        // another opens a new detail page for that product and closes this one.
        if (obj.getSeries_beta_products() != null && obj.getSeries_beta_products().size() > 0) {
            // 套装
            if (obj.getColor_exp() != null)
                tv_type_name1.setText("【" + obj.getColor_exp() + "】");
            else
                tv_type_name1.setText("【颜色】");
            fl_type1_v.setVisibility(View.VISIBLE);
            fl_type1_v.removeAllViews();
            for (final RecommendProductObj r : obj.getSeries_beta_products()) {
                final View view = LayoutInflater.from(this).inflate(R.layout.gv_item_buy_type, fl_type1_v, false);
                final TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                final ImageView iv_check = (ImageView) view.findViewById(R.id.iv_check);
                tv_name.setText(r.getName());
                if (obj.getId().equals("" + r.getId())) {
                    iv_check.setVisibility(View.VISIBLE);
                    tv_name.setSelected(true);
                } else {
                    iv_check.setVisibility(View.INVISIBLE);
                    tv_name.setSelected(false);
                    tv_name.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            id = String.valueOf(r.getId());
                            startActivity(ProductDetailActivity2.class, r.getId() + "");
                            finish();
                        }
                    });
                }
                fl_type1_v.addView(view);
            }
        } else {
            // 若无套装，显示颜色
            if (obj.getColor_exp() != null)
                tv_type_name3.setText("【" + obj.getColor_exp() + "】");
            else
                tv_type_name3.setText("【颜色】");
            // Without a series, one chip is made for each distinct colour, and the row hides when
            // there are none.
            fl_type1.removeAllViews();
            fl_type1.setVisibility(View.VISIBLE);
            if (!list_typeone.isEmpty()) {
                has_color = true;
                for (int i = 0; i < list_typeone.size(); i++) {
                    addBuyType(fl_type1, i, "one");
                }
            } else {
                fl_type1.setVisibility(View.GONE);
            }
        }

        // With child products, one size chip is made for each distinct size; the heading falls
        // back to the default text when size_exp is empty.
        if (obj.getChildProducts() != null && obj.getChildProducts().size() != 0) {
            hasChild = true;
            if (obj.getSize_exp() != null && !TextUtils.isEmpty(obj.getSize_exp())) {
                tv_type_name2.setText("【" + obj.getSize_exp() + "】");
            } else {
                tv_type_name2.setText("【尺寸】");
            }
            String msg = "";
            for (int i = 0; i < list_typeone.size(); i++) {
                msg += list_typeone.get(i);
                if (i != list_typeone.size() - 1) {
                    msg += "\n";
                }
            }
            tv_type_name1.setVisibility(View.VISIBLE);
            String msg1 = "";
            for (int i = 0; i < list_typetwo.size(); i++) {
                msg1 += list_typetwo.get(i);
                if (i != list_typeone.size() - 1) {
                    msg1 += "\n";
                }
            }
            // When there are sizes the series row is made visible; otherwise its heading is
            // hidden.
            if (!TextUtils.isEmpty(msg1)) {
                fl_type1_v.setVisibility(View.VISIBLE);
            } else {
                tv_type_name1.setVisibility(View.GONE);
            }
            fl_type2.removeAllViews();
            if (!list_typetwo.isEmpty()) {
                for (int i = 0; i < list_typetwo.size(); i++) {
                    addBuyType(fl_type2, i, "two");
                }
            } else {
                fl_type2.setVisibility(View.GONE);
            }
        } else {
            if (obj.getSize_exp() != null && !TextUtils.isEmpty(obj.getSize_exp())) {
                tv_type_name2.setText("【" + obj.getSize_exp() + "】");
            } else {
                tv_type_name2.setText("【尺寸】");
            }
            fl_type2.setVisibility(View.GONE);
        }
        // Rebuilds the picture list, cutting each URL at "!p", so "x.jpg!p1" becomes "x.jpg".
        mList.clear();
        for (int i = 0; i < obj.getWechat_images().size(); i++) {
            String img_url = obj.getWechat_images().get(i);
            if (img_url.indexOf("!p") != -1) {
                mList.add(img_url.substring(0, img_url.indexOf("!p")));
            } else {
                mList.add(img_url);
            }
        }
        adapter.notifyDataSetChanged();
        // The grid hides when there are no pictures instead of leaving an empty space.
        if (mList.isEmpty())
            gv_pic.setVisibility(View.GONE);
        else
            gv_pic.setVisibility(View.VISIBLE);
    }

    /**
     * Builds one chip for position index in list_typeone ("one") or list_typetwo (any other type)
     * and adds it to layout; the tap handler updates the selection state that buy() and checkLast
     * read.
     */
    private void addBuyType(final FlowLayout layout, final int index, final String type) {
        final View view = LayoutInflater.from(this).inflate(R.layout.gv_item_buy_type, layout, false);
        final TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        final ImageView iv_check = (ImageView) view.findViewById(R.id.iv_check);
        // Colour chips show their value and size chips their stock too; both respond to taps.
        if ("one".equals(type)) {
            if (null != list_typeone && list_typeone.size() > 0) {
                tv_name.setText(list_typeone.get(index));
            }
        } else {
            if (!"".equals(type)) {
                if (null != list_typetwo && list_typetwo.size() > 0) {
                    tv_name.setText(list_typetwo.get(index));
                    // 尺寸显示库存数
                    if (null != list_child && list_child.size() > 0) {
                        if (null != list_typetwo && list_typetwo.size() > 0) {
                            // The chip index is used directly as a position in list_child, so the
                            // stock shown matches only while the filtered size list lines up
                            // one-to-one with the child products. checkLast finds the child bought.
                            if (index <= list_child.size() - 1) {
                                tv_name.setText(list_typetwo.get(index)
                                        + "(库存" + list_child.get(index).getInventory()
                                        + "件)");
                            }
                        }
                    }
                }
            }
        }
        tv_name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping a selected chip clears it, drops child_id and shows the price range
                // again.
                if (tv_name.isSelected()) {
                    tv_name.setSelected(false);
                    iv_check.setVisibility(View.INVISIBLE);
                    child_id = "";
                    tv_product_price.setText(obj.getPrice_range() + "元");
                    if ("one".equals(type)) isSelect_one = false; else isSelect_two = false;
                } else {
                    if (list_item != null && list_item.size() > 0) {
                        // A first child_id comes from list_item at the chip's position; checkLast
                        // replaces it once both dimensions are chosen.
                        child_id = list_item.get(index).getId();
                    } else {
                        child_id = "";
                    }
                    // Clears only this chip's row, so colour and size selections stay separate.
                    reset(layout);
                    tv_name.setSelected(true);
                    iv_check.setVisibility(View.VISIBLE);
                    if ("one".equals(type)) {
                        if (null != list_typeone && list_typeone.size() > 0) {
                            check1 = list_typeone.get(index);
                        }
                        isSelect_one = true;
                    } else {
                        tv_product_price.setText(obj.getPrice_range() + "元");
                        check2 = list_typetwo.get(index);
                        isSelect_two = true;
                    }
                }
                // A dimension with no chips counts as chosen, so a one-dimension product reaches
                // checkLast after a single tap.
                if (!has_color) {
                    isSelect_one = true;
                }
                if (!has_size) {
                    isSelect_two = true;
                }
                if (isSelect_one && isSelect_two) {
                    checkLast();
                }
            }
        });
        layout.addView(view);
    }

    /**
     * Unmarks every chip in the given row by resetting each child's name and check icon.
     */
    private void reset(FlowLayout layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            TextView tv = (TextView) layout.getChildAt(i).findViewById(R.id.tv_name);
            ImageView im = (ImageView) layout.getChildAt(i).findViewById(R.id.iv_check);
            tv.setSelected(false);
            im.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A child counts as a match when its non-empty color and size fields both equal check1 and
     * check2. An empty field is not compared, nor a color without color chips, and a child with
     * neither field never matches. The last match gives child_id and the price; none clears
     * child_id.
     */
    private void checkLast() {
        int num = 0, index = 0;
        // Example: children (red, S), (red, M), (blue, S) with check1 red and check2 M give num 1
        // and index 1, so child_id and the price come from the second child.
        for (int i = 0; i < list_child.size(); i++) {
            String color = has_color ? list_child.get(i).getColor_val() : "";
            String size = list_child.get(i).getSize_val();
            if (!TextUtils.isEmpty(color)) {
                if (!TextUtils.isEmpty(size)) {
                    if (check1.equals(color) && check2.equals(size)) {
                        index = i;
                        num++;
                    }
                } else {
                    if (check1.equals(color)) {
                        index = i;
                        num++;
                    }
                }
            } else {
                if (!TextUtils.isEmpty(size)) {
                    if (check2.equals(size)) {
                        index = i;
                        num++;
                    }
                }
            }
        }
        // With several matches the last one wins, because index is overwritten on each match.
        child_id = num == 0 ? "" : list_child.get(index).getId();
        if (num > 0) tv_product_price.setText(list_child.get(index).getPrice() + "元");
    }

    @Override
    protected void onResume() {
        // The title colour is reapplied on every return to the page, so a colour changed elsewhere
        // shows here.
        String title_color = PrefUtil.getStringPreferences(ProductDetailActivity2.this, "title_color");
        rl_title.setBackgroundColor(Color.parseColor(title_color));
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Every tap is ignored until a detail reply has set obj.
        if (obj == null)
            return;
        switch (v.getId()) {
            case R.id.iv_left:
                showWarning();
                break;
            case R.id.rl_play:
                Intent intent = new Intent(this, GroupBigVideoActivity.class);
                intent.putExtra("data", vedio_url);
                startActivity(intent);
                overridePendingTransition(R.anim.zoom_in, 0);
                break;
            case R.id.tv_add:
                // A product with child items needs a chosen child_id, which the chips set, before
                // it can be added or bought.
                if (obj.getChildProducts() == null
                        || obj.getChildProducts().size() == 0
                        || !"".equals(child_id)) {
                    buy("加入购物车");
                } else {
                    showToast("请选择尺寸");
                }
                break;
            case R.id.tv_buy:
                if (obj.getChildProducts() == null
                        || obj.getChildProducts().size() == 0
                        || !"".equals(child_id)) {
                    buy("");
                } else {
                    showToast("请选择尺寸");
                }
                break;
            case R.id.tv_close:
                startActivity(HomeActivity.class);
                finish();
                break;
            case R.id.tv_collect:
                // A guest is sent to login with request code 1, and onActivityResult then fetches
                // the detail again.
                if (null == getUserData()) {
                    startActivityForResult(LoginActivity.class, null, 1);
                } else {
                    // Which call is made depends only on whether the button is currently marked.
                    target_type = "2";
                    if (tv_collect.isSelected()) {
                        // 取消收藏
                        FavOff(product_id);
                    } else {
                        // 收藏
                        FavOn(product_id);
                    }
                }
                break;
            case R.id.tv_download:
                if (null != mList && !mList.isEmpty()) {
                    // Only the first tap counts the download, reports stat "2" and starts the
                    // thread; later taps reopen the progress dialog while fewer files than
                    // pictures are saved, or report that all are downloaded.
                    if (!startDown) {
                        productState("2");
                        download_num++;
                        tv_download.setText("下载(" + download_num + ")");
                        showDialog();
                        startDown();
                        startDown = true;
                    } else {
                        if (files.size() < (mList.size())) {
                            showDialog();
                        } else {
                            showToast("已下载");
                        }
                    }
                } else {
                    showToast("无可下载图片");
                }
                break;
            case R.id.tv_help:
                if (!TextUtils.isEmpty(help_url)) {
                    startActivity(WebActivity.class, help_url);
                }
                break;
            case R.id.tv_share:
                // A guest goes to the login page; here the page is not refreshed afterwards.
                if (null == getUserData()) {// 如果没有登录，前往登录页面
                    startActivity(LoginActivity.class);
                } else {
                    // Any earlier fragment tagged "dialog" is removed, and the transaction goes on
                    // the back stack so back closes the share dialog.
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
                    if (prev != null) {
                        ft.remove(prev);
                    }
                    ft.addToBackStack(null);
                    // Create and show the dialog.
                    ShareFragment.newInstance().show(ft, "");
                }
                break;
        }
    }

    /**
     * Needs a login; otherwise it sets jumpChart from title, serialises the chosen item into
     * products, checks the chip selection or first child's stock, and sends the cart request.
     */
    private void buy(String title) {
        if (null == getUserData()) {
            startActivityForResult(LoginActivity.class, null, 1);
        } else {
            if (TextUtils.isEmpty(title)) {
                jumpChart = 1;
            } else if ("加入购物车".equals(title)) {
                jumpChart = 3;
            } else {
                jumpChart = 2;
            }
            // type is "one", so one cart entry is built from id and child_id.
            String type = "one";
            ArrayList<CartObj> cart_list = new ArrayList<CartObj>();
            if ("one".equals(type)) {
                CartObj obj = new CartObj();
                if (null == id) {
                    showToast("请选择尺寸");
                }
                obj.setProduct_id(id);
                obj.setProduct_item_id(child_id);
                obj.setNum("1");
                cart_list.add(obj);
                Log.e("ID", "one____buy" + id);
            } else {
                for (int i = 0; i < list_num.size(); i++) {
                    CartObj obj = new CartObj();
                    ChildProductsObj item = list_num.get(i);
                    if (item.getBuy_num() > 0) {
                        obj.setProduct_id(id);
                        obj.setProduct_item_id(item.getId());
                        obj.setNum("1");
                        cart_list.add(obj);
                        Log.e("ID", "two____buy" + id);
                    }
                }
            }
            products = "";
            Gson gson = new Gson();
            products = gson.toJson(cart_list);
            // When both colours and sizes exist, both must be picked; picking only a colour shows
            // the toast for both and stops.
            if (hasChild) {
                if ("one".equals(type)) {
                    if (!list_typeone.isEmpty() && !list_typetwo.isEmpty()) {
                        if (!isSelect_one || !isSelect_two) {
                            showToast("请选择  颜色 尺寸");
                            return;
                        }
                    } else if (!list_typeone.isEmpty()) {
                        if (!isSelect_one) {
                            showToast("请选择  颜色");
                            return;
                        }
                    } else if (!list_typetwo.isEmpty()) {
                        if (!isSelect_two) {
                            showToast("请选择  尺寸");
                            return;
                        }
                    }
                }
            } else {
                // Without the child flag, a first child whose stock parses below 1 blocks the
                // purchase.
                if (this.obj.getChildProducts() != null && this.obj.getChildProducts().size() > 0) {
                    if ((int) StrParseUtil.parseFloat(this.obj.getChildProducts().get(0).getInventory()) < 1) {
                        showToast("库存不足");
                        return;
                    }
                }
            }
            AddToCart();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the login; on success the detail is fetched again so the favourite
        // mark and price text reflect the logged-in user.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    getProductDetail();
                    break;
            }
        }
    }

    /**
     * "Yes" sets the shopping flag and opens home, while the detail page stays behind it; the
     * other button only closes the dialog.
     */
    public void showShopingDialog() {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("是否前往购物车？")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PrefUtil.setPreferences(ProductDetailActivity2.this, "isshopping", true);
                        startActivity(HomeActivity.class);
                    }
                })
                .setNegativeButton("继续逛逛", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * A fresh view is inflated each time and tv_msg is replaced, so handler always writes to the
     * content of the dialog on screen.
     */
    private void showDialog() {
        //返回一个布局
        View view = getLayoutInflater().inflate(R.layout.view_download_img, null);
        LinearLayout ll_view = (LinearLayout) view.findViewById(R.id.ll_view);
        tv_msg = (TextView) view.findViewById(R.id.tv_msg);
        tv_msg.setText("正在下载第" + num + "张图片...");

        ViewGroup.LayoutParams lp = ll_view.getLayoutParams();
        // The content box is made square, 300 dimension units each way.
        lp.width = (int) getResources().getDimension(R.dimen.dim300);
        lp.height = (int) getResources().getDimension(R.dimen.dim300);
        ll_view.setLayoutParams(lp);
        // show() must come first: showing the dialog builds its own content, which would replace a
        // view set earlier.
        pDialog.show();
        pDialog.setContentView(view);
    }

    /**
     * Saves every picture in mList in one pass on a new thread, then posts GETPIC_OK so the dialog
     * closes on the UI thread.
     */
    private void startDown() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                while (!stopThread) {
                    for (int i = 0; i < mList.size(); i++) {
                        // num goes up before DOING is posted, so the text shows the number of the
                        // image being fetched.
                        num++;
                        handler.sendEmptyMessage(DOING);
                        String url = mList.get(i);
                        // 去掉 '!' 之后的尺寸后缀
                        if (url.lastIndexOf('!') != -1) {
                            url = url.substring(0, url.lastIndexOf('!'));
                        }
                        // loadImageSync blocks this background thread until the image is loaded.
                        Bitmap bm = ImageLoader.getInstance().loadImageSync(url);
                        String filename = UuidName();
                        BitmapUtil.saveBitmap2file(bm, OtherFinals.DIR_IMG + filename);
                        files.add(filename);
                        File myCaptureFile = new File(OtherFinals.DIR_IMG
                                + filename);
                        // The media-scan broadcast lets the gallery list the new file.
                        Intent intent = new Intent(
                                "android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                        Uri uri = Uri.fromFile(myCaptureFile);
                        intent.setData(uri);
                        sendBroadcast(intent);
                    }
                    // Setting the flag after the pass makes the while loop run once; if onDestroy
                    // sets it before the thread reaches the loop, no pass starts.
                    stopThread = true;
                }
                handler.sendEmptyMessage(GETPIC_OK);
            }
        }).start();
    }

    /**
     * The name depends on the current millisecond and the image's number, so two images saved in
     * the same millisecond still get their own files.
     */
    protected String UuidName() {
        String time = String.valueOf(System.currentTimeMillis());
        // nameUUIDFromBytes builds a name-based UUID, so the same time and num always give the
        // same name.
        return UUID.nameUUIDFromBytes((time + num).getBytes()).toString() + ".jpg";
    }

    /**
     * Runs on the thread that created the activity. DOING (0) updates the progress text, and
     * GETPIC_OK (291) closes the progress dialog and shows the finished message unless the page
     * is already destroyed.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == GETPIC_OK && !isDestroyed()) {
                // The shared builder is given its message and button again on every finished
                // download.
                builder.setMessage("下载完成");
                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
                pDialog.dismiss();
                isFinish = true;
            } else if (msg.what == DOING) {
                tv_msg.setText("正在下载第" + num + "张图片...");
            }
        }
    };

    @Override
    public void ReturnQzone() {
        // Counts the share locally and passes the cached picture files to the chosen share screen.
        share_num++;
        tv_share.setText("分享(" + share_num + ")");
        shareToQzone(getShareImg());
    }

    @Override
    public void ReturnWchat() {
        share_num++;
        tv_share.setText("分享(" + share_num + ")");
        shareMultiplePictureToTimeLine(getShareImg());
    }

    /**
     * Maps each picture URL to its file in the ImageLoader disk cache; the share methods keep only
     * files that exist.
     */
    private File[] getShareImg() {
        File[] files = new File[mList.size()];
        for (int i = 0; i < mList.size(); i++) {
            files[i] = new File(ImageLoader.getInstance().getDiskCache()
                    .get(mList.get(i)).toString());
        }
        return files;
    }

    private void shareMultiplePictureToTimeLine(File[] shareFiles) {
        System.out.println("paramArrayOfFile:" + shareFiles.length);
        System.out.println("mList:" + mList.size());
        // Sends several images to the component named here, with the description as extra text,
        // also copied to the clipboard.
        Intent localIntent = new Intent();
        localIntent.setComponent(new ComponentName("com.tencent.mm",
                "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
        localIntent.setAction("android.intent.action.SEND_MULTIPLE");
        localIntent.setType("image/*");
        if (!TextUtils.isEmpty(product_content))
            localIntent.putExtra("Kdescription", product_content);
        else
            localIntent.putExtra("Kdescription", "");
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(product_content);
        showToast("成功复制到剪切板");
        ArrayList<Uri> imageUris = new ArrayList<Uri>();
        for (File f : shareFiles) {
            if (f.exists()) {
                imageUris.add(Uri.fromFile(f));
            }
        }
        // When pictures exist but none are cached, the app icon is saved as share.jpg and shared
        // instead.
        if (imageUris.size() == 0 && !mList.isEmpty()) {
            BitmapUtil.saveBitmap2file(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher),
                    OtherFinals.DIR_IMG + "share.jpg");
            File onefile = new File(OtherFinals.DIR_IMG + "share.jpg");
            if (onefile.exists()) {
                imageUris.add(Uri.fromFile(onefile));
                localIntent.putParcelableArrayListExtra("android.intent.extra.STREAM", imageUris);
            }
        } else {
            // When there are no pictures, the cached cover image is shared.
            if (mList.isEmpty() || mList == null) {
                File onefile = ImageLoader.getInstance().getDiskCache()
                        .get(product_img);
                imageUris.add(Uri.fromFile(onefile));
            }
            if (null != imageUris && imageUris.size() > 0) {
                System.out.println(imageUris.size());
                localIntent.putParcelableArrayListExtra(
                        "android.intent.extra.STREAM", imageUris);
            }
        }
        try {
            // The share counter is reported before the share screen opens; if no app handles the
            // intent, a toast asks the user to install it.
            productState("1");
            startActivity(localIntent);
        } catch (ActivityNotFoundException e) {
            showToast("请先安装微信应用");
        }
    }

    /**
     * Shares the cached picture files with the description as EXTRA_TEXT to the component named
     * here.
     */
    private void shareToQzone(File[] shareFiles) {
        ComponentName componentName = new ComponentName("com.qzone", "com.qzonex.module.operation.ui.QZonePublishMoodActivity");
        Intent share_intent = new Intent("android.intent.action.SEND_MULTIPLE");
        share_intent.setType("image/*");
        share_intent.putExtra(Intent.EXTRA_TEXT, product_content);
        ArrayList<Uri> imageUris = new ArrayList<Uri>();
        for (File f : shareFiles) {
            if (f.exists()) {
                imageUris.add(Uri.fromFile(f));
            }
        }
        // With pictures listed but none cached yet, the user is asked to wait instead of sharing
        // nothing.
        if (imageUris.size() == 0 && !mList.isEmpty()) {
            showToast("请等待图片加载完成!");
        } else {
            share_intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
            // NEW_TASK opens the target screen in its own task.
            share_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            share_intent.setComponent(componentName);
            try {
                productState("1");
                startActivity(share_intent);
            } catch (android.content.ActivityNotFoundException ex) {
                showToast("请先安装QQ空间应用");
            }
        }
    }

    /**
     * Like the other share methods, but falls back to the cached file for product_url when there
     * are no pictures.
     */
    private void shareSina(File[] shareFiles) {
        Intent localIntent = new Intent();
        localIntent.setComponent(new ComponentName("com.sina.weibo",
                "com.sina.weibo.SplashActivity"));
        localIntent.setAction("android.intent.action.SEND_MULTIPLE");
        localIntent.setType("image/*");
        localIntent.putExtra("Kdescription", product_content);
        ArrayList<Uri> imageUris = new ArrayList<Uri>();
        for (File f : shareFiles) {
            if (f.exists()) {
                imageUris.add(Uri.fromFile(f));
            }
        }
        if (imageUris.size() == 0 && !mList.isEmpty()) {
            showToast("请等待图片加载完成!");
        } else {
            if (mList.isEmpty() || mList == null) {
                File onefile = ImageLoader.getInstance().getDiskCache()
                        .get(product_url);
                imageUris.add(Uri.fromFile(onefile));
            }
            localIntent.putParcelableArrayListExtra("android.intent.extra.STREAM",
                    imageUris);
            try {
                startActivity(localIntent);
            } catch (ActivityNotFoundException e) {
                showToast("请先安装新浪微博应用");
            }
        }
    }

    /**
     * Creates the image folder if it is missing, with mkdir making only that last level, writes
     * the bitmap as JPEG at quality 80, then asks the media scanner to index the file.
     */
    private void saveFile(Bitmap bm, String fileName) throws IOException {
        File dirFile = new File(OtherFinals.DIR_IMG);
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        File myCaptureFile = new File(OtherFinals.DIR_IMG + fileName);
        BufferedOutputStream bos = new BufferedOutputStream(
                new FileOutputStream(myCaptureFile));
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        bos.flush();
        bos.close();
        // 通知系统相册刷新
        Intent intent = new Intent(
                "android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        Uri uri = Uri.fromFile(myCaptureFile);
        intent.setData(uri);
        sendBroadcast(intent);
    }

    @Override
    public void onBackPressed() {
        // Back goes through showWarning, which just closes the page.
        showWarning();
    }

    private void showWarning() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer keeps onTick and onFinish from touching views after the page is
        // gone; stopThread only stops a pass that has not yet started.
        stopThread = true;
        if (mc != null) mc.cancel();
        super.onDestroy();
    }

    /**
     * Deletes each file named in files that exists, then closes the page.
     */
    private void deletePic() {
        for (int i = 0; i < files.size(); i++) {
            File file = new File(files.get(i));
            if (file.exists())
                file.delete();
        }
        finish();
    }

    @Override
    protected void onPause() {
        // Only passes the pause on to the base class.
        super.onPause();
    }

}
