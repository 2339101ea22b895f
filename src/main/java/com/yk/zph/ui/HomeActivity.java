/*
 * Runs the app's main screen: a bottom bar of text tabs that swap fragments inside fl_content,
 * plus an ad overlay that can be dismissed. onClick is the one path that switches tabs, and both
 * refreshView overloads, onActivityResult and the login replies all drive it by handing it a tab
 * view. In a single transaction it clears every tab's selection, hides every fragment, then
 * rebuilds or reshows the fragment for the chosen tab. Home, category and cart fragments are
 * recreated on each switch, while the mine fragment is kept and reshown. A receiver registered in
 * getData and unregistered in onDestroy reruns the stored login, whose success refreshes the mine
 * fragment.
 */
package com.yk.zph.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.yk.zph.BaseInteractActivity;
import com.yk.zph.R;
import com.yk.zph.finals.InterfaceFinals;
import com.yk.zph.finals.OtherFinals;
import com.yk.zph.net.BaseAsyncTask;
import com.yk.zph.obj.BaseModel;
import com.yk.zph.obj.UserObj;
import com.yk.zph.ui.fragment.GroupFragment;
import com.yk.zph.ui.fragment.HomeFragment;
import com.yk.zph.ui.fragment.MineFragment;
import com.yk.zph.ui.fragment.ShareFragment;
import com.yk.zph.ui.fragment.ShoppingFragment;
import com.yk.zph.ui.login.LoginActivity;
import com.yk.zph.util.PrefUtil;
import com.yk.zph.util.StrParseUtil;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Implements the two share listeners only to pass their callbacks on to the group fragment.
 */
public class HomeActivity extends BaseInteractActivity implements View.OnClickListener, ShareFragment.WchatListener, ShareFragment.QzoneListener
{

	private long					ad_times;
	private HomeFragment			homeFra;
	/**
	 * The category tab reuses ShoppingFragment, loaded with the category URL instead of the cart
	 * URL.
	 */
	private ShoppingFragment			typeFra;
	private MineFragment			mineFra;
	private GroupFragment			groupFra;
	private ShoppingFragment			shoppingFra;
	public TextView					tv_type, tv_group, tv_mine, tv_home, tv_shopping, tv_pass;
	private ImageView				iv_ad;
	private RelativeLayout			rl_ad;
	private DisplayImageOptions		options;
	private Timer					time;
	/**
	 * Time of the last back press in milliseconds; starting at 0 makes the first press always show
	 * the toast.
	 */
	private long					exitTime	= 0;
	/**
	 * True until the first onClick completes; it adds a temporary fragment on the first home
	 * selection and skips tearing down old fragments.
	 */
	private boolean					isFirst		= true;
	private String					ad_url		= "";
	/**
	 * Cleared once the ad image is tapped, so a later adDismiss hides the overlay without playing
	 * the animation.
	 */
	private boolean					isAnim 	= true;
	public String					url_shopping="",url_type="", url_group="";
	/**
	 * Set to the number of login requests the last auto_login broadcast started: 2 for mobile
	 * users, 1 otherwise.
	 */
	private int						count		= 2;

	public HomeActivity()
	{
		super(R.layout.act_home);
	}

