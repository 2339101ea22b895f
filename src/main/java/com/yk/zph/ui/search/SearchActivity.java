/*
 * A search screen that finds products or stores by typed text, by a category id passed in the
 * launching intent, or by a picked image, and shows the hits in a pull-to-refresh product grid or
 * store list. The `type` field selects the mode, and that choice decides which query runs, which
 * result view is visible and which saved history feeds the shown `list`. Each query goes through
 * BaseAsyncTask with an interface code, and onSuccess branches on that code. It replaces the
 * results when `page` is 0 and appends them otherwise. refreshView depends on the lists created in
 * findView, and the type popup toggled in onClick exists only after refreshView has called
 * selectType.
 */
package com.yk.zph.ui.search;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.internal.$Gson$Types;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yk.zph.BaseTakeActivity;
import com.yk.zph.R;
import com.yk.zph.adapter.HistoryAdapter;
import com.yk.zph.adapter.OnCustomListener;
import com.yk.zph.adapter.ProductAdapter;
import com.yk.zph.adapter.StoreAdapter;
import com.yk.zph.finals.InterfaceFinals;
import com.yk.zph.net.BaseAsyncTask;
import com.yk.zph.obj.BaseModel;
import com.yk.zph.obj.MobileProductListObj;
import com.yk.zph.obj.SearchObj;
import com.yk.zph.obj.StoreObj;
import com.yk.zph.ui.WebActivity;
import com.yk.zph.ui.product.ProductDetailActivity;
import com.yk.zph.util.DeviceUtil;
import com.yk.zph.util.PrefUtil;
import com.yk.zph.util.StrParseUtil;
import com.yk.zph.widget.MyListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fills in the BaseTakeActivity hooks (getData, findView, refreshView, showData) and receives
 * every network reply through onSuccess and onFail.
 */
