/*
 * Signs a user in either with phone and password or through WeChat, then stores the returned user
 * and closes. Phone login sends two requests at once, LOGIN and LOGIN2, and onSuccess acts only
 * when the count of outstanding replies reaches zero. WeChat login sends an auth request through
 * the application's API object and receives the resulting code as a local "wx_login" broadcast. It
 * then exchanges the code for an access token, fetches the profile, and sends WX_LOGIN with the
 * openid. The fields username, password, login_type, openid and wx_info carry state between these
 * asynchronous steps, so each step depends on the previous one having filled them.
 */
package com.yk.zph.ui.login;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.yk.zph.BaseInteractActivity;
import com.yk.zph.BuildConfig;
import com.yk.zph.EmptyApplication;
import com.yk.zph.R;
import com.yk.zph.finals.Constants;
import com.yk.zph.finals.InterfaceFinals;
import com.yk.zph.net.BaseAsyncTask;
import com.yk.zph.obj.BaseModel;
import com.yk.zph.obj.UserObj;
import com.yk.zph.obj.WxInfoObj;
import com.yk.zph.util.DeviceUtil;
import com.yk.zph.util.PrefUtil;
import com.yk.zph.widget.CommonTitle;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 用户登录
 */
public class LoginActivity extends BaseInteractActivity implements OnClickListener {

	private EditText et_phone, et_pswd;
	private TextView tv_login, tv_register, tv_find_pswd, tv_msg;
	private ImageView iv_login_wchat, iv_show_pswd;
	private LinearLayout ll_wxlogin;

	private String username = "", password = "";
	private String access_token = "", openid = "", nick_name = "", head_img = "";
	private String login_type = "mobile";
	/**
	 * Replies still expected before the user is stored: onClick sets 2 for the paired phone
	 * requests, and the WX_INFO handler sets 1 for the single WX_LOGIN request.
	 */
	private int count = 2;

	/**
	 * pDialog covers the WeChat flow and netDialog the phone login; both are dismissed when a
	 * login completes and on every failure.
	 */
	private ProgressDialog pDialog, netDialog;
	private UserObj user;
	private WxInfoObj wx_info;

	public LoginActivity() {
		super(R.layout.act_login);
	}