	@Override
	protected void getData()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction("auto_login");
		filter.addAction("user_state");
		filter.addAction("refresh_home");
		// The receiver stays registered for the activity's whole life and is unregistered in
		// onDestroy.
		registerReceiver(mBroadcast, filter);
	}

	/**
	 * Logs in again with the stored open_id; the reply comes back to onSuccess under WX_LOGIN.
	 */
	private void WxLogin()
	{
		Type t = UserObj.class;
		BaseAsyncTask<UserObj> ba = new BaseAsyncTask<>(this, t, InterfaceFinals.WX_LOGIN, false);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("open_id", getUserData().getOpen_id());
		ba.execute(params);
	}

	/**
	 * Login and Login2 send the same stored username and password to two endpoints, and the mobile
	 * branch of mBroadcast always calls both.
	 */
	private void Login()
	{
		Type t = UserObj.class;
		BaseAsyncTask<UserObj> ba = new BaseAsyncTask<>(this, t, InterfaceFinals.LOGIN, false);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", getUserData().getUser_zh());
		params.put("password", getUserData().getPswd());
		ba.execute(params);
	}
	
	private void Login2()
	{
		Type t = UserObj.class;
		BaseAsyncTask<UserObj> ba = new BaseAsyncTask<>(this, t, InterfaceFinals.LOGIN2, false);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", getUserData().getUser_zh());
		params.put("password", getUserData().getPswd());
		ba.execute(params);
	}

	/**
	 * Caches the tab views and routes all five tab clicks to this activity's onClick.
	 */
	@Override
	protected void findView()
	{
		tv_home   			= (TextView) findViewById(R.id.tv_home);
		tv_home.setOnClickListener(this);
		tv_mine   			= (TextView) findViewById(R.id.tv_mine);
		tv_mine.setOnClickListener(this);
		tv_type   			= (TextView) findViewById(R.id.tv_type);
		tv_type.setOnClickListener(this);
		tv_group  			= (TextView) findViewById(R.id.tv_group);
		tv_group.setOnClickListener(this);
		
		tv_shopping  			= (TextView) findViewById(R.id.tv_shopping);
		tv_shopping.setOnClickListener(this);

		tv_pass = (TextView) findViewById(R.id.tv_pass);
		tv_pass.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				adDismiss();
			}
		});
		
		iv_ad = (ImageView) findViewById(R.id.iv_ad);
		iv_ad.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				startActivity(WebActivity.class, ad_url);
				// Opening the ad page turns off the dismiss animation for any later adDismiss
				// call.
				isAnim=false;
				
			}
		});
		rl_ad 				= (RelativeLayout) findViewById(R.id.rl_ad);

		// Shows bg_loading for an empty URI, a failed load and while loading; RGB_565 uses 2 bytes
		// per pixel against 4 for ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).showImageForEmptyUri(R.drawable.bg_loading)
				.showImageOnFail(R.drawable.bg_loading).showImageOnLoading(R.drawable.bg_loading)
				.build();
	}

	@Override
	public void refreshView()
	{
		// Each one-shot preference flag picks the starting tab and is reset afterwards. For
		// example, ispay=true opens the mine tab and sets it to false, so the next refresh opens
		// home.
		if (PrefUtil.getBooleanPreferences(this, "ispay", false))
		{
			onClick(tv_mine);
			PrefUtil.setPreferences(this, "ispay", false);
		} 
		else if (PrefUtil.getBooleanPreferences(this, "isshopping", false))
		{
			onClick(tv_shopping);
			PrefUtil.setPreferences(this, "isshopping", false);
		}
		else
		{
			onClick(tv_home);
		}
		// The ad overlay is hidden right away here.
		rl_ad.setVisibility(View.GONE);
		// The group tab becomes visible only when the hasgroup resource string is exactly "1".
		if ("1".equals(getResString(R.string.hasgroup)))
		{
			tv_group.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Maps 1 to 5 onto the home, category, group, cart and mine tabs. Any other value does
	 * nothing, and 3 is ignored unless hasgroup is "1".
	 */
	public void refreshView(int flag)
	{
		switch (flag)
		{
			case 1:
				onClick(tv_home);
				break;
			case 2:
				onClick(tv_type);
				break;
			case 3:
				if ("1".equals(getResString(R.string.hasgroup)))
				{
					onClick(tv_group);
				}
				break;
				case 4:
						onClick(tv_shopping);
						break;
			case 5:
				onClick(tv_mine);
				break;
		}

	}

	@Override
	public void onClick(View v)
	{
		// The cart tab needs a logged-in user; otherwise LoginActivity opens with request code 4,
		// and the early return leaves the current tab untouched.
		if(R.id.tv_shopping==v.getId())
		{
			if(getUserData()==null)
			{
				startActivityForResult(LoginActivity.class, null,4);
				return;
			}
		}
		
		
		// With every tab cleared first, each case's isSelected check passes, so tapping the
		// current tab again rebuilds its fragment.
		setAllSelected();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Hiding is only queued on ft and takes effect together with the add or show below at
		// commit.
		HideAllFragmen(ft);
		// On the very first home selection, a ShoppingFragment with an empty title and URL is
		// added alongside the home fragment.
		if (isFirst && R.id.tv_home == v.getId())
		{
			typeFra = ShoppingFragment.newInstance("", "");
			ft.add(R.id.fl_content, typeFra);
		}
		switch (v.getId())
		{
			case R.id.tv_home:
				if (!tv_home.isSelected())
				{
					tv_home.setSelected(true);
					// On the first call there are no earlier fragments to remove, so teardown is
					// skipped.
					if (!isFirst)
					{
						if (homeFra != null)
						{
							homeFra.Hide();
							ft.remove(homeFra);
							homeFra = null;
						}
						if (typeFra != null)
						{
							typeFra.Hide();
							ft.remove(typeFra);
							typeFra = null;
						}
						if (shoppingFra != null)
						{
							shoppingFra.Hide();
							ft.remove(shoppingFra);
							shoppingFra = null;
						}
					}
					homeFra = new HomeFragment();
					ft.add(R.id.fl_content, homeFra);
				}
				break;
			case R.id.tv_shopping:
				if (!tv_shopping.isSelected())
				{
					tv_shopping.setSelected(true);
					// Default cart URL, replaced in full by the home data's cart URL once home
					// data exists.
					url_shopping=OtherFinals.URL_HEAD + "/app/cart/";
					if (getHomeData() != null)
					{
						url_shopping = getHomeData().getShop_cart_url();
					}
					if (homeFra != null)
					{
						homeFra.Hide();
						ft.remove(homeFra);
						homeFra = null;
					}
					if (typeFra != null)
					{
						typeFra.Hide();
						ft.remove(typeFra);
						typeFra = null;
					}
					if (shoppingFra != null)
					{
						shoppingFra.Hide();
						ft.remove(shoppingFra);
						shoppingFra = null;
					}
					shoppingFra = ShoppingFragment.newInstance("购物车", url_shopping);
					ft.add(R.id.fl_content, shoppingFra);
				}
				break;
			case R.id.tv_type:
				if (!tv_type.isSelected())
				{
					tv_type.setSelected(true);
					url_type = OtherFinals.URL_HEAD + "/app/categorys/";
					if (getHomeData() != null)
					{
						url_type = getHomeData().getCategory_url();
					}
					// The query is appended whichever base was chosen, giving for example
					// ".../app/categorys/?homepage_type=" followed by getHomePageType's result.
					url_type = url_type + "?homepage_type=" + StrParseUtil.getHomePageType(this);
					if (homeFra != null)
					{
						homeFra.Hide();
						ft.remove(homeFra);
						homeFra = null;
					}
					if (shoppingFra != null)
					{
						shoppingFra.Hide();
						ft.remove(shoppingFra);
						shoppingFra = null;
					}
					if (typeFra != null)
					{
						typeFra.Hide();
						ft.remove(typeFra);
						typeFra = null;
					}
					typeFra = ShoppingFragment.newInstance("分类", url_type);
					ft.add(R.id.fl_content, typeFra);
				}
				break;
			case R.id.tv_group:
				if (!tv_group.isSelected())
				{
					tv_group.setSelected(true);
					
					// Only this default URL carries homepage_type; the home data's news URL
					// replaces the whole string.
					url_group = OtherFinals.URL_HEAD + "/app/product_news/?homepage_type=" + StrParseUtil.getHomePageType(this);
					if (getHomeData() != null)
					{
						url_group = getHomeData().getShop_news_url();
					}
					

					tv_group.setSelected(true);
					// The group fragment is always recreated; an existing one is removed first in
					// the same transaction.
					if (groupFra == null)
					{
						groupFra = new GroupFragment();
						ft.add(R.id.fl_content, groupFra);
					} else
					{
						ft.remove(groupFra);
						groupFra = null;
						groupFra = new GroupFragment();
						ft.add(R.id.fl_content, groupFra);
					}

				}
				break;
			case R.id.tv_mine:
				if (!tv_mine.isSelected())
				{
					tv_mine.setSelected(true);
					// The mine fragment is created once. Later selections only show it again and
					// reload user info when logged in.
					if (mineFra == null)
					{
						mineFra = new MineFragment();
						ft.add(R.id.fl_content, mineFra);
					} else
					{
						ft.show(mineFra);
						if (getUserData() != null)
						{
							mineFra.getUserInfo();
						}
					}
				}
				break;
		}
		ft.commit();
		// Drops the reference to the temporary fragment added on the first home selection, so
		// typeFra is null after startup.
		if (isFirst && R.id.tv_home == v.getId())
		{
			ft.remove(typeFra);
			typeFra = null;
		}
		isFirst = false;
	}

	/**
	 * Queues a hide for each fragment that exists; it does nothing until ft is committed.
	 */
	private void HideAllFragmen(FragmentTransaction ft)
	{
		if (homeFra != null)
		{
			ft.hide(homeFra);
		}
		if (mineFra != null)
		{
			ft.hide(mineFra);
		}
		if (typeFra != null)
		{
			ft.hide(typeFra);
		}
		if (groupFra != null)
		{
			ft.hide(groupFra);
		}
		if (shoppingFra != null)
		{
			ft.hide(shoppingFra);
		}
	}

	private void setAllSelected()
	{
		tv_home.setSelected(false);
		tv_mine.setSelected(false);
		tv_type.setSelected(false);
		tv_group.setSelected(false);
		tv_shopping.setSelected(false);
	}

	@Override
	public void onSuccess(BaseModel res)
	{
		// Any of the three login replies refreshes the mine fragment, but only while it is
		// visible; other codes are ignored.
		switch (res.getInfCode())
		{
			case LOGIN:
			case WX_LOGIN:
			case LOGIN2:
				if (mineFra != null && mineFra.isVisible())
				{
					mineFra.getUserInfo();
				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only RESULT_OK results are routed, and super is also called only in that case.
		if(resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
				case 1:
					if (mineFra != null)
					{
						mineFra.onActivityResult(requestCode, resultCode, data);
					}
					break;
				case 2:
					if (shoppingFra != null)
					{
						shoppingFra.onActivityResult(requestCode, resultCode, data);
					}
					break;
				case 3:
					if (homeFra != null)
					{
						homeFra.onActivityResult(requestCode, resultCode, data);
					}
					break;
				// Code 4 comes from the login started by the cart tab. If home is still showing
				// and a user now exists, home is reselected after 500 ms, and any exception is
				// swallowed.
				case 4:
					if (homeFra != null && !homeFra.isHidden()&&getUserData()!=null)
					{
						tv_home.postDelayed(new Runnable()
						{
							public void run()
							{
								try
								{
									refreshView(1);
								} catch (Exception e)
								{

								}
							}
						}, 500);
					}
					break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// onRandom runs only when the home fragment is visible and not hidden.
		if (homeFra != null && homeFra.isVisible() && !homeFra.isHidden())
		{
			homeFra.onRandom();
		}
	}

	@Override
	protected void onDestroy()
	{
		if (mineFra != null)
		{
			mineFra.onDestroy();
		}
		unregisterReceiver(mBroadcast);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Double back to exit. A press at 10000 ms shows the toast; the next at 11500 ms (1500 ≤
		// 2000) finishes all activities and kills the process; one at 12500 ms (2500 > 2000) shows
		// the toast again and resets exitTime.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN))
		{

			if ((System.currentTimeMillis() - exitTime) > 2000)
			{
				showToast(getResources().getString(R.string.pressAgain));
				exitTime = System.currentTimeMillis();
			} else
			{
				finishAll();
				android.os.Process.killProcess(android.os.Process.myPid());
				Runtime.getRuntime().gc();

			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private BroadcastReceiver	mBroadcast	= new BroadcastReceiver()
											{
												@Override
												public void onReceive(Context context, Intent intent)
												{
													String action = intent.getAction();
													// With a stored user, a mobile login type fires both
													// password logins, and any other type fires the
													// open_id login. With no user, nothing is sent.
													if ("auto_login".equals(action))
													{
														if (getUserData() != null)
														{
															if ("mobile".equals(getUserData().getLogin_type()))
															{
																Login();
																Login2();
																count = 2;
															} else
															{
																WxLogin();
																count = 1;
															}
														}
													} else if ("user_state".equals(intent.getAction()) && mineFra != null)
													{
														mineFra.onReceive(HomeActivity.this, intent);
													}
												}
											};

	@Override
	public void ReturnQzone()
	{
		// Ignored until the group tab has created its fragment.
		if (groupFra != null)
		{
			groupFra.ReturnQzone();
		}
	}

	@Override
	public void ReturnWchat()
	{
		if (groupFra != null)
		{
			groupFra.ReturnWchat();
		}
	}

	private void adDismiss()
	{
		// The animation plays only while isAnim holds, and visibility is set to GONE immediately
		// in both cases.
		if (isAnim)
		{
			Animation dismiss = AnimationUtils.loadAnimation(this, R.anim.ad_dismiss);
			rl_ad.startAnimation(dismiss);
		}
		rl_ad.setVisibility(View.GONE);
	}

	class Timer extends CountDownTimer
	{

		public Timer(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish()
		{
			adDismiss();
		}

		@Override
		public void onTick(long millisUntilFinished)
		{
			// Shows whole seconds left minus one; for example, 3500 ms left gives 3500/1000 - 1 =
			// 2, so the text reads "2s 跳过".
			tv_pass.setText((millisUntilFinished / 1000) - 1 + "s 跳过");
		}

	}
}