public class SearchActivity extends BaseTakeActivity implements
		View.OnClickListener {

    private TextView tv_type, tv_type_result;
	private TextView tv_clear;
	private TextView tv_search;
	private EditText et_search;
	private ScrollView sv_history;
	private LinearLayout ll_result;
	private LinearLayout ll_title;
	private ImageView iv_left;
	private ImageView iv_camera;
	private MyListView lv_history;
	private PullToRefreshGridView gv_product;
	private PullToRefreshListView lv_store;
	private HistoryAdapter history_adapter;
	private ProductAdapter adapter;
	private StoreAdapter adapter_store;
	private SearchObj data;
	private PopupWindow menuWindow;
	private View layout;
	private TextView tv_product;
	private TextView tv_store;
	/**
	 * The mode is either "商品" (products) or "店铺" (stores). Every branch compares it by string
	 * equality, so any other value is treated as store mode wherever the code tests for "商品".
	 */
	private String type = "商品";
	/**
	 * The term sent as product_name or shop_name. A text search that returns results without a
	 * redirect url moves this term to the front of the history.
	 */
	private String search_name = "";
	/**
	 * While non-empty, product-grid paging goes to the category listing instead of the text
	 * search.
	 */
	private String global_category_id = "";
	/**
	 * Set by showData and cleared by text and history searches. While non-empty, product-grid
	 * paging repeats the image search.
	 */
	private String filePath;
	private String hot_product;
	private String hot_store;
	/**
	 * Only read here. While false, the saved hot keyword replaces the search box hint.
	 */
	private boolean isType = false;
	/**
	 * Sent as start_num with every query. 0 means the next reply replaces the shown results, and a
	 * higher value means it appends.
	 */
	private int page = 0;
	/**
	 * The rows the history adapter shows. Positions match the active history list one to one, so
	 * removing by index drops the same entry from both.
	 */
	private ArrayList<String> list;
	private ArrayList<String> history_product_list;
	private ArrayList<String> history_store_list;
	private ArrayList<StoreObj> mList_store;
	private ArrayList<MobileProductListObj> mList;

	public SearchActivity() {
		super(R.layout.act_search);
	}

	@Override
	protected void getData() {
		data = (SearchObj) getIntent().getSerializableExtra("data");
		global_category_id = data.getGlobal_category_id();
		// A search_type of "store" starts the screen in store mode, and every other value keeps
		// product mode.
		if ("store".equals(data.getSearch_type())) type = "店铺";
		// A category id in the intent starts the category listing at once, and refreshView then
		// leaves the keyboard closed.
		if (!TextUtils.isEmpty(global_category_id))
			searchProductType();
	}

	private void searchProduct() {
		// Builds the generic type ArrayList<MobileProductListObj> through Gson's helper, so the
		// task can turn the reply into a typed list.
		Type t = $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class, MobileProductListObj.class);
		BaseAsyncTask<ArrayList<MobileProductListObj>> task = new BaseAsyncTask<ArrayList<MobileProductListObj>>(this, t, InterfaceFinals.TXTSEARCH);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("homepage_type", StrParseUtil.getHomePageType(this));
		params.put("product_name", search_name);
		params.put("start_num", page + "");
		// Every query asks for ten items per page.
		params.put("numbers", "10");
		task.execute(params);
	}

	/**
	 *  搜索店铺
	 */
	private void searchStore() {
		Type t = $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class, StoreObj.class);
		BaseAsyncTask<ArrayList<StoreObj>> task = new BaseAsyncTask<ArrayList<StoreObj>>(this, t, InterfaceFinals.SEARCH_STORE);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("shop_name", search_name);
		params.put("start_num", page + "");
		params.put("numbers", "10");
		task.execute(params);
	}

	private void searchProductType() {
		Type t = $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class, MobileProductListObj.class);
		BaseAsyncTask<ArrayList<MobileProductListObj>> task = new BaseAsyncTask<ArrayList<MobileProductListObj>>(this, t, InterfaceFinals.PRODUCTTYPE);
		HashMap<String, String> params = new HashMap<String, String>();
		// The request path carries the category id. For example, id "12" gives
		// "/app/client_category_products/12/".
		params.put("url", "/app/client_category_products/" + global_category_id + "/");
		HashMap<String, String> params1 = new HashMap<String, String>();
		params.put("homepage_type", StrParseUtil.getHomePageType(this));
		params.put("start_num", page + "");
		params.put("numbers", "10");
		task.execute(params, params1);
	}

	private void searchByImg(String path) {
		Type t = $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class, MobileProductListObj.class);
		// Paging values go in the first map and the image path goes in the second map under
		// product_image.
		BaseAsyncTask<ArrayList<MobileProductListObj>> task = new BaseAsyncTask<ArrayList<MobileProductListObj>>(this, t, InterfaceFinals.IMGSEARCH);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("start_num", page + "");
		params.put("numbers", "10");
		HashMap<String, String> params1 = new HashMap<String, String>();
		params1.put("product_image", path);
		task.execute(params, params1);
	}

	@Override
	protected void findView() {
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setOnClickListener(this);
		iv_camera = (ImageView) findViewById(R.id.iv_camera);
		iv_camera.setOnClickListener(this);
		tv_search = (TextView) findViewById(R.id.tv_search);
		tv_search.setOnClickListener(this);
		tv_clear = (TextView) findViewById(R.id.tv_clear);
		tv_clear.setOnClickListener(this);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_type.setOnClickListener(this);
        tv_type_result = (TextView) findViewById(R.id.tv_type_result);
		et_search = (EditText) findViewById(R.id.et_search);
		sv_history = (ScrollView) findViewById(R.id.sv_history);
		ll_result = (LinearLayout) findViewById(R.id.ll_result);
		ll_title = (LinearLayout) findViewById(R.id.ll_title);

		// 历史记录
		lv_history = (MyListView) findViewById(R.id.lv_history);
		list = new ArrayList<String>();
		history_product_list = new ArrayList<String>();
		history_store_list = new ArrayList<String>();
		history_adapter = new HistoryAdapter(this, list);
		lv_history.setAdapter(history_adapter);
		// Removing an entry drops it from the shown list and from the active history at the same
		// index, then saves that history.
		history_adapter.setOnCustomListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View v, int position) {
                switch (v.getId()) {
                    case R.id.iv_remove:
                        list.remove(position);
                        if ("商品".equals(type))  {
                            history_product_list.remove(position);
                            setHistoryProduct(history_product_list);
                        }
                        else {
                            history_store_list.remove(position);
                            setHistoryStore(history_store_list);
                        }
                        history_adapter.notifyDataSetChanged();
                        break;
                }
            }

            @Override
            public void onCustomerListener(View v, int position, int index) {
            }
        });
		// Tapping a history entry runs that term as a new first-page search in the current mode.
		// Clearing filePath stops later paging from repeating an image search.
		lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
				search_name = list.get(position);
				et_search.setText(search_name);
				page = 0;
				filePath = null;
                if ("商品".equals(type)) searchProduct();
                else searchStore();
			}
		});

		// 商品列表
		gv_product = (PullToRefreshGridView) findViewById(R.id.gv_product);
		mList = new ArrayList<MobileProductListObj>();
		adapter = new ProductAdapter(this, mList);
		gv_product.setAdapter(adapter);
		gv_product.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                page = 0;
				// Paging follows whichever query filled the grid: the image search while filePath
				// is set, the category listing while global_category_id is set, otherwise text
				// search.
				if (!TextUtils.isEmpty(filePath)) searchByImg(filePath);
				else if (TextUtils.isEmpty(global_category_id)) searchProduct();
				else searchProductType();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Pulling up asks for the next page, and onSuccess appends it because page is no
                // longer 0.
                page++;
				if (!TextUtils.isEmpty(filePath)) searchByImg(filePath);
				else if (TextUtils.isEmpty(global_category_id)) searchProduct();
				else searchProductType();
			}
		});
        gv_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The grid position indexes mList directly.
                startActivity(ProductDetailActivity.class, mList.get(i).getId());
            }
        });

		// 店铺列表
		lv_store = (PullToRefreshListView) findViewById(R.id.lv_store);
		mList_store = new ArrayList<StoreObj>();
		adapter_store = new StoreAdapter(this, mList_store);
		lv_store.setAdapter(adapter_store);
		lv_store.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 0;
				searchStore();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page ++;
				searchStore();
			}
		});
        lv_store.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// The list position counts the refresh header rows, so they are subtracted first.
				// For example, with one header, tapping row 1 opens mList_store[0].
				int index = i - lv_store.getRefreshableView().getHeaderViewsCount();
				startActivity(WebActivity.class, mList_store.get(index).getUrl());
            }
        });
	}

	@Override
	protected void refreshView() {
        hot_product = PrefUtil.getStringPreferences(this, "hot_product");
        hot_store = PrefUtil.getStringPreferences(this, "hot_store");
		String title_color = PrefUtil.getStringPreferences(this, "title_color");
		// The title_color preference must hold a string that Color.parseColor accepts, such as
		// "#RRGGBB".
		ll_title.setBackgroundColor(Color.parseColor(title_color));
		et_search.setHint("商品名称 /货号");
		tv_type.setVisibility(View.GONE);

		// The fixed placeholder set just above stays only if isType is true. Otherwise the saved
		// hot product keyword becomes the hint.
		if (!isType) et_search.setHint(hot_product);
		// Both histories are loaded, but only the one for the current mode is copied into the
		// shown list.
		history_product_list.addAll(getHistoryProduct());
		history_store_list.addAll(getHistoryStore());
        if ("商品".equals(type)) list.addAll(history_product_list);
        else list.addAll(history_store_list);
		history_adapter.notifyDataSetChanged();
		if (!list.isEmpty()) sv_history.setVisibility(View.VISIBLE);
		// The popup must exist before setType runs, because setType dismisses menuWindow.
		selectType();
		// In store mode, setType reloads the store history, swaps the hint and icon, and shows the
		// store list.
		if ("店铺".equals(type)) setType();
		if (TextUtils.isEmpty(global_category_id)) {
            et_search.setFocusableInTouchMode(true);
            et_search.requestFocus();
			// The keyboard request is posted with a 998 ms delay instead of being made directly,
			// so it runs after this setup has returned. It happens only when no category listing
			// was started.
			new Handler().postDelayed(new Runnable(){
				public void run() {
					InputMethodManager inputManager =
							(InputMethodManager) et_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(et_search, 0);
				}
			}, 998);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(BaseModel res) {
		// Both refresh widgets are completed whichever query replied, so neither keeps spinning.
		gv_product.onRefreshComplete();
		lv_store.onRefreshComplete();
		switch (res.getInfCode()) {
		// A category reply always shows the result area, even when it is empty. A null or empty
		// page shows a toast and keeps any items already listed.
		case PRODUCTTYPE:
            tv_type_result.setText("相关" + type);
			ArrayList<MobileProductListObj> obj = (ArrayList<MobileProductListObj>) res.getDatas();
			if (page == 0) mList.clear();
			if (obj != null && !obj.isEmpty()) mList.addAll(obj);
			else showToast("暂无数据");
			adapter.notifyDataSetChanged();
			// The store adapter is refreshed too, so the hidden store list stays in step with
			// mList_store.
			adapter_store.notifyDataSetChanged();
            if ("商品".equals(type)) {
                lv_store.setVisibility(View.GONE);
                gv_product.setVisibility(View.VISIBLE);
            }
            else {
                lv_store.setVisibility(View.VISIBLE);
                gv_product.setVisibility(View.GONE);
            }
			ll_result.setVisibility(View.VISIBLE);
			sv_history.setVisibility(View.GONE);
			break;

		case TXTSEARCH:
			String url_product = res.getUrl();
			// If the reply carries a url, that page opens in WebActivity instead, and neither the
			// results nor the history change.
			if (!TextUtils.isEmpty(url_product)) {
				startActivity(WebActivity.class, url_product);
				break;
			}
            tv_type_result.setText("相关" + type);
			DeviceUtil.hideKeyboard(this, et_search);
			ArrayList<MobileProductListObj> obj1 = (ArrayList<MobileProductListObj>) res.getDatas();
			if (page == 0) mList.clear();
			if (obj1 != null && !obj1.isEmpty()) mList.addAll(obj1);
			else showToast("暂无数据");
			adapter.notifyDataSetChanged();
            if ("商品".equals(type)) {
                lv_store.setVisibility(View.GONE);
                gv_product.setVisibility(View.VISIBLE);
            }
            else {
                lv_store.setVisibility(View.VISIBLE);
                gv_product.setVisibility(View.GONE);
            }
            // The result area appears only if the grid holds something. Otherwise the history
            // stays in view.
            if (mList.isEmpty()) {
                ll_result.setVisibility(View.GONE);
                sv_history.setVisibility(View.VISIBLE);
            }
            else {
                ll_result.setVisibility(View.VISIBLE);
                sv_history.setVisibility(View.GONE);
            }
			// 添加到历史记录
			if (!TextUtils.isEmpty(search_name)) {
				for (int i = 0; i < list.size(); i++) {
					if (search_name.equals(list.get(i))) {
						list.remove(i);
						if ("商品".equals(type)) history_product_list.remove(i);
						else history_store_list.remove(i);
					}
				}
				list.add(0, search_name);
                if ("商品".equals(type)) {
                    history_product_list.add(0, search_name);
                    setHistoryProduct(history_product_list);
                }
                else {
                    history_store_list.add(0, search_name);
                    setHistoryStore(history_store_list);
                }
				history_adapter.notifyDataSetChanged();
			}
			break;

		// An image search has no term, so it updates only the results and never the history.
		case IMGSEARCH:
            tv_type_result.setText("相关" + type);
			DeviceUtil.hideKeyboard(this, et_search);
			ArrayList<MobileProductListObj> obj2 = (ArrayList<MobileProductListObj>) res.getDatas();
			if (page == 0) mList.clear();
			if (obj2 != null && !obj2.isEmpty()) mList.addAll(obj2);
			else showToast("暂无数据");
			adapter.notifyDataSetChanged();
            if ("商品".equals(type)) {
                lv_store.setVisibility(View.GONE);
                gv_product.setVisibility(View.VISIBLE);
            }
            else {
                lv_store.setVisibility(View.VISIBLE);
                gv_product.setVisibility(View.GONE);
            }
			if (mList.isEmpty()) {
				ll_result.setVisibility(View.GONE);
				sv_history.setVisibility(View.VISIBLE);
			} else {
				ll_result.setVisibility(View.VISIBLE);
				sv_history.setVisibility(View.GONE);
			}
			break;

		// Handled like the text search, but it fills mList_store, and a url in the reply opens
		// WebActivity instead.
		case SEARCH_STORE:
			String url_store = res.getUrl();
			if (!TextUtils.isEmpty(url_store)) {
				startActivity(WebActivity.class, url_store);
				break;
			}
            tv_type_result.setText("相关" + type);
			DeviceUtil.hideKeyboard(this, et_search);
			ArrayList<StoreObj> store_data = (ArrayList<StoreObj>) res.getDatas();
			if (page == 0) mList_store.clear();
			if (store_data != null && !store_data.isEmpty()) mList_store.addAll(store_data);
			else showToast("暂无数据");
			adapter_store.notifyDataSetChanged();
			if ("商品".equals(type)) {
				lv_store.setVisibility(View.GONE);
				gv_product.setVisibility(View.VISIBLE);
			}
			else {
				lv_store.setVisibility(View.VISIBLE);
				gv_product.setVisibility(View.GONE);
			}
			if (mList_store.isEmpty()) {
				ll_result.setVisibility(View.GONE);
				sv_history.setVisibility(View.VISIBLE);
			}
			else {
				ll_result.setVisibility(View.VISIBLE);
				sv_history.setVisibility(View.GONE);
			}
			// 添加到历史记录
			if (!TextUtils.isEmpty(search_name)) {
				for (int i = 0; i < list.size(); i++) {
					if (search_name.equals(list.get(i))) {
						list.remove(i);
						if ("商品".equals(type)) history_product_list.remove(i);
						else history_store_list.remove(i);
					}
				}
				list.add(0, search_name);
				if ("商品".equals(type)) {
					history_product_list.add(0, search_name);
					setHistoryProduct(history_product_list);
				}
				else {
					history_store_list.add(0, search_name);
					setHistoryStore(history_store_list);
				}
				history_adapter.notifyDataSetChanged();
			}
			break;
		}
	}

	@Override
	public void onFail(BaseModel res) {
		// Completes both refresh widgets before the base class handles the failure.
		gv_product.onRefreshComplete();
		lv_store.onRefreshComplete();
		super.onFail(res);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.tv_type:
                if (menuWindow.isShowing()) menuWindow.dismiss();
                else menuWindow.showAsDropDown(tv_type);
                break;
            // Picking a mode in the popup resets the search state and swaps the shown history
            // through setType.
            case R.id.tv_product:
                type = "商品";
                setType();
                break;
            case R.id.tv_store:
                type = "店铺";
                setType();
                break;
            case R.id.iv_left:
                DeviceUtil.hideKeyboard(this, et_search);
                HideFinish();
                break;
            case R.id.iv_camera:
                // Product mode picks a picture from the album, and showData receives the chosen
                // file. Store mode opens ScanningActivity.
                if ("商品".equals(type)) selectFromAlbum();
                else startActivity(ScanningActivity.class);
                break;
            case R.id.tv_clear:
                // With no history shown, a toast appears and no dialog opens.
                if (list.isEmpty()) {
                    showToast("没有历史记录");
                    return;
                }
                new AlertDialog.Builder(this)
                        .setMessage("确认删除全部历史记录？")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // On confirmation, clears the shown list and the active mode's
                                // history, then saves the empty history.
                                list.clear();
                                if ("商品".equals(type))  {
                                    history_product_list.clear();
                                    setHistoryProduct(history_product_list);
                                }
                                else {
                                    history_store_list.clear();
                                    setHistoryStore(history_store_list);
                                }
                                history_adapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
                break;
            case R.id.tv_search:
                // The typed text is used trimmed. An empty box falls back to the hint unless the
                // hint is the default placeholder or empty. For example, an empty box with hint
                // "shoes" searches "shoes".
                if (!TextUtils.isEmpty(et_search.getText().toString()))
                    search_name = et_search.getText().toString().trim();
                else {
                    String hint = et_search.getHint().toString();
                    if ("商品名称 /货号".equals(et_search.getHint().toString()) || TextUtils.isEmpty(hint))
                        search_name = "";
                    else
                        search_name = hint;
                }
                // Starts a fresh first-page search, and clearing filePath makes later paging
                // follow this text query.
                page = 0;
                filePath = null;
                if ("商品".equals(type)) {
                    // Clearing the category and the picture makes later pull refreshes page
                    // through the text search instead of the category listing.
                    global_category_id = "";
                    searchProduct();
                }
                else searchStore();
                break;
		}
	}

	@Override
	protected void showData(String filePath, boolean isPhoto) {
		// Keeps the path so pull refreshes repeat the image search, and resets to the first page
		// so the reply replaces the grid.
		this.filePath = filePath;
		page = 0;
		searchByImg(filePath);
	}

	private void selectType() {
		// Inflates a new popup view and window on every call, and wires its two options back to
		// onClick.
		layout = LayoutInflater.from(this).inflate(R.layout.dia_select_type, null);
		tv_product = (TextView) layout.findViewById(R.id.tv_product);
		tv_product.setOnClickListener(this);
		tv_store = (TextView) layout.findViewById(R.id.tv_store);
		tv_store.setOnClickListener(this);
		menuWindow= new PopupWindow(layout, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		menuWindow.setFocusable(true);
		menuWindow.setOutsideTouchable(true);
		menuWindow.update();
		// The focusable and outside-touchable flags together with a non-null background let a tap
		// outside the popup dismiss it.
		menuWindow.setBackgroundDrawable(new BitmapDrawable());
	}

    /**
     * 筛选搜索类型：商品、店铺
     */
	private void setType() {
		// Clears the term, both result lists and the page, and hides results behind the history.
		// It then reloads the new mode's history from preferences so the shown list and the active
		// history stay aligned.
		et_search.setText("");
		search_name = "";
		tv_type.setText(type);
		tv_type_result.setText("相关" + type);
		menuWindow.dismiss();
		list.clear();
		mList.clear();
		mList_store.clear();
		page = 0;
		sv_history.setVisibility(View.VISIBLE);
		ll_result.setVisibility(View.GONE);
		if ("商品".equals(type)) {
			if (!isType) et_search.setHint(hot_product);
			iv_camera.setImageResource(R.drawable.ic_camera);
			history_product_list.clear();
			history_product_list.addAll(getHistoryProduct());
			list.addAll(history_product_list);
			gv_product.setVisibility(View.VISIBLE);
			lv_store.setVisibility(View.GONE);
		}
		else {
			if (!isType) et_search.setHint(hot_store);
			iv_camera.setImageResource(R.drawable.iv_scan);
			history_store_list.clear();
			history_store_list.addAll(getHistoryStore());
			list.addAll(history_store_list);
			gv_product.setVisibility(View.GONE);
			lv_store.setVisibility(View.VISIBLE);
		}
		history_adapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		// Back goes through the same keyboard-hiding exit as the left icon.
		HideFinish();
	}

	private void HideFinish() {
		// Hides the keyboard before finishing, so it does not stay open over the previous screen.
		DeviceUtil.hideKeyboard(this, et_search);
		finish();
	}

	@Override
	protected void onResume() {
		// Re-reads the title color on every resume, so a changed preference shows when the user
		// returns to this screen.
		String title_color = PrefUtil.getStringPreferences(this, "title_color");
		ll_title.setBackgroundColor(Color.parseColor(title_color));
		super.onResume();
	}
}
