/*
 * Collects a feedback text and a phone/QQ contact and sends them as the REQUEST interface call.
 * The title bar's right button checks the input and login state before calling requst. onSuccess
 * then thanks the user and closes the screen through HideFinish, which the back arrow and back key
 * also use.
 */
package com.yk.zph.ui.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.yk.zph.BaseInteractActivity;
import com.yk.zph.R;
import com.yk.zph.finals.InterfaceFinals;
import com.yk.zph.net.BaseAsyncTask;
import com.yk.zph.obj.BaseModel;
import com.yk.zph.ui.login.LoginActivity;
import com.yk.zph.util.DeviceUtil;
import com.yk.zph.util.PrefUtil;
import com.yk.zph.widget.CommonTitle;

import java.util.HashMap;

/**
 * 意见
 *
 */
public class RequstActivity extends BaseInteractActivity {

	private EditText et_content,et_phone_qq;
	
	/**
	 * These are trimmed copies of the fields, taken on each submit click and read by requst.
	 */
	private String content,phone_qq;
	public RequstActivity() {
		super(R.layout.act_requst);
	}
	@Override
	protected void getData() {
	
	}
	
	/**
	 * The body comes from content and phone_qq, so this must run only after the click handler has
	 * filled them.
	 */
	private void requst(){
		BaseAsyncTask<Object>mTask = new BaseAsyncTask<Object>(this, Object.class, InterfaceFinals.REQUEST);
		HashMap<String, String> mParams = new HashMap<String, String>();
		mParams.put("content", content);
		mParams.put("qq", phone_qq);
		
		mTask.execute(mParams);
	}
	
	@Override
	protected void findView() {
		et_content = (EditText) findViewById(R.id.et_content);
		et_phone_qq = (EditText) findViewById(R.id.et_phone_qq);
	}

	@Override
	protected void refreshView() {
		CommonTitle mCommonTitle = new CommonTitle(this);
		mCommonTitle.setTitle("问题反馈");
		String title_color = PrefUtil.getStringPreferences(this, "title_color");
		mCommonTitle.setTitleColor(title_color);
		mCommonTitle.setOnLeftListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HideFinish();
			}
		});
		
		mCommonTitle.setOnRightListener("提交", new View.OnClickListener() {
			public void onClick(View v) {
				// Trimming first means input of only spaces counts as empty and is rejected below.
				content = et_content.getText().toString().trim();
				phone_qq = et_phone_qq.getText().toString().trim();
				if(TextUtils.isEmpty(content)){
					showToast("请输入您的反馈");
					return;
				}
				if(TextUtils.isEmpty(phone_qq)){
					showToast("请输入您的QQ号");
					return;
				}
				// This check comes after the field checks, so input errors show before the login
				// redirect.
				if(getUserData() == null){
					startActivity(LoginActivity.class);
					return;
				}
				requst();
			}
		});
	
	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		
		case REQUEST:
			showToast("感谢您的反馈");
			HideFinish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		HideFinish();
	}
	
	/**
	 * Both keyboards are hidden before finish, so the keyboard does not stay over the previous
	 * screen.
	 */
	private void HideFinish(){
		DeviceUtil.hideKeyboard(this, et_content);
		DeviceUtil.hideKeyboard(this, et_phone_qq);
		finish();
	}

}
