/*
 * Shows the user's account page: avatar and name, favourites and points counters, badges for
 * orders awaiting payment, shipment and receipt, and a list of link rows built from a server
 * response. Two BaseAsyncTask requests report back through onSuccess, which switches on the
 * interface code. USER_INFO fills the counters and stores info, whose URLs the click handler
 * opens. NEW_USER_INFO rebuilds ll_add from url_list. Pages open in ShoppingWebActivity for a
 * result, and returning reloads the data; onReceive switches between setUiMsg and resetUi when the
 * login state changes.
 */
package com.yk.zph.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.yk.zph.BaseInteractFragment;
import com.yk.zph.R;
import com.yk.zph.finals.InterfaceFinals;
import com.yk.zph.net.BaseAsyncTask;
import com.yk.zph.obj.BaseModel;
import com.yk.zph.obj.UrlListObj;
import com.yk.zph.obj.UserCenterInfoObj;
import com.yk.zph.obj.UserCenterListObj;
import com.yk.zph.obj.UserObj;
import com.yk.zph.ui.HomeActivity;
import com.yk.zph.ui.ShoppingWebActivity;
import com.yk.zph.ui.login.LoginActivity;
import com.yk.zph.ui.setting.SettingActivity;
import com.yk.zph.util.StrParseUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class MineFragment extends BaseInteractFragment implements View.OnClickListener {
	private TextView tv_product_num, tv_store_num, tv_phone, tv_all_order, tv_pay_num, tv_send_num, tv_arrive_num,
			tv_to_login;
	private RelativeLayout rl_to_pay, rl_to_send, rl_to_arrive;
	private ImageView iv_setting, iv_pic;
	private LinearLayout ll_add;
	private ArrayList<UrlListObj> listObj;
	private UserCenterInfoObj info;
	private DisplayImageOptions options;

	public MineFragment() {
		super(R.layout.frag_my);
	}

	@Override
	protected void getData() {
		// Counters are requested only when a user is stored; otherwise they keep the zeros that
		// resetUi writes.
		if (getUserData() != null) {
			getUserInfo();
		}
	}

	/**
	 * 获得个人信息
	 */
	@SuppressWarnings({ "unchecked" })
	public void getUserInfo() {
		Type t = UserCenterInfoObj.class;
		BaseAsyncTask<UserCenterInfoObj> task = new BaseAsyncTask<>(mActivity, t, InterfaceFinals.USER_INFO, false);
		// The USER_INFO branch of onSuccess is where this response is handled.
		task.setFragment(this);
		HashMap<String, String> params = new HashMap<>();
		// A stored user is required here, because getSite_id is called on getUserData() with no
		// null check.
		params.put("site_id", getUserData().getSite_id());
		task.execute(params);
	}
	
	
	/**
	 * 获得新接口个人信息
	 */
	@SuppressWarnings({ "unchecked" })
	public void getNewUserInfo() {
		Type t = UserCenterListObj.class;
		BaseAsyncTask<UserCenterListObj> task = new BaseAsyncTask<>(mActivity, t, InterfaceFinals.NEW_USER_INFO, false);
		task.setFragment(this);
		HashMap<String, String> params = new HashMap<>();
		// The parameter map is empty, so this request needs no login, which is why findView issues
		// it for every visitor.
		task.execute(params);
	}

	@Override
	protected void findView(View view) {
		// The list is created before getNewUserInfo runs, so onSuccess and the empty checks in
		// onActivityResult and onReceive always find a list.
		listObj = new ArrayList<>();
		iv_pic = (ImageView) view.findViewById(R.id.iv_pic);

		iv_setting = (ImageView) view.findViewById(R.id.iv_setting);
		iv_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(SettingActivity.class, null);
			}
		});

		tv_to_login = (TextView) view.findViewById(R.id.tv_to_login);
		tv_to_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(LoginActivity.class, null);
			}
		});

		tv_phone = (TextView) view.findViewById(R.id.tv_phone);

		tv_product_num = (TextView) view.findViewById(R.id.tv_product_num);
		tv_product_num.setOnClickListener(this);

		tv_store_num = (TextView) view.findViewById(R.id.tv_store_num);
		tv_store_num.setOnClickListener(this);

		tv_all_order = (TextView) view.findViewById(R.id.tv_all_order);
		tv_all_order.setOnClickListener(this);

		tv_pay_num = (TextView) view.findViewById(R.id.tv_pay_num);
		tv_send_num = (TextView) view.findViewById(R.id.tv_send_num);
		tv_arrive_num = (TextView) view.findViewById(R.id.tv_arrive_num);
		ll_add = (LinearLayout) view.findViewById(R.id.ll_add);

		rl_to_pay = (RelativeLayout) view.findViewById(R.id.rl_to_pay);
		rl_to_pay.setOnClickListener(this);

		rl_to_send = (RelativeLayout) view.findViewById(R.id.rl_to_send);
		rl_to_send.setOnClickListener(this);

		rl_to_arrive = (RelativeLayout) view.findViewById(R.id.rl_to_arrive);
		rl_to_arrive.setOnClickListener(this);
		getNewUserInfo();
	}

	@Override
	public void refreshView() {
		// The options are rebuilt on each refresh, and setUiMsg passes them to the image loader
		// for the avatar.
		DisplayImageOptions.Builder build = new DisplayImageOptions.Builder();
		build.resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565);
		build.showImageForEmptyUri(R.drawable.ic_defualt_my).showImageOnFail(R.drawable.ic_defualt_my)
				.showImageOnLoading(R.drawable.ic_defualt_my).displayer(new RoundedBitmapDisplayer(1000));
		options = build.build();

		UserObj user = getUserData();
		if (user != null) {
			setUiMsg(user);
		} else {
			resetUi();
		}
	}

	@Override
	public void onSuccess(BaseModel res) {
		View v;
		ImageView iv;
		TextView tv;
		int wait_pay, wait_send, wait_arrive;
		switch (res.getInfCode()) {
		case USER_INFO:
			info = (UserCenterInfoObj) res.getDatas();
			tv_product_num.setText(info.getFav_product_qty() + "\n收藏商品");
			tv_store_num.setText(info.getJifen() + "\n我的积分");

			// The counts arrive as strings and are parsed as floats, then truncated: "3" gives 3
			// and "2.7" gives 2.
			wait_pay = (int) StrParseUtil.parseFloat(info.getWait_pay_order_qty());
			wait_send = (int) StrParseUtil.parseFloat(info.getWait_ship_order_qty());
			wait_arrive = (int) StrParseUtil.parseFloat(info.getWait_rec_order_qty());

			// Badge rule: a count of 0 or less makes the badge INVISIBLE, so it keeps its space. A
			// count from 1 to 99 is shown as is. Anything above 99 shows "99+", so 150 becomes
			// "99+". The send and arrive badges below follow the same rule.
			if (wait_pay > 0) {
				if (wait_pay > 99) {
					tv_pay_num.setText("99+");
				} else {
					tv_pay_num.setText("" + wait_pay);
				}
				tv_pay_num.setVisibility(View.VISIBLE);
			} else {
				tv_pay_num.setVisibility(View.INVISIBLE);
			}

			if (wait_send > 0) {
				if (wait_send > 99) {
					tv_send_num.setText("99+");
				} else {
					tv_send_num.setText("" + wait_send);
				}
				tv_send_num.setVisibility(View.VISIBLE);
			} else {
				tv_send_num.setVisibility(View.INVISIBLE);
			}

			if (wait_arrive > 0) {
				if (wait_arrive > 99) {
					tv_arrive_num.setText("99+");
				} else {
					tv_arrive_num.setText("" + wait_arrive);
				}
				tv_arrive_num.setVisibility(View.VISIBLE);
			} else {
				tv_arrive_num.setVisibility(View.INVISIBLE);
			}
			break;
		case NEW_USER_INFO:
			final UserCenterListObj obj=(UserCenterListObj)res.getDatas();
			// The list and the container are both cleared first, so a repeated response replaces
			// the rows instead of adding duplicates.
			listObj.clear();
			listObj.addAll(obj.getUrl_list());
			ll_add.removeAllViews();
			for(final UrlListObj entity:listObj){
				// Each row is inflated with no parent, so the container supplies its layout params
				// when addView runs.
				v = LayoutInflater.from(mActivity).inflate(R.layout.item_lv_user_center, null);
				tv = (TextView) v.findViewById(R.id.tv_recharge);
				iv = (ImageView) v.findViewById(R.id.iv_icon);
				ImageLoader.getInstance().displayImage(entity.getImage(),iv);
				tv.setText(entity.getName());
				// Each listener keeps its own entity. Login is checked when the row is tapped, not
				// when it is built.
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!isLogin()){
							startActivity(LoginActivity.class, null);
						}
						else{
						opwnWeb(entity.getUrl());
						}
					}
				});
				ll_add.addView(v);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// With no stored user, every registered view leads to the login screen. tv_store_num has
		// no case below, so tapping it only does this redirect.
		if (!isLogin()) {
			startActivity(LoginActivity.class, null);
		} else {
			// user center info not loaded yet
			if (info == null) {
				return;
			}
			switch (v.getId()) {
			case R.id.tv_product_num:
				opwnWeb(info.getFav_product_url());
				break;
			case R.id.tv_all_order:
				opwnWeb(info.getAll_orders_url());
				break;
			case R.id.rl_to_pay:
				opwnWeb(info.getWait_pay_order_url());
				break;
			case R.id.rl_to_send:
				opwnWeb(info.getWait_ship_order_url());
				break;
			case R.id.rl_to_arrive:
				opwnWeb(info.getWait_rec_order_url());
				break;
			default:
				break;
			}
		}
	}

	private void resetUi() {
		iv_pic.setImageResource(R.drawable.ic_defualt_my);
		tv_to_login.setVisibility(View.VISIBLE);
		tv_phone.setVisibility(View.GONE);
		tv_product_num.setText("0\n收藏商品");
		tv_store_num.setText("0\n我的积分");
		tv_pay_num.setVisibility(View.GONE);
		tv_send_num.setVisibility(View.GONE);
		tv_arrive_num.setVisibility(View.GONE);
	}

	private void setUiMsg(UserObj user) {
		ImageLoader.getInstance().displayImage(user.getHead_img(), iv_pic, options);
		tv_phone.setText(user.getUsername());
		tv_to_login.setVisibility(View.GONE);
		tv_phone.setVisibility(View.VISIBLE);
	}

	private void opwnWeb(String url) {
		// Null or empty URLs are ignored. Request code 1 is not checked in onActivityResult.
		if (!TextUtils.isEmpty(url)) {
			startActivityForResult(ShoppingWebActivity.class, url, 1);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any return, whatever the request or result code, reloads the counters. The link list is
		// fetched again only if it is still empty, for example after a failed first load.
		getUserInfo();
		if(listObj==null||listObj.size()==0){
			getNewUserInfo();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The fragment may only be attached to HomeActivity; any other host causes a
		// ClassCastException here.
		mActivity = (HomeActivity) activity;
	}

	private boolean isLogin() {
		return getUserData() != null;
	}

	/**
	 * Handles "user_state" intents, whose boolean extra "data" is true on login and false on
	 * logout.
	 */
	public void onReceive(Context context, Intent intent) {
		if ("user_state".equals(intent.getAction())) {
			boolean isLogin = intent.getExtras().getBoolean("data");
			// An empty link list is retried here as well, whatever the new login state.
			if(listObj==null||listObj.size()==0){
				getNewUserInfo();
			}
			if (isLogin) {
				setUiMsg(getUserData());
				getUserInfo();
			} else {
				resetUi();
			}
		}
	}

}
