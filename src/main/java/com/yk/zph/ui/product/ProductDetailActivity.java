/*
 * Shows one product's detail screen: the product id from the launching intent goes out as a detail
 * request, and onSuccess groups the returned child products by color into list_color before setMsg
 * fills every section. setMsg picks a layout by product type (2, 3 and 4 get a timed sale window,
 * any other value a plain price) and starts MyCountDownTimer, whose onFinish moves state from
 * unStart to start to end. Color and size chips set color_p, size_p and child_id, which buy checks
 * before AddToCart posts the item, and each reply comes back through onSuccess keyed by its
 * request code. Image downloads run on a worker thread that reports to the main thread through
 * handler, and sharing hands cached image files to fixed external app components.
 */
package com.yk.zph.ui.product;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ComponentName;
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
import com.yk.zph.obj.ColorSizeObj;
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
 * Receives its own view clicks, plus the two share callbacks that ShareFragment invokes after the
 * user picks a target; those callbacks bump the share counter and start the matching share intent.
 */
public class ProductDetailActivity extends BaseInteractActivity implements
		View.OnClickListener, ShareFragment.WchatListener, ShareFragment.QzoneListener {
	private ImageView iv_left, iv_state;
	private RelativeLayout rl_title, rl_play, rl_state, rl_price;
	private LinearLayout ll_detail, ll_type, ll_group, ll_old_price,
			ll_dots, ll_price, ll_promotion;
	private TextView tv_title, tv_day, tv_time1, tv_time2,
			tv_time3, tv_time4, tv_status_rmb, tv_rmb, tv_product_price,
			tv_old_price, tv_baoyou, tv_yushou, tv_create_group_num, tv_group_num,
			tv_promotion_num, tv_promotion_total_num, tv_limit_num, tv_type_name1,
			tv_type_name2, tv_name,tv_type_name3;
	private AlertDialog.Builder builder;
	private TextView tv_msg, tv_state,tv_close, tv_download, tv_share, tv_collect, tv_help,
			tv_add, tv_buy, tv_content, tv_level, tv_group_price, tv_group_old_price;
	private ImageView iv_vedio;
	private ProgressDialog pDialog;
	private BannerPager banner;
	/**
	 * mList holds the product's image URLs with any "!p" suffix removed. The grid adapter was
	 * given this same list object, so setMsg refills it in place and calls notifyDataSetChanged
	 * instead of replacing it. files collects the names written by the download thread, and
	 * onClick compares its size with mList to tell whether a download is still running.
	 */
	private ArrayList<String> files, mList;
	/**
	 * Counters shown in the download and share labels; they start from the server values and are
	 * then raised locally without a new request.
	 */
	private int download_num;
	private int share_num;
	private String check1, check2;
	/**
	 * product_id is the id from the intent and builds the detail request path; state takes the
	 * values unStart, start or end and tells the countdown's onFinish which phase just ran out.
	 */
	private String product_id = "", shop_id = "",
			target_type = "", state = "";
	private MyGridView gv_pic;
	private BannerAdapter2 bannerAdapter;
	private PicAdapter adapter;
	private String url;
	private String help_url, vedio_url, product_url, product_content, product_img;
	/**
	 * GETPIC_OK and DOING are the handler message codes sent by the download thread; num counts
	 * images the thread has begun and feeds both the progress text and UuidName.
	 */
	private int GETPIC_OK = 291, DOING = 0, num = 0;
	/**
	 * Set after the first download tap so the worker thread is started at most once for this
	 * screen.
	 */
	private boolean startDown = false;
	private boolean isFinish = false;
	/**
	 * Read by the download loop's while condition; the loop sets it to true after one full pass,
	 * and onDestroy sets it too, but it is tested only between passes, never inside the for loop.
	 */
	private boolean stopThread = false;
	private boolean isSelect_one = false;
	private boolean isSelect_two = false;
	private FlowLayout fl_type1, fl_type1_v, fl_type2;
	/** 商品订单信息 **/

	private String id, child_id = "";

	private ImageView im_cut, im_cut_2;

	/**
	 * hasChild becomes true once list_color has entries, and it makes buy require both a color and
	 * a size.
	 */
	private boolean hasChild = false, has_color = true, has_size = true;

	private DisplayImageOptions options,options_store;

	private String products;
	private MobileProductDetailObj obj;
	private ArrayList<ChildProductsObj> list_num = new ArrayList<ChildProductsObj>();
	private ArrayList<ChildProductsObj> list_child = new ArrayList<ChildProductsObj>();
	private ArrayList<ColorSizeObj> list_color = new ArrayList<ColorSizeObj>();
	/**
	 * rest_time is the milliseconds left on the countdown; counttime is the tick interval in
	 * milliseconds, which is fine enough for the hundredths field; daka_time is the "now" in epoch
	 * milliseconds that all remaining times are measured from.
	 */
	private long rest_time = 0, counttime = 10, daka_time = 0;
	/**
	 * start_time and end_time bound the sale window of the current product type and are read again
	 * by the timer's onFinish; buy_title is the text put on the buy button.
	 */
	private String start_time = "", end_time = "", buy_title = "";
	/**
	 * color_p and size_p index list_color and a color's size list, with -1 meaning nothing chosen.
	 * jumpChart tells the cart reply where to go: 1 opens the home screen on the cart tab, 3 asks
	 * with a dialog, and any other value opens the shop's cart web page.
	 */
	private int color_p = -1, size_p = -1, jumpChart=1;
	private ParallaxScrollView sv;
	private WebView wv_html;
	private MyCountDownTimer mc;
	private int collect_num=0;


	/**
	 * The base activity receives the layout resource through this constructor.
	 */
	public ProductDetailActivity() {
		super(R.layout.act_product_detail);
	}

	@Override
	protected void getData() {
		// The product id travels in the "data" extra; the detail request is sent right away and
		// its answer arrives in onSuccess.
		product_id = getIntent().getStringExtra("data");
		getProductDetail();

	}



	/**
	 * The product id is embedded in the request path, and the second map is passed empty. The same
	 * request is sent again after a successful login in onActivityResult, so favorite state and
	 * prices are refreshed.
	 */
	private void getProductDetail() {
		Type t = MobileProductDetailObj.class;
		BaseAsyncTask<MobileProductDetailObj> task = new BaseAsyncTask<MobileProductDetailObj>(
				this, t, InterfaceFinals.PRODUCTDETAIL);
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("url", "/app/get_product_detail/" + product_id + "/");

		HashMap<String, String> params1 = new HashMap<String, String>();
		task.execute(params, params1);
	}

	/**
	 * Posts a quantity of one. It sends id from the detail response rather than product_id from
	 * the intent, and turns a null child_id into an empty string so the request always carries the
	 * variant key.
	 */
	private void AddToCart() {
		Type t = UserObj.class;
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this,
				t, InterfaceFinals.ADD_CART);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("product_id", id);
		if (child_id==null || TextUtils.isEmpty(child_id)){
			child_id = "";
		}
		params.put("product_item_id",child_id);
		params.put("num", "1");

		task.execute(params);
	}
	/**
	 * Reports a usage event for this product: the code sends "2" when a download starts and "1"
	 * just before a share intent is launched.
	 */
	private void productState(String stat_type){
		Type t=Object.class;
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t,
				InterfaceFinals.PRODUCT_STATE);
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("product_id", product_id);
		params.put("stat_type",stat_type );
		task.execute(params);
	}
	/**
	 * The parameter shadows the field of the same name; onSuccess under FAV_ON selects the label
	 * and adds one to the count.
	 */
	private void FavOn(String product_id){
		Type t=Object.class;
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t,
				InterfaceFinals.FAV_ON);
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("product_id", product_id);
		task.execute(params);
	}
	/**
	 * onSuccess under FAV_OFF clears the label selection and takes one off the count.
	 */
	private void FavOff(String product_id){
		Type t=Object.class;
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t,
				InterfaceFinals.FAV_OFF);
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("product_id", product_id);
		task.execute(params);
	}
	/**
	 * Binds every view and sets up the parts that do not depend on the response: the parallax
	 * scroll linked to banner and title bar, the image grid backed by mList, the dialogs, and the
	 * description WebView.
	 */
	@Override
	protected void findView() {
		sv = (ParallaxScrollView) findViewById(R.id.sv);
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		rl_play = (RelativeLayout) findViewById(R.id.rl_play);
		rl_play.setOnClickListener(this);
		ll_type = (LinearLayout) findViewById(R.id.ll_type);
		ll_detail = (LinearLayout) findViewById(R.id.ll_detail);
		tv_type_name3 = (TextView) findViewById(R.id.tv_type_name3);
		tv_close = (TextView) findViewById(R.id.tv_close);
		tv_close.setOnClickListener(this);
		banner = (BannerPager) findViewById(R.id.banner);
		ll_dots = (LinearLayout) findViewById(R.id.ll_dots);
		tv_title = ((TextView) findViewById(R.id.tv_title));
		tv_name=(TextView) findViewById(R.id.tv_name);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_type_name1 = (TextView) findViewById(R.id.tv_type_name1);
		fl_type1 = (FlowLayout) findViewById(R.id.fl_type1);
		fl_type1_v = (FlowLayout) findViewById(R.id.fl_type1_v);
		fl_type2 = (FlowLayout) findViewById(R.id.fl_type2);
		tv_type_name2 = (TextView) findViewById(R.id.tv_type_name2);
		tv_level = (TextView) findViewById(R.id.tv_level);
		tv_share=(TextView) findViewById(R.id.tv_share);
		tv_share.setOnClickListener(this);
		tv_buy = (TextView) findViewById(R.id.tv_buy);
		tv_buy.setOnClickListener(this);
		tv_collect = (TextView) findViewById(R.id.tv_collect);
		tv_collect.setOnClickListener(this);
		tv_help = (TextView) findViewById(R.id.tv_help);
		tv_help.setOnClickListener(this);
		tv_add = (TextView) findViewById(R.id.tv_add);
		tv_add.setOnClickListener(this);
		tv_download=(TextView) findViewById(R.id.tv_download);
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
		tv_limit_num = (TextView) findViewById(R.id.tv_limit_num);
		im_cut = (ImageView) findViewById(R.id.im_cut);
		im_cut_2 = (ImageView) findViewById(R.id.im_cut_2);
		// The scroll view receives the banner as its parallax view and the title bar, whose
		// transparency refreshView starts at zero.
		sv.setParallaxView(banner);
		sv.setRl(rl_title);
		gv_pic = (MyGridView) findViewById(R.id.gv_pic);
		mList=new ArrayList<String>();
		adapter = new PicAdapter(this,mList);
		gv_pic.setAdapter(adapter);
		// Tapping a grid image opens the full preview, passing the whole list and the tapped index
		// so the preview can page through every image.
		adapter.setOnCustomListener(new OnCustomListener() {
			
			@Override
			public void onCustomerListener(View v, int position) {
				PicShowObj obj = new PicShowObj();
				obj.setIndex(position);
				obj.setPathlist(mList);
				Intent intent = new Intent(ProductDetailActivity.this,
						PicPreviewActivity.class);
				if (obj != null) {
					intent.putExtra("data", obj);
				}
				startActivity(intent);
				overridePendingTransition(R.anim.zoom_in, 0);
				
			}

			@Override
			public void onCustomerListener(View v, int position,
					int index) {
				
			}
		});
		// The builder is reused for the "download finished" dialog, and pDialog stays on screen
		// until handler gets GETPIC_OK because touches outside it do not cancel it.
		files=new ArrayList<String>();
		builder=new AlertDialog.Builder(this);
		pDialog=new ProgressDialog(this);
		pDialog.setCanceledOnTouchOutside(false);
		wv_html=(WebView) findViewById(R.id.wv_html);
		// The description is HTML from the server, rendered with JavaScript on, zoom off and wide
		// viewport with overview mode, so pages are fitted to the screen width.
		wv_html.getSettings().setJavaScriptEnabled(true);
		wv_html.getSettings().setBuiltInZoomControls(false);
		wv_html.getSettings().setDefaultTextEncodingName("utf-8"); 
		wv_html.getSettings().setSupportZoom(false);
		wv_html.getSettings().setUseWideViewPort(true);
		wv_html.getSettings().setLoadWithOverviewMode(true);
		
			// Returning true after loadUrl keeps tapped links inside this WebView; a load error
			// only shows the error text as a toast.
			wv_html.setWebViewClient(new WebViewClient()
	        {
	        @Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url)
	        {
	        view.loadUrl(url);
	        return true;
	        }
	        @Override
	        public void onReceivedError(WebView view, int errorCode, String description,
	        String failingUrl){
	        showToast(description);
	        }
	});

	}
	@Override  
	  public void onWindowFocusChanged(boolean hasFocus){  
	      super.onWindowFocusChanged(hasFocus);  
	      // View sizes are only settled once the window is shown, so the bounds are handed to the
	      // scroll view here; this runs on every focus gain, not just the first.
	      if(hasFocus){  
	          //获取控件的坐标  
	          	sv.setViewsBounds(1.5);
	      }  
	  }  

	@Override
	protected void refreshView() {
		// Color.parseColor throws IllegalArgumentException for text that is not a color, so the
		// stored preference must hold a value such as a "#rrggbb" string.
		String title_color = PrefUtil.getStringPreferences(this,
				"title_color");
		rl_title.setBackgroundColor(Color.parseColor(title_color));
		tv_title.setText("商品详情");
		// The title bar starts fully transparent over the banner.
		rl_title.setAlpha(0);
		ViewGroup.LayoutParams lp = banner.getLayoutParams();
		// The banner's height is set to AppSession.Wid.
		lp.height = AppSession.Wid;
		banner.setLayoutParams(lp);
		// Both option sets cache on disk and in memory and decode as RGB_565, which uses half the
		// memory of ARGB_8888; they differ only in the placeholder shown while loading, for an
		// empty URL, or on failure.
		DisplayImageOptions.Builder build = new DisplayImageOptions.Builder();
		options = build
				.resetViewBeforeLoading(true)
				.cacheOnDisk(true)
				.cacheInMemory(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.ic_defalut_product_detail)
				.showImageOnFail(R.drawable.ic_defalut_product_detail)
				.showImageOnLoading(R.drawable.ic_defalut_product_detail)
				.build();
		options_store = build
				.resetViewBeforeLoading(true)
				.cacheOnDisk(true)
				.cacheInMemory(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.ic_default_img)
				.showImageOnFail(R.drawable.ic_default_img)
				.showImageOnLoading(R.drawable.ic_default_img)
				.build();
		// When there is no connection at this point, the detail area is hidden and the network
		// error image is shown before any response arrives.
		if (!HttpUtil.checkConnection(this)) {
			iv_state.setVisibility(View.VISIBLE);
			ll_detail.setVisibility(View.GONE);
			iv_state.setImageResource(R.drawable.bg_neterror);
		}
	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		// Each child product becomes a one-entry ColorSizeObj, and entries with the same color are
		// then merged in order of first appearance. For example, children (red,S), (red,M),
		// (blue,S) give list_color [red:[S,M], blue:[S]]. Children whose color is null are
		// dropped.
		case PRODUCTDETAIL:
			obj = (MobileProductDetailObj) res.getDatas();
			id = obj.getId();
			//多规格的subProducts
			list_child= obj.getChildProducts();

			ArrayList<ColorSizeObj> l=new ArrayList<ColorSizeObj>();
			int i;
			for (i = 0; i < list_child.size(); i++) {
				ColorSizeObj colorObj=new ColorSizeObj();
				colorObj.setColor(list_child.get(i).getColor_val());
				ArrayList<ChildProductsObj> c=new ArrayList<ChildProductsObj>();
				c.add(list_child.get(i));
				colorObj.setSize(c);
				l.add(colorObj);
			}

			list_color.clear();

			for (ColorSizeObj sizeObj:l) {
				if(sizeObj.getColor() != null) {
					if (list_color.size() != 0) {
						// The shared index i shows how the search ended: a break leaves i inside
						// the list and the sizes are merged; running off the end leaves i equal to
						// the size, which adds a new color.
						for (i = 0; i < list_color.size(); i++) {
							if (list_color.get(i).getColor().equals(sizeObj.getColor())) {
								list_color.get(i).getSize().addAll(sizeObj.getSize());
								break;
							}
						}
						if (i >= list_color.size()) {
							list_color.add(sizeObj);
						}
					} else {
						list_color.add(sizeObj);
					}
				}
			}
			setMsg(obj);
			break;
		case FAV_ON:
			showToast("收藏成功");
			tv_collect.setSelected(true);
			// The count changes only locally; the server figure is read again only on the next
			// detail load.
			collect_num++;
			tv_collect.setText("收藏("+collect_num+")");
			break;
		case FAV_OFF:
			showToast("取消收藏成功");
			tv_collect.setSelected(false);
			collect_num--;
			tv_collect.setText("收藏("+collect_num+")");
			break;

		// Both cart request codes share one handler, and jumpChart, set in buy, chooses the next
		// screen. Paths 1 and 2 finish this screen; path 3 keeps it and asks first.
		case ADD_CART:
		case ADD_CART2:
			if (jumpChart == 1) {

				// The isshopping preference is set before HomeActivity opens.
				PrefUtil.setPreferences(this, "isshopping", true);
				startActivity(HomeActivity.class);
				finish();
			}else if(jumpChart == 3){
				showShopingDialog();
			} else {
				startActivity(ShoppingWebActivity.class,
						getHomeData().getShop_cart());
				finish();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onFail(BaseModel res) {
		// The base class handles the failure first; here only a failed detail load changes the
		// screen.
		super.onFail(res);
		try {
			switch (res.getInfCode()) {
			case PRODUCTDETAIL:
				// Connectivity is checked again at failure time to pick the image: network error
				// when offline, "no product" when the server answered with an error.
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
	 * 比较日期大小
	 */
	public int compareDates(String startDate,String endDate){  
		if(startDate==null || TextUtils.isEmpty(startDate)){
			return -1;
		}
	      Date d1 = DateUtil.strToDate(startDate,"yyyy-MM-dd HH:mm:ss");  
	      Date d2 = DateUtil.strToDate(endDate,"yyyy-MM-dd HH:mm:ss");  
	      if(d2!=null){
	          if (d1.after(d2)) {  
	              //大于
	        	  return 1;
	          } else if (d1.before(d2)) {  
	              //小于
	        	  return -1;
	          }else  if (d1.equals(d2)){  
	        	  //等于
	        	  return 0;
	          }
	      }
	      
	      return -1;
	        
	       
	  }  
	/**
	 * Ends the sale: the timer is stopped, the countdown shows all zeros, and both buttons stop
	 * taking clicks; their text is dimmed with a mostly transparent white (alpha 0x2d).
	 */
	public void end(){
		state="end";
		rl_state.setVisibility(View.VISIBLE);
		tv_state.setText("已结束");
		if (mc != null) mc.cancel();
		showCountTime(0);
		tv_add.setClickable(false);
		tv_buy.setClickable(false);
		tv_add.setTextColor(Color.parseColor("#2dffffff"));
		tv_buy.setTextColor(Color.parseColor("#2dffffff"));
		
	}
	
	/**
	 * Before the window opens, both buttons are disabled and the countdown runs to the start time.
	 * rest_time is the start time minus daka_time, so the server clock is used when one was given.
	 * When the timer finishes, onFinish calls start with end_time.
	 */
	public void unStart(String time){
		state = "unStart";
		rl_state.setVisibility(View.VISIBLE);
		tv_state.setText("未开始");
		tv_add.setClickable(false);
		tv_buy.setClickable(false);
		tv_add.setTextColor(Color.parseColor("#2dffffff"));
		tv_buy.setTextColor(Color.parseColor("#2dffffff"));
		rest_time= DateUtil.strToDate(time,"yyyy-MM-dd HH:mm:ss").getTime()-daka_time;
		initTask();
		
	}
	private void initTask(){
		 // The earlier timer is cancelled first so only one MyCountDownTimer ever writes to the
		 // countdown views.
		 if (mc != null) mc.cancel();
		 mc=new MyCountDownTimer(rest_time,counttime);
		 mc.start();
		
	}
	/**
	 * Splits a millisecond count into days, hours, minutes, seconds and hundredths. For example
	 * 90061010 ms is 25 whole hours, giving 1 day and 1 hour; 61010 ms of the last hour gives 1
	 * minute; 1010 ms gives 1 second; and the last 10 ms gives 01 hundredths.
	 */
	private void showCountTime(long time){
		 int day = (int)((time/(1000*3600))/24);
		
		 int hour = (int)((time/(1000*3600))%24);
		 int min = (int)(time%(1000*3600)/(60*1000));
		 int sec = (int)(time%(1000*60)/1000);
		 int mini_sec=(int)(time%(1000)/10);
		 tv_day.setText("剩余"
		 + day + "天");
		 tv_time1.setText(String.format("%02d", hour));
		 tv_time2.setText(String.format("%02d", min));
		 tv_time3.setText(String.format("%02d", sec));
		 tv_time4.setText(String.format("%02d", mini_sec));
	}
	/**
	 * During the sale window, the buttons are re-enabled and the countdown runs to the end time;
	 * its onFinish then calls end.
	 */
	public void start(String time){
		state = "start";
		rl_state.setVisibility(View.GONE);
		tv_add.setClickable(true);
		tv_buy.setClickable(true);
		tv_add.setTextColor(Color.parseColor("#ffffff"));
		tv_buy.setTextColor(Color.parseColor("#ffffff"));
		rest_time=DateUtil.strToDate(time,"yyyy-MM-dd HH:mm:ss").getTime()-daka_time;
		initTask();
	}

	/**
	 * Fills the whole screen from the detail object: counters and favorite state, banner, HTML
	 * description, reference time, the type-specific price and countdown section, stock, variant
	 * chips and the image grid. It runs on every detail load, including the reload after login, so
	 * each section resets the views it uses.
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
		product_url=obj.getProduct_url();
		help_url=obj.getCustomer_service_url();
		vedio_url=obj.getVideo_url();
		if (TextUtils.isEmpty(vedio_url)) {
			rl_play.setVisibility(View.GONE);
		}else {
			rl_play.setVisibility(View.VISIBLE);
		}
		// The counts are parsed as floats and truncated, so "12.0" becomes 12.
		download_num=(int) StrParseUtil.parseFloat(obj.getDownload_time());
		share_num=(int) StrParseUtil.parseFloat(obj.getShare_time());
		collect_num=(int) StrParseUtil.parseFloat(obj.getFav_time());
		tv_download.setText("下载("+download_num+")");
		tv_share.setText("分享("+share_num+")");
		tv_collect.setText("收藏("+collect_num+")");
		// The favorite mark is shown only for a logged-in user; for anyone else it stays clear
		// whatever the server sent.
		if (getUserData() != null) {
			if (obj.getIs_fav()) {
				tv_collect.setSelected(true);
			}else {
				tv_collect.setSelected(false);
			}
		}else {
			tv_collect.setSelected(false);
		}
			tv_add.setVisibility(View.VISIBLE);
			tv_buy.setVisibility(View.VISIBLE);

		{

			shop_id = obj.getShop_id();
			// The first cover image is kept as product_img, which one share path falls back to
			// when there are no grid images.
			if (obj.getCover_img_list() != null&&obj.getCover_img_list().size()>0) {
				banner.setVisibility(View.VISIBLE);
				banner.setCanScroll(false);
				bannerAdapter = new BannerAdapter2(this,
						obj.getCover_img_list());
				banner.setAdapter(bannerAdapter);
				ll_dots.removeAllViews();
				banner.setOvalLayout(this, ll_dots, obj.getCover_img_list()
						.size(),R.drawable.selector_dot);
				product_img=obj.getCover_img_list().get(0);
			}else {
				banner.setVisibility(View.GONE);
			}

			String web_content=obj.getDescription();
			if(!TextUtils.isEmpty(web_content)){
				wv_html.setVisibility(View.VISIBLE);

				// The HTML goes in as a string with a fixed base URL, against which relative links
				// in the markup resolve.
				wv_html.loadDataWithBaseURL("http://www.baidu.com", web_content, "text/html", "utf-8", null);
			}else {
				wv_html.setVisibility(View.GONE);
			}

			// The server time is used only when it has exactly 19 characters, the length of
			// "yyyy-MM-dd HH:mm:ss". Otherwise the device clock is used, and the current time is
			// written back into obj so the compareDates calls below always have a value.
			if(obj.getDaka_current_time()!=null && !TextUtils.isEmpty(obj.getDaka_current_time()) && obj.getDaka_current_time().length()==19){
				Log.i("daka_time","服务器时间"+obj.getDaka_current_time());
				daka_time=DateUtil.strToDate(obj.getDaka_current_time(),"yyyy-MM-dd HH:mm:ss").getTime();
			}
			else {
				Log.i("daka_time","手机时间");
				daka_time=System.currentTimeMillis();
				obj.setDaka_current_time(DateUtil.dateToStr(new Date(),"yyyy-MM-dd HH:mm:ss"));
			}


			// Types 2, 3 and 4 use the timed sale layout with their own start and end fields; any
			// other value, including one that fails to parse, falls to the plain price layout.
			switch (StrParseUtil.parseInt(obj.getType())) {
				case 2:
					rl_state.setVisibility(View.VISIBLE);
					ll_group.setVisibility(View.VISIBLE);
					ll_price.setVisibility(View.GONE);
					// A missing or malformed start or end time is replaced by the reference time.
					// With both missing, compareDates(now, now) gives 0 twice, so the product
					// shows as ended.
					if(obj.getInstant_startup_time()!=null && !TextUtils.isEmpty(obj.getInstant_startup_time()) && obj.getInstant_startup_time().length()==19){
						start_time=obj.getInstant_startup_time();
					}else{
						start_time=obj.getDaka_current_time();
						obj.setInstant_startup_time(obj.getDaka_current_time());
					}
					if(obj.getInstant_remain_time()!=null && !TextUtils.isEmpty(obj.getInstant_remain_time()) && obj.getInstant_remain_time().length()==19){
						end_time=obj.getInstant_remain_time();
					}else{
						end_time=obj.getDaka_current_time();
						obj.setInstant_remain_time(obj.getDaka_current_time());
					}
					// The order of the checks matters: before the start it counts down to the
					// start; before the end it counts down to the end; otherwise the sale is over.
					if(-1==compareDates(obj.getDaka_current_time(), obj.getInstant_startup_time())){
//						 未开始
						unStart(obj.getInstant_startup_time());
					}else if(-1==compareDates(obj.getDaka_current_time(), obj.getInstant_remain_time())){
//						 进行中
						start(obj.getInstant_remain_time());
					}else{
//						 已结束
						end();
					}
					// Selling out ends the sale even inside the time window, and end cancels the
					// countdown that was just started.
					if(obj.getInstant_sale_qty()>=obj.getInstant_total_qty()){
//						结束
						end();
					}
					rl_price.setVisibility(View.VISIBLE);
					// A price that carries the login-required marker is shown as it is, without a
					// unit. Otherwise the currency sign is removed and the yuan unit appended.
					if(obj.getPrice_range().contains("登录可见价格")){
						tv_status_rmb.setVisibility(View.GONE);
						tv_group_price.setText(obj.getPrice_range().replace("￥", ""));//登录可见价格
					}else {
						tv_status_rmb.setVisibility(View.VISIBLE);
						tv_group_price.setText(obj.getPrice_range().replace
								("￥", "")+"元");//价格
					}
					tv_group_old_price
							.setText("￥" +obj.getOriginal_price()+"元");
					im_cut.setVisibility(View.VISIBLE);
					// measure(0, 0) measures with an UNSPECIFIED spec, so the old price text gets
					// its natural width before layout, and the strike line image is sized to
					// exactly that width.
					ViewGroup.LayoutParams lp1 = im_cut.getLayoutParams();
					tv_group_old_price.measure(0, 0);
					lp1.width = tv_group_old_price.getMeasuredWidth();
					im_cut.setLayoutParams(lp1);
					tv_create_group_num.setVisibility(View.GONE);
					ll_promotion.setVisibility(View.GONE);
					tv_group_num.setVisibility(View.GONE);
					buy_title="马上抢";
					break;
				// The group-buy layout follows the same time logic but has no sold-out check, and
				// it shows the group's minimum size and how many have joined.
				case 3:
					rl_state.setVisibility(View.VISIBLE);
					ll_group.setVisibility(View.VISIBLE);
					ll_price.setVisibility(View.GONE);
					if(obj.getGroup_startup_time()!=null && !TextUtils.isEmpty(obj.getGroup_startup_time()) && obj.getGroup_startup_time().length()==19){
						start_time=obj.getGroup_startup_time();
					}else{
						start_time=obj.getDaka_current_time();
						obj.setGroup_startup_time(obj.getDaka_current_time());
					}
					if(obj.getGroup_remain_time()!=null && !TextUtils.isEmpty(obj.getGroup_remain_time()) && obj.getGroup_remain_time().length()==19){
						end_time=obj.getGroup_remain_time();
					}else{
						end_time=obj.getDaka_current_time();
						obj.setGroup_remain_time(obj.getDaka_current_time());
					}
					if(-1==compareDates(obj.getDaka_current_time(), obj.getGroup_startup_time())){
//						 未开始
						unStart(obj.getGroup_startup_time());
					}else if(-1==compareDates(obj.getDaka_current_time(), obj.getGroup_remain_time())){
//						 进行中
						start(obj.getGroup_remain_time());
					}else{
//						 已结束
						end();
					}
					rl_price.setVisibility(View.VISIBLE);
					if(obj.getPrice_range().contains("登录可见价格")){
						tv_status_rmb.setVisibility(View.GONE);
						tv_group_price.setText(obj.getPrice_range().replace("￥", ""));//登录可见价格
					}else {
						tv_status_rmb.setVisibility(View.VISIBLE);
						tv_group_price.setText(obj.getPrice_range().replace
								("￥", "")+"元");//价格
					}
					tv_group_old_price.setText("￥"
							+ obj.getOriginal_price()+"元");
					im_cut.setVisibility(View.VISIBLE);
					ViewGroup.LayoutParams lp2 = im_cut.getLayoutParams();
					tv_group_old_price.measure(0, 0);
					lp2.width = tv_group_old_price.getMeasuredWidth();
					im_cut.setLayoutParams(lp2);
					tv_create_group_num.setVisibility(View.VISIBLE);
					tv_group_num.setVisibility(View.VISIBLE);
					ll_promotion.setVisibility(View.GONE);
					tv_create_group_num.setText(obj.getGroup_mini_qty()
							+ "人成团");
					tv_group_num.setText("已有"+obj.getGroup_join_qty()+"人参团");
					buy_title="参团";
					break;
				// The promotion layout adds a sold-out check and shows the sold and total
				// quantities.
				case 4:
					rl_state.setVisibility(View.VISIBLE);
					ll_group.setVisibility(View.VISIBLE);
					ll_price.setVisibility(View.GONE);
					if(obj.getPromotion_startup_time()!=null && !TextUtils.isEmpty(obj.getPromotion_startup_time()) && obj.getPromotion_startup_time().length()==19){
						start_time=obj.getPromotion_startup_time();
					}else{
						start_time=obj.getDaka_current_time();
						obj.setPromotion_startup_time(obj.getDaka_current_time());
					}
					if(obj.getPromotion_remain_time()!=null && !TextUtils.isEmpty(obj.getPromotion_remain_time()) && obj.getPromotion_remain_time().length()==19){
						end_time=obj.getPromotion_remain_time();
					}else{
						end_time=obj.getDaka_current_time();
						obj.setPromotion_remain_time(obj.getDaka_current_time());
					}
					if(-1==compareDates(obj.getDaka_current_time(), obj.getPromotion_startup_time())){
//						 未开始
						unStart(obj.getPromotion_startup_time());
					}else if(-1==compareDates(obj.getDaka_current_time(), obj.getPromotion_remain_time())){
//						 进行中
						start(obj.getPromotion_remain_time());
					}else{
//						 已结束
						end();
					}
					if(obj.getPromotion_sale_qty()>=obj.getPromotion_total_qty()){
//						结束
						end();
					}
					if(obj.getPrice_range().contains("登录可见价格")){
						tv_status_rmb.setVisibility(View.GONE);
						tv_group_price.setText(obj.getPrice_range().replace("￥", ""));//登录可见价格
					}else {
						tv_status_rmb.setVisibility(View.VISIBLE);
						tv_group_price.setText(obj.getPrice_range().replace
								("￥", "")+"元");//价格
					}
					rl_price.setVisibility(View.VISIBLE);
					tv_group_old_price.setText("￥" +obj.getOriginal_price()+"元");
					im_cut.setVisibility(View.VISIBLE);
					ViewGroup.LayoutParams lp3 = im_cut.getLayoutParams();
					tv_group_old_price.measure(0, 0);
					lp3.width = tv_group_old_price.getMeasuredWidth();
					im_cut.setLayoutParams(lp3);
					tv_create_group_num.setVisibility(View.GONE);
					tv_group_num.setVisibility(View.GONE);
					ll_promotion.setVisibility(View.VISIBLE);
					tv_promotion_num.setText("已售"+obj.getPromotion_sale_qty());
					tv_promotion_total_num.setText("/共"+obj.getPromotion_total_qty()+"件");
					buy_title="立即购买";
					break;

				// Plain products hide the state bar and countdown and start no timer.
				default:

					rl_state.setVisibility(View.GONE);
					ll_group.setVisibility(View.GONE);
					ll_price.setVisibility(View.VISIBLE);
					if(obj.getPrice_range().contains("登录可见价格")){
						tv_rmb.setVisibility(View.GONE);
						tv_product_price.setText(obj.getPrice_range().replace("￥", ""));//登录可见价格
					}else {
						tv_rmb.setVisibility(View.VISIBLE);
						tv_product_price.setText(obj.getPrice_range()+"元");//价格
					}
					// A first check hides the old price when it equals the price text, but the
					// type check right after overwrites the visibility: type "1" hides the old
					// price and any other type shows it.
					if (("" + obj.getPrice_range()).equals(obj.getOriginal_price())) {
						ll_old_price.setVisibility(View.GONE);
					} else {
						ll_old_price.setVisibility(View.VISIBLE);
						tv_old_price.setText("￥" + obj.getOriginal_price()+"元");
					}
					if(!"1".equals(obj.getType())){
						ll_old_price.setVisibility(View.VISIBLE);
					}else {
						ll_old_price.setVisibility(View.GONE);
					}
					im_cut_2.setVisibility(View.VISIBLE);
					ViewGroup.LayoutParams lp = im_cut_2.getLayoutParams();
					tv_old_price.measure(0, 0);
					lp.width = tv_old_price.getMeasuredWidth();
					im_cut_2.setLayoutParams(lp);
					buy_title="立即购买";
					break;
			}
			// Applied after every branch, so neither currency-sign view is ever shown.
			tv_status_rmb.setVisibility(View.GONE);//屏蔽价格显示的人民币符号
			tv_rmb.setVisibility(View.GONE);//屏蔽价格显示的人民币符号
			Log.i("dakatime", "开始时间" + start_time);
			Log.i("dakatime", "结束时间" + end_time);

			if (obj.getFree_shipping()) {
				tv_baoyou.setVisibility(View.VISIBLE);
			} else {
				tv_baoyou.setVisibility(View.GONE);
			}
			if (obj.getPresell()) {
				tv_yushou.setVisibility(View.VISIBLE);
			} else {
				tv_yushou.setVisibility(View.GONE);
			}
			tv_buy.setText(buy_title);

			//总库存计算
			int count = 0;
			String inventory = null;
			int inventoryNum =0;
			for (int i = 0; i < obj.getChildProducts().size(); i++) {
				inventory=obj.getChildProducts().get(i).getInventory();
				if(inventory!=null){
					inventoryNum =(int) StrParseUtil.parseFloat(inventory);
					count += inventoryNum;
				}
			}

			if (inventory!=null) {
				tv_limit_num.setText("总库存：" + count +"件");
			}else{
				tv_limit_num.setVisibility(View.GONE);
			}
			
			

			ImageLoader.getInstance().displayImage(obj.getVideo_img(),
					iv_vedio, options);
			product_content=obj.getContent();
			tv_name.setText(obj.getName());
			tv_content.setText("商品描述：" + product_content);
	   		// Long-press copies the plain description to the clipboard; returning false leaves the
	   		// long-click unconsumed.
	   		tv_content.setOnLongClickListener(new View.OnLongClickListener() {
	   		     @Override
	   		     public boolean onLongClick(View v) {
	   		    	 ClipboardManager cm = (ClipboardManager) ProductDetailActivity.this.getSystemService(ProductDetailActivity.this.CLIPBOARD_SERVICE);
	   		    	 cm.setText(product_content);
	   		    	 showToast("成功复制到剪切板");
					return false;
	   		     }
	   		 });

			// When the product belongs to a series, the first chip row lists series members
			// instead of colors. color_p is set to 0 here, which also satisfies the color check in
			// buy.
			if (obj.getSeries_beta_products() != null && obj.getSeries_beta_products().size() > 0
					) {
				if (obj.getColor_exp() != null) {
					tv_type_name1.setText("【" + obj.getColor_exp() + "】");
				} else {
					tv_type_name1.setText("【" + "颜色" + "】");
				}
				color_p=0;
				fl_type1_v.setVisibility(View.VISIBLE);
				fl_type1_v.removeAllViews();
				//商品系列
				for (RecommendProductObj r : obj.getSeries_beta_products()) {
					View view = LayoutInflater.from(this).inflate(
							R.layout.gv_item_buy_type, fl_type1_v,
							false);
					TextView tv_name = (TextView) view
							.findViewById(R.id.tv_name);
					ImageView iv_check = (ImageView) view
							.findViewById(R.id.iv_check);
					tv_name.setText(r.getName());
					// The current product gets the check mark. Any other member opens a new copy
					// of this screen with its id, and this copy closes.
					if (obj.getId().equals("" + r.getId())) {
						iv_check.setVisibility(View.VISIBLE);
						tv_name.setSelected(true);
					} else {
						iv_check.setVisibility(View.INVISIBLE);
						tv_name.setSelected(false);
						tv_name.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								id=String.valueOf(r.getId());
								startActivity(ProductDetailActivity.class, r.getId() + "");
								finish();
							}
						});
					}
					fl_type1_v.addView(view);
				}
			}else{
				if (obj.getColor_exp() != null) {
					tv_type_name3.setText("【" + obj.getColor_exp() + "】");
				} else {
					tv_type_name3.setText("【" + "颜色" + "】");
				}
				fl_type1.removeAllViews();
				fl_type1.setVisibility(View.VISIBLE);
				// Without a series, the first row shows colors, and it is hidden when no child
				// carries a color.
				if (!list_color.isEmpty()) {
					hasChild = true;
					addColorType();
				}else{
					fl_type1.setVisibility(View.GONE);
				}
			}
			// Sizes are shown whenever colors exist; the chips come from the first color until a
			// color is chosen.
			if (list_color.size() != 0) {
				hasChild = true;
				if (obj.getSize_exp() != null&&!TextUtils.isEmpty(obj.getSize_exp())) {
					tv_type_name2.setText("【" + obj.getSize_exp() + "】");
				} else {
					tv_type_name2.setText("【" + "尺寸" + "】");
				}
				String msg = "";
				String msg1 = "";
				for (ColorSizeObj sizeObj:list_color){
					// The concatenations only test whether any size text exists; a null size value
					// still adds the text "null".
					msg
							+= sizeObj.getColor();
					for (ChildProductsObj productsObj:sizeObj.getSize()) {
						msg1
								+= productsObj.getSize_val();
					}
				}
				tv_type_name1.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(msg1)){
					fl_type1_v.setVisibility(View.VISIBLE);
				}else {
					tv_type_name1.setVisibility(View.GONE);
				}
				fl_type2.setVisibility(View.VISIBLE);
				// Sizes start with nothing selected (select is -1), so child_id stays unchanged
				// until a size is tapped.
				if (list_color.get(0).getSize().size() != 0) {
					addSizeType(-1);
				}else {
					fl_type2.setVisibility(View.GONE);
				}
			} else {
				if (obj.getSize_exp() != null&&!TextUtils.isEmpty(obj.getSize_exp())) {
					tv_type_name2.setText("【" + obj.getSize_exp() + "】");
				} else {
					tv_type_name2.setText("【" + "尺寸" + "】");
				}
				fl_type2.setVisibility(View.GONE);
			}
			
			
			// 图片列表，去掉"!p"之后的后缀
			mList.clear();
			// Cleared first so a reload does not duplicate images. A URL such as "a.jpg!p200" is
			// stored as "a.jpg", and one without "!p" is kept whole.
			for(int i=0;i<obj.getWechat_images().size();i++){
				String img_url = obj.getWechat_images().get(i);
				if (img_url.indexOf("!p")!=-1) {
					mList.add(img_url.substring(0,img_url.indexOf("!p")));
				}else{
					mList.add(img_url);
				}
			}
			adapter.notifyDataSetChanged();
			if (mList.isEmpty()) {
				gv_pic.setVisibility(View.GONE);
			}else {
				gv_pic.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * Builds one chip per color in list_color. An empty color name returns from the method, so
	 * that color and all later ones get no chip.
	 */
	private void addColorType(){
		fl_type1.removeAllViews();
		fl_type1.setVisibility(View.VISIBLE);
		for (int i = 0; i < list_color.size(); i++) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.gv_item_buy_type, fl_type1,
					false);
			final TextView tv_name = (TextView) view
					.findViewById(R.id.tv_name);
			final ImageView iv_check = (ImageView) view
					.findViewById(R.id.iv_check);
			tv_name.setSelected(false);
			iv_check.setVisibility(View.GONE);
			//颜色
			if (list_color!=null&&list_color.size()>0) {
				if (TextUtils.isEmpty(list_color.get(i).getColor())) {
					return;
				}
				tv_name.setText(list_color.get(i).getColor());
			}
			final int finalI = i;
			tv_name.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Tapping the chip that is already selected does nothing; any other tap clears
					// the whole row first so only one color is marked.
					if(tv_name.isSelected()==false){
						reset(fl_type1);
						tv_name.setSelected(true);
						iv_check.setVisibility(View.VISIBLE);
						// Choosing a color rebuilds the size chips and keeps the current size
						// index. If a size was already chosen, the matching child id is taken from
						// the new color; an index the new color lacks is cleared first.
						color_p= finalI;
						if (size_p >= list_color.get(color_p).getSize().size()) size_p = -1;
						addSizeType(size_p);
						if (size_p!=-1)
						child_id=list_color.get(color_p).getSize().get(size_p).getId();
					}
				}
			});
			fl_type1.addView(view);
		}
	}
	/**
	 * Rebuilds the size chips for the chosen color, or for the first color when color_p is -1.
	 * select is the index to pre-mark; for that chip child_id and, for a logged-in user, the price
	 * are taken from size_p, which the color click keeps equal to select.
	 */
	private void addSizeType(int select){
		fl_type2.removeAllViews();
		final int p=color_p==-1?0:color_p;
		for (int i = 0;i < list_color.get(p).getSize().size(); i++) {
			final ChildProductsObj childProductsObj = list_color.get(p).getSize().get(i);
			View view = LayoutInflater.from(this).inflate(   
					R.layout.gv_item_buy_type, fl_type2,
					false);
			final TextView tv_name = (TextView) view
					.findViewById(R.id.tv_name);
			final ImageView iv_check = (ImageView) view
					.findViewById(R.id.iv_check);
			if (childProductsObj != null) {
				if (select == i) {
					tv_name.setSelected(true);
					iv_check.setVisibility(View.VISIBLE);
					if (color_p >= 0 && list_color.size() > color_p) {
						child_id = list_color.get(color_p).getSize().get(size_p).getId();

						if (getUserData() != null) {
							tv_product_price.setText("￥" + list_color.get(color_p).getSize().get(size_p).getPrice()+"元");
						}
					}
				}
				// The label shows the size value followed by that variant's stock count.
				tv_name.setText(childProductsObj.getSize_val()+"(库存"+childProductsObj.getInventory()+"件)");
			}
			
			final int finalI = i;
			tv_name.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(tv_name.isSelected()==false){
						// size_p is set before the row is reset. When no color has been chosen
						// yet, child_id is emptied and the price range is shown, so buy will still
						// ask for a color.
						size_p = finalI;
						reset(fl_type2);
						tv_name.setSelected(true);
						iv_check.setVisibility(View.VISIBLE);
						if (color_p >= 0 && list_color.size() > color_p) {
								child_id = list_color.get(color_p).getSize()
										.get(finalI).getId();

								if (getUserData() != null) {
									tv_product_price.setText("￥" + list_color.get(color_p).getSize().get(finalI).getPrice()+"元");
								}
						}else{
							child_id = "";
							if (getUserData() != null) {
								tv_product_price.setText(obj.getPrice_range()+"元");
							}
						}
					}
				}
			});
			fl_type2.addView(view);
		}
	}
	/**
	 * Clears the selected state and hides the check mark in every chip of the row; the chip built
	 * for the clicked view is then selected again by the caller.
	 */
	private void reset(FlowLayout layout){
		for (int i = 0;i < layout.getChildCount(); i++) {
			TextView tv = (TextView) layout.getChildAt(i)
					.findViewById(R.id.tv_name);
			ImageView im = (ImageView) layout.getChildAt(i)
					.findViewById(R.id.iv_check);
			tv.setSelected(false);
			im.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onResume() {
		// Reapplies the title color every time the screen returns to the foreground, so a changed
		// preference takes effect here.
		String title_color = PrefUtil.getStringPreferences(this,
				"title_color");
		rl_title.setBackgroundColor(Color.parseColor(title_color));
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Clicks do nothing until a detail response has set obj, including back, close and
		// download.
		if (obj != null) {
			switch (v.getId()) {

			case R.id.tv_close:
				startActivity(HomeActivity.class);
				finish();
				break;
			case R.id.rl_play:
				Intent intent = new Intent(this, GroupBigVideoActivity.class);
				intent.putExtra("data",vedio_url);
				startActivity(intent);
				overridePendingTransition(R.anim.zoom_in, 0);
				break;
			case R.id.tv_share:
				// Sharing requires a login. Any fragment tagged "dialog" is removed before
				// ShareFragment is shown; the choice made there comes back through ReturnWchat or
				// ReturnQzone.
				if (getUserData() == null) {
					startActivity(LoginActivity.class);
				} else {
					FragmentTransaction ft = getSupportFragmentManager()
							.beginTransaction();
					Fragment prev = getSupportFragmentManager()
							.findFragmentByTag("dialog");
					if (prev != null) {
						ft.remove(prev);
					}
					ft.addToBackStack(null);

					// Create and show the dialog.
					ShareFragment.newInstance().show(ft, "");
				}

				break;
			case R.id.tv_add:
				buy("加入购物车");

				break;
			case R.id.tv_buy:
				buy("");
				break;
			case R.id.iv_left:
				showWarning();
				break;
			case R.id.tv_collect:
				if (getUserData() == null) {
					// Request code 1 makes onActivityResult reload the detail after a successful
					// login, so the favorite state is correct.
					startActivityForResult(LoginActivity.class,null,1);
				} else {
					// The label's selected state, not a server field, decides whether the tap
					// removes or adds the favorite.
					target_type = "2";
					if(tv_collect.isSelected()){
						//取消收藏
						FavOff(product_id);
						
					}else{
						//添加收藏
						FavOn(product_id);
					}
				}
				break;
				case R.id.tv_download:
					if(mList==null || mList.isEmpty()){
						showToast("无可下载图片");
						return;
					}
					// The first tap reports the event, raises the counter, shows progress and
					// starts the one worker thread. Later taps reopen the progress while files has
					// fewer entries than mList, and report "already downloaded" once every image
					// is saved.
					if (!startDown){
						productState("2");
						download_num++;
						tv_download.setText("下载("+download_num+")");
						showDialog();
						startDown();
						startDown=true;
					}else{
						if(files.size()<mList.size()){
							showDialog();
						}else{
							showToast("已下载");
						}
					}
			break;
			case R.id.tv_help:
				if (!TextUtils.isEmpty(help_url)) {
					startActivity(WebActivity.class,help_url);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * An empty title means buy now (jumpChart 1) and the add-to-cart label means add (jumpChart
	 * 3); any other text gives 2. Without a login the login screen opens with request code 1
	 * instead.
	 */
	private void buy(String title) {
		if (getUserData() == null) {
			startActivityForResult(LoginActivity.class,null,1);
		} else {

			if(TextUtils.isEmpty(title)){
				jumpChart=1;
			}else if ("加入购物车".equals(title)){
				jumpChart=3;
			}else {
				jumpChart=2;
			}
			ArrayList<CartObj> cart_list = new ArrayList<CartObj>();
			CartObj cartObj = new CartObj();
			cartObj.setProduct_id(id);
			cartObj.setProduct_item_id(child_id);
			cartObj.setNum("1");
			cart_list.add(cartObj);
			Log.e("ID","one____buy"+id);
			// The cart list is serialized into products as a one-item JSON array.
			products = "";
			Gson gson = new Gson();
			products = gson.toJson(cart_list);
			// With variants, the checks run in order: both missing, color missing, size missing,
			// then stock. For example color_p 0 and size_p -1 prompt for a size only; a stock of
			// "0.5" truncates to 0 and is refused as insufficient.
			if (hasChild) {
				if (color_p==-1&&size_p==-1) {
					showToast("请选择  颜色 尺寸");
					return;
				}
				if (color_p==-1) {
					showToast("请选择  颜色");
					return;
				}
				if (size_p==-1) {
					showToast("请选择  尺寸");
					return;
				}
				// The bounds test skips the stock check when the indexes do not fit the current
				// list.
				if(color_p<list_color.size() && size_p < list_color.get(color_p).getSize().size()){
					if ((int)StrParseUtil.parseFloat(list_color.get(color_p).getSize().get(size_p).getInventory())<1) {
						showToast("库存不足");
						return;
					}
				}
			}
			else{
				// Without variants, only the first child's stock is checked, and when there are no
				// children the item is added unchecked.
				if (obj.getChildProducts() != null && obj.getChildProducts().size() > 0) {
					if ((int) StrParseUtil.parseFloat(obj.getChildProducts().get(0).getInventory()) < 1) {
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
		// Only a successful result with request code 1 (the login started by buy or by the
		// favorite button) reloads the detail.
		if(resultCode==RESULT_OK){
			if (1 == requestCode) {
				getProductDetail();
			}
		}
	}
	public void showShopingDialog(){
		// The dialog is posted to the UI thread. Its confirm button sets the same isshopping flag
		// as buy-now before opening home, but this screen stays open; the other button only closes
		// the dialog.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				new AlertDialog.Builder(
						ProductDetailActivity.this)
						.setTitle("提示")
						.setMessage("是否前往购物车？")
						.setPositiveButton("是",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
														int which) {
										PrefUtil.setPreferences(ProductDetailActivity.this, "isshopping", true);
										startActivity(HomeActivity.class);
									}
								})
						.setNegativeButton("继续逛逛",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
														int which) {
										dialog.dismiss();
									}
								}).show();

			}
		});
	}

	/****************
	 * 下载图片
	 *****************/
	private void showDialog() {
		// A fresh view is inflated on each call and becomes pDialog's content, and tv_msg is
		// repointed to it so the handler updates the view now on screen.
		View view=getLayoutInflater().inflate(R.layout.view_download_img, null);
		LinearLayout ll_view=(LinearLayout) view.findViewById(R.id.ll_view);
		tv_msg=(TextView) view.findViewById(R.id.tv_msg);
		tv_msg.setText("正在下载第"+num+"张图片...");
		ViewGroup.LayoutParams lp = ll_view.getLayoutParams();
		lp.width = (int) getResources().getDimension(R.dimen.dim300);
		lp.height = (int) getResources().getDimension(R.dimen.dim300);
		ll_view.setLayoutParams(lp);
		pDialog.show();
		pDialog.setContentView(view);
	}
	private void startDown() {
		// Runs one pass over mList on a background thread. Each image is loaded synchronously
		// through ImageLoader, written under OtherFinals.DIR_IMG with a generated name, recorded
		// in files, and announced to the media scanner. GETPIC_OK is sent once the loop ends.
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (!stopThread) {
					for (int i = 0; i < mList.size(); i++) {
						num++;
						handler.sendEmptyMessage(DOING);
						String url = mList.get(i);
						// Anything after the last '!' is cut off before loading, on top of the
						// "!p" cut made in setMsg.
						if (url.lastIndexOf('!') != -1) {
							url = url.substring(0,
									url.lastIndexOf('!'));
						}
						Bitmap bm=ImageLoader.getInstance().loadImageSync(url);
						String filename = UuidName();
						BitmapUtil.saveBitmap2file(bm, OtherFinals.DIR_IMG+ filename);
						files.add(filename);
						// 通知图库更新
						File myCaptureFile = new File(OtherFinals.DIR_IMG
								+ filename);
						Intent intent = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						Uri uri = Uri.fromFile(myCaptureFile);
						intent.setData(uri);
						sendBroadcast(intent);
					}
					stopThread = true;
				}
				handler.sendEmptyMessage(GETPIC_OK);

			}

		}).start();
	}


	/**
	 * The name is derived from the current millisecond and the image's number, so two images saved
	 * in the same millisecond still get their own files.
	 */
	protected String UuidName() {
		 String time = String.valueOf(System.currentTimeMillis());
		 // nameUUIDFromBytes makes a type 3, MD5-based UUID, so the same time and number always
		 // give the same name.
		 return UUID.nameUUIDFromBytes((time + num).getBytes()).toString()+ ".jpg";
	}

	/**
	 * Created on the main thread, so the view updates below run there. DOING refreshes the counter
	 * in the latest progress view, and GETPIC_OK shows the completion dialog unless the screen is
	 * already destroyed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// tv_msg is set in showDialog before the thread starts, so DOING always has a view to
			// update. The finished dialog shows once, and pDialog is dismissed after it.
			if (msg.what == GETPIC_OK && !isDestroyed()) {
				builder.setMessage("下载完成");
				builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
		                    @Override
		                    public void onClick(DialogInterface dialogInterface, int i) {
		                    }
		                });
				builder.show();
				pDialog.dismiss();
				isFinish = true;

			} else if (msg.what == DOING) {
				tv_msg.setText("正在下载第" + num + "张图片...");
			}

		};
	};

	@Override
	public void ReturnQzone(){
		// The counter changes locally on picking a target, before any share is launched.
		share_num++;
		tv_share.setText("分享("+share_num+")");
		shareToQzone(getShareImg());
	}

	@Override
	public void ReturnWchat(){
		share_num++;
		tv_share.setText("分享("+share_num+")");
		shareMultiplePictureToTimeLine(getShareImg());
	}

	/**
	 * Maps each grid URL to its ImageLoader disk cache file; the share methods keep only files
	 * that exist, since an image not yet cached has no file.
	 */
	private File [] getShareImg(){
		File [] files=new File[mList.size()];
		for (int i=0;i<mList.size();i++){
			files[i]= new File(ImageLoader.getInstance().getDiskCache().get(mList.get(i)).toString());
		}
		return files;
	}
	/** 分享到朋友圈 */
	private void shareMultiplePictureToTimeLine(File[] paramArrayOfFile) {
		// Targets a fixed external app component with SEND_MULTIPLE. The description goes into a
		// "Kdescription" extra and is also copied to the clipboard.
		System.out.println("paramArrayOfFile:"+paramArrayOfFile.length);
		System.out.println("mList:"+mList.size());
	    Intent localIntent = new Intent();
	    localIntent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
	    localIntent.setAction("android.intent.action.SEND_MULTIPLE");
	    localIntent.setType("image/*");
	    if (!TextUtils.isEmpty(product_content)){
		    localIntent.putExtra("Kdescription", product_content);
	    }else {
	    	localIntent.putExtra("Kdescription", "");
	    }

		ClipboardManager cm = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
		cm.setText(product_content);
		showToast("成功复制到剪切板");
	    ArrayList<Uri> localArrayList = new ArrayList<Uri>();
	    for (File localFile : paramArrayOfFile){
	    	if (localFile.exists()){
                localArrayList.add(Uri.fromFile(localFile));
	    	}
	    }
	    // With images listed but none cached, the launcher icon is saved as share.jpg and sent in
	    // their place. With no images at all, the cached cover image (product_img) is used
	    // instead.
	    if((localArrayList==null || localArrayList.size()==0) && !mList.isEmpty()){
			BitmapUtil.saveBitmap2file(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher),
					OtherFinals.DIR_IMG + "share.jpg");
			File onefile = new File(OtherFinals.DIR_IMG + "share.jpg");
			if (onefile.exists()) {
				localArrayList.add(Uri.fromFile(onefile));
				localIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, localArrayList);
			}
		}else{
			if(mList.isEmpty() || mList==null){
				File onefile = ImageLoader.getInstance().getDiskCache().get(
						product_img);
				localArrayList.add(Uri.fromFile(onefile));
			}
			if (localArrayList!=null&&localArrayList.size()>0) {
				System.out.println(localArrayList.size());
				localIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, localArrayList);
			}

		}
	    // The share event is reported before the launch, so it is counted even when startActivity
	    // throws because the app is not installed.
	    try{
	    	productState("1");
	        startActivity(localIntent);
	    }catch (ActivityNotFoundException ex){
			showToast("请先安装微信应用");
	    }
	  }
		/**
		 * Sends the description as EXTRA_TEXT. With images listed but none cached, it asks the
		 * user to wait rather than send nothing; otherwise it starts the fixed component in a new
		 * task.
		 */
		private void shareToQzone(File[] paramArrayOfFile) {
			ComponentName localComponentName = new ComponentName("com.qzone",
					"com.qzonex.module.operation.ui.QZonePublishMoodActivity");
			Intent localIntent = new Intent("android.intent.action.SEND_MULTIPLE");
			localIntent.setType("image/*");
			localIntent.putExtra("android.intent.extra.TEXT", product_content);
			ArrayList<Uri> localArrayList = new ArrayList<Uri>();
			for (File localFile : paramArrayOfFile)
				if (localFile.exists())
					localArrayList.add(Uri.fromFile(localFile));
			if (localArrayList.size() == 0 && !mList.isEmpty()) {
				showToast("请等待图片加载完成!");
			} else {
				localIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, localArrayList);
				localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				localIntent.setComponent(localComponentName);
				try {
					productState("1");
					startActivity(localIntent);
				} catch (ActivityNotFoundException ex) {
					showToast("请先安装QQ空间应用");
				}
			}
	  }
	/** 分享到新浪 */
	private void shareSina(File[] paramArrayOfFile) {
	    Intent localIntent = new Intent();
	    localIntent.setComponent(new ComponentName("com.sina.weibo", "com.sina.weibo.SplashActivity"));
	    localIntent.setAction("android.intent.action.SEND_MULTIPLE");
	    localIntent.setType("image/*");
	    localIntent.putExtra("Kdescription", product_content);
	    ArrayList<Uri> localArrayList = new ArrayList<Uri>();
	    for (File localFile : paramArrayOfFile){
	    	if (localFile.exists()){
                localArrayList.add(Uri.fromFile(localFile));
	    	}
	    }
	    if((localArrayList==null || localArrayList.size()==0) && !mList.isEmpty()){
			showToast("请等待图片加载完成!");
		}else{
			if(mList.isEmpty() || mList==null){
				File onefile = ImageLoader.getInstance().getDiskCache().get(
						product_url);
				localArrayList.add(Uri.fromFile(onefile));
			}
			localIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, localArrayList);
			try{
		        startActivity(localIntent);
		    }catch (ActivityNotFoundException ex){
		        showToast("请先安装新浪微博应用");
		    }
		}
	  }
	/**
	 * Creates the image folder if it is missing (mkdir makes only the last level), writes the
	 * bitmap as JPEG at quality 80, then asks the media scanner to index the file.
	 */
	private void saveFile(Bitmap bm, String fileName)
			throws IOException {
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
		// 通知图库更新
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri = Uri.fromFile(myCaptureFile);
		intent.setData(uri);
		sendBroadcast(intent);
	}
	@Override
	public void onBackPressed() {
		// Back and the left title icon both go through showWarning, which only finishes the
		// screen.
		showWarning();
	}

	private void showWarning() {
		finish();

	}
	@Override
	protected void onDestroy() {
		// Marks the download thread to stop and stops the countdown.
		stopThread = true;
		if (mc != null) mc.cancel();
		super.onDestroy();
	}
	/**删除图片*/
	private void deletePic(){
		// files holds the names recorded by the download thread; each one that exists is deleted
		// before the screen finishes.
		for (int i = 0; i < files.size(); i++) {
			File file=new File(files.get(i));
			if (file.exists()) {
				file.delete();
			}
		}
		finish();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	/**
	 * Ticks every counttime milliseconds, saving and showing the time left. onFinish chains the
	 * phases: after unStart, daka_time is moved to start_time and start(end_time) runs, so the
	 * second countdown lasts exactly the window's length (for example, a window from 10:00 to
	 * 12:00 gives 7,200,000 ms). After start it calls end.
	 */
	class MyCountDownTimer extends CountDownTimer{
		/**
		 * @param millisInFuture
		 *            表示以毫秒为单位 倒计时的总数
		 * 
		 *            例如 millisInFuture=1000 表示1秒
		 * 
		 * @param countDownInterval
		 *            表示 间隔 多少毫秒 调用一次 onTick 方法
		 * 
		 *            例如: countDownInterval =1000 ; 表示每1000毫秒调用一次onTick()
		 * 
		 */
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			if("unStart".equals(state)){
			// Measuring from start_time instead of the clock keeps the second phase's length
			// exact.
			daka_time=DateUtil.strToDate(start_time,"yyyy-MM-dd HH:mm:ss").getTime();
			ProductDetailActivity.this.start(end_time);
			}
			else if("start".equals(state)){
				end();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			rest_time=millisUntilFinished;
			showCountTime(millisUntilFinished);
		}

	}
	
}