	@Override
	protected void getData() {
		// Registered here and removed in onDestroy; "user_register" closes the screen and
		// "wx_login" carries the WeChat auth code.
		IntentFilter filter = new IntentFilter();
		filter.addAction("user_register");
		filter.addAction("wx_login");
		// 只收本应用发出的广播
		LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcast, filter);
	}

	@Override
	protected void findView() {
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_pswd = (EditText) findViewById(R.id.et_pswd);

		tv_login = (TextView) findViewById(R.id.tv_login);
		tv_login.setOnClickListener(this);
		tv_register = (TextView) findViewById(R.id.tv_register);
		tv_register.setOnClickListener(this);
		tv_find_pswd = (TextView) findViewById(R.id.tv_find_pswd);
		tv_find_pswd.setOnClickListener(this);
		iv_show_pswd = (ImageView) findViewById(R.id.iv_show_pswd);
		iv_show_pswd.setOnClickListener(this);
		iv_login_wchat = (ImageView) findViewById(R.id.iv_login_wchat);
		iv_login_wchat.setOnClickListener(this);
		ll_wxlogin = (LinearLayout) findViewById(R.id.ll_wxlogin);
		pDialog = new ProgressDialog(this);
		pDialog.setCanceledOnTouchOutside(false);
		netDialog = new ProgressDialog(this);
		netDialog.setCanceledOnTouchOutside(false);
	}
	
	@Override
	protected void refreshView() {
		CommonTitle title = new CommonTitle(this);
		title.setTitle("登录");
		String color = PrefUtil.getStringPreferences(this, "title_color");
		title.setTitleColor(color);
		title.setOnLeftListener(new OnClickListener() {
			public void onClick(View v) {
				HideFinish();
			}
		});
		// The WeChat row is shown only for one build's application id; INVISIBLE keeps its space
		// in the layout for other builds.
		if(BuildConfig.APPLICATION_ID.equals("com.zy.zyct")){
			ll_wxlogin.setVisibility(View.VISIBLE);
		}else{
			ll_wxlogin.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case LOGIN://普通登录
		case LOGIN2://登录2
		case WX_LOGIN://微信登录
			// Example: after a phone login tap count is 2; the first of LOGIN/LOGIN2 to succeed
			// brings it to 1 and returns, and the second brings it to 0, so its data becomes the
			// user. If one of the pair fails, count stays at 1 until the next tap resets it.
			count--;
			if(count <= 0){
				pDialog.dismiss();
				netDialog.dismiss();
				user = (UserObj) res.getDatas();
				// For that build, a WeChat account with no username goes to AddWxMsgActivity with
				// the collected WeChat profile instead of being stored.
				if(BuildConfig.APPLICATION_ID.equals("com.zy.zyct") 
						&& user.getUsername() == null){
					startActivity(AddWxMsgActivity.class, wx_info);
				}else {
					// Stores the entered account, password and login type on the user before
					// saving it; for WeChat logins these are whatever checkToLogin last read.
					user.setUser_zh(username);
					user.setPswd(password);
					user.setLogin_type(login_type);
					setUserData(user);
					JPushInterface.setAliasAndTags(LoginActivity.this, user.getUser_id(), null); 
					Intent intent = new Intent();
					// Announces the signed-in state through a system-wide broadcast, unlike the
					// local receiver this screen uses.
					intent.setAction("user_state");  
					intent.putExtra("data", true);
					sendBroadcast(intent);  
					HideFinish();
				}
			}
			break;

		case WX_ACCESS_TOKEN://获取授权凭证
			// A fresh WxInfoObj is started here; the WX_INFO case later adds nickname and avatar
			// to it.
			wx_info = new WxInfoObj();
			access_token = res.getAccess_token();
			openid = res.getOpenid();
			wx_info.setAccess_token(access_token);
			wx_info.setOpenid(openid);
			getWxUserInfo();
			break;

		case WX_INFO://获取用户信息
			// A missing nickname is treated as a failed profile fetch and reported through onFail.
			if(res.getNickname() != null){
				nick_name = res.getNickname();
				head_img = res.getHeadimgurl();
				wx_info.setNickname(nick_name);
				wx_info.setHeadimgurl(head_img);
				count = 1;
				WxLogin();
			} else {
				onFail(res);
			}
			break;
		}
	}

	@Override
	public void onFail(BaseModel res) {
		// Any failing step dismisses both dialogs; login errors show the server message, while
		// WeChat token or profile errors show a fixed text.
		pDialog.dismiss();
		netDialog.dismiss();
		switch (res.getInfCode()) {
		case LOGIN://普通登录
		case LOGIN2://登录2
		case WX_LOGIN://微信登录
			showToast(res.getError_msg());
			break;

		case WX_ACCESS_TOKEN://获取授权凭证
		case WX_INFO://获取用户信息
			showToast("登录失败");
			break;
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_login://登录
			if (checkToLogin()) {
				netDialog.show();
				netDialog.setContentView(R.layout.dia_progress);
				// Reset before sending so both replies are needed; checkToLogin has already copied
				// the fields into username and password.
				count = 2;
				Login();//普通登陆
				Login2();//登陆2
			}
			break;
		case R.id.tv_register:
			startActivity(RegisterActivity.class);
			break;

		case R.id.tv_find_pswd:
			startActivity(FindPswdActivity.class);
			break;
			
		case R.id.iv_show_pswd://是否显示密码
			// The selected state records whether the password is visible; each tap flips it and
			// switches the input type to match.
			if(!iv_show_pswd.isSelected()){
				iv_show_pswd.setSelected(true);
				et_pswd.setInputType(InputType.TYPE_CLASS_TEXT |  
	            				InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			}else{
				iv_show_pswd.setSelected(false);
				et_pswd.setInputType(InputType.TYPE_CLASS_TEXT |  
						InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			break;
			
		case R.id.iv_login_wchat://微信登陆
			// Disabled to block repeated taps; showDialog makes it clickable again once the dialog
			// is up.
			iv_login_wchat.setClickable(false);
			boolean iswxInstall = EmptyApplication.getInstance().api.isWXAppInstalled();  
	        if (!iswxInstall) {  
	        	Toast.makeText(LoginActivity.this, "您还未安装微信客户端！", Toast.LENGTH_SHORT).show();
	        }else{
	        	showDialog();
	        	LoginWx();
	        }
			break;
		}
	}

	/**
	 * 普通登陆
	 *
	 */
	private void Login() {
		login_type = "mobile";
		Type t = UserObj.class;
		BaseAsyncTask<UserObj> task = new BaseAsyncTask<UserObj>(this, 
				t, InterfaceFinals.LOGIN, false);
		HashMap<String, String> params = new HashMap<String, String>();
		// Same parameters as Login2; only the interface constant differs, and both replies feed
		// the shared count in onSuccess.
		params.put("username", this.username);
		params.put("password", this.password);
		task.execute(params);
	}
	
	/**
	 * 登陆2
	 */
	private void Login2() {
		login_type = "mobile";
		Type t = UserObj.class;
		BaseAsyncTask<UserObj> task = new BaseAsyncTask<UserObj>(this, 
				t, InterfaceFinals.LOGIN2, false);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("password", password);
		task.execute(params);
	}
	
	/**
	 * 微信登陆
	 */
	private void WxLogin() {
		login_type = "wx";
		Type t = UserObj.class;
		BaseAsyncTask<UserObj> task = new BaseAsyncTask<UserObj>(this, 
				t, InterfaceFinals.WX_LOGIN, false);
		HashMap<String, String> params = new HashMap<String, String>();
		// Only the openid from the token step is sent; the access token and profile stay in
		// wx_info.
		params.put("open_id", openid);
		task.execute(params);
	}
	
	/**
	 * 获取授权凭证
	 */
	private void getAccess_token(String code){
		Type t = WxInfoObj.class;
		BaseAsyncTask<WxInfoObj> task = new BaseAsyncTask<WxInfoObj>(this, 
				t, InterfaceFinals.WX_ACCESS_TOKEN, false);
		HashMap<String, String> params = new HashMap<String, String>();
		// The task receives two maps: the first carries the endpoint under "url", the second the
		// query parameters for the code exchange.
		params.put("url", "https://api.weixin.qq.com/sns/oauth2/access_token");
		HashMap<String, String> params1 = new HashMap<String, String>();
		params1.put("appid", Constants.APP_ID);
		params1.put("secret", Constants.API_KEY);
		params1.put("code", code);
		params1.put("grant_type", "authorization_code");
		task.execute(params, params1);
	}
	
	/**
	 * 获取用户信息
	 */
	private void getWxUserInfo(){
		Type t = WxInfoObj.class;
		BaseAsyncTask<WxInfoObj> task = new BaseAsyncTask<WxInfoObj>(this, 
				t, InterfaceFinals.WX_INFO, false);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("url", "https://api.weixin.qq.com/sns/userinfo");
		HashMap<String, String> params1 = new HashMap<String, String>();
		// Uses the token and openid saved by the WX_ACCESS_TOKEN case, so it must run after that
		// reply.
		params1.put("access_token", access_token);
		params1.put("openid", openid);
		params1.put("lang", "zh-CN");
		task.execute(params, params1);
	}

	/**
	 * 检查登录是否符合条件
	 */
	private boolean checkToLogin() {
		boolean flag = false;
		username = et_phone.getText().toString();
		password = et_pswd.getText().toString();

		// Checks run in order and report only the first problem: empty account, empty password,
		// then length; e.g. a 31-character password is rejected and a 30-character one passes.
		if (TextUtils.isEmpty(username)) {
			showToast("请输入帐号");
		} else if (TextUtils.isEmpty(password)) {
			showToast("请输入密码");
		} else if(password.length() > 30){
			showToast("请输入30位以内的密码");
		} else {
			flag = true;
		}
		return flag;
	}
	
	//打开微信时的进度弹出框
	private void showDialog(){
		View view = getLayoutInflater().inflate(R.layout.view_download_img, null);
		LinearLayout ll_view = (LinearLayout) view.findViewById(R.id.ll_view);
		// tv_msg is assigned only here; the wx_login receiver writes to it, so that branch relies
		// on this method having run first.
		tv_msg = (TextView) view.findViewById(R.id.tv_msg);
		tv_msg.setText("正在打开微信...");
		LayoutParams lp = ll_view.getLayoutParams();
		// Gives the dialog content a square size of dim300 on each side.
		lp.width = (int) getResources().getDimension(R.dimen.dim300);
		lp.height = (int) getResources().getDimension(R.dimen.dim300);
		ll_view.setLayoutParams(lp);
		
		pDialog.show();
		pDialog.setContentView(view);
		iv_login_wchat.setClickable(true);
	}
	
	private void LoginWx(){
		SendAuth.Req req = new SendAuth.Req();  
		// Requests the profile scope so the later userinfo call can return nickname and avatar.
		req.scope = "snsapi_userinfo";  
		req.state = "dkws_wx_login";  
		EmptyApplication.getInstance().api.sendReq(req); 
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Coming back from the WeChat app resumes this screen and dismisses the opening dialog;
		// the wx_login receiver shows it again for the token steps.
		pDialog.dismiss();
	}

	/**
	 * 返回按钮
	 */
	@Override
	public void onBackPressed() {
		HideFinish();
	}

	/**
	 * 自定义隐藏键盘finish界面
	 */
	private void HideFinish() {
		DeviceUtil.hideKeyboard(this, et_phone);// 隐藏软键盘
		DeviceUtil.hideKeyboard(this, et_pswd);// 隐藏软键盘
		// Shared exit for back, the title button, registration and a completed login; it always
		// reports RESULT_OK.
		setResult(RESULT_OK);
		finish();
	}
	
	private BroadcastReceiver mBroadcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("user_register".equals(action)){
				HideFinish();
			}else if("wx_login".equals(action)){
				// The code from the WeChat auth result starts the token exchange.
				String code = intent.getStringExtra("code");
				pDialog.show();
				tv_msg.setText("登录中...");
				getAccess_token(code);
			}
		}
	};

	@Override
	protected void onDestroy() {
		// 注销广播
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcast);
		super.onDestroy();
	}
}
