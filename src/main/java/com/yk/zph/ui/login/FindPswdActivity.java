/*
 * Resets a forgotten password in two steps within one screen. The first panel (ll_getcode) takes
 * the phone number and code: tv_getcode requests a code for the phone, and tv_next, once
 * checkInfo(true) passes, hides that panel and shows ll_change for the new password. tv_check
 * validates the password, and findPswd then sends phone, code and password together with a site id
 * read from a string resource; success closes the screen. Back navigation from the second panel
 * returns to the first, and from the first it closes the screen.
 */
package com.yk.zph.ui.login;

import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yk.zph.BaseInteractActivity;
import com.yk.zph.BuildConfig;
import com.yk.zph.EmptyApplication;
import com.yk.zph.R;
import com.yk.zph.finals.InterfaceFinals;
import com.yk.zph.net.BaseAsyncTask;
import com.yk.zph.obj.BaseModel;
import com.yk.zph.obj.UserObj;
import com.yk.zph.util.DeviceUtil;
import com.yk.zph.util.PrefUtil;
import com.yk.zph.widget.CommonTitle;

import java.util.HashMap;

public class FindPswdActivity extends BaseInteractActivity implements View.OnClickListener { // 忘记密码

    private EditText et_code;
    private EditText et_phone;
    private EditText et_pswd;
    private ImageView iv_show_pswd;
    private LinearLayout ll_change;
    private LinearLayout ll_getcode;
    private TextView tv_check;
    private TextView tv_getcode;
    private TextView tv_next;

    private TimeCount timer;

    /**
     * These are filled by checkInfo and the tv_check handler just before each request, and are
     * null until then.
     */
    private String mobile;
    private String password;
    private String mobile_code;

    public FindPswdActivity() {
        super(R.layout.act_find_pswd);
    }

    /**
     * No intent extras are read; every value comes from the inputs.
     */
    @Override
    protected void getData() {

    }

    private void findPswd() {
        BaseAsyncTask<UserObj> task = new BaseAsyncTask<UserObj>(this, UserObj.class,
                InterfaceFinals.FIND_PSWD);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("password", password);
        params.put("mobile_code", mobile_code);
        // tv_next only checks that the code is non-empty, so this request is where the code and
        // the new password reach the server together.
        params.put("v_site_id", EmptyApplication.getInstance().getString(R.string.site_id));
        task.execute(params);
    }

    private void getCode() {
        BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, Object.class,
                InterfaceFinals.GET_CODE_HAS_NUM);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        // Uses the same site id as findPswd, taken from the R.string.site_id resource.
        params.put("v_site_id", EmptyApplication.getInstance().getString(R.string.site_id));
        task.execute(params);
    }

    @Override
    protected void findView() {
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        et_pswd = (EditText) findViewById(R.id.et_pswd);
        tv_getcode = (TextView) findViewById(R.id.tv_getcode);
        tv_getcode.setOnClickListener(this);
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_next.setOnClickListener(this);
        tv_check = (TextView) findViewById(R.id.tv_check);
        tv_check.setOnClickListener(this);
        iv_show_pswd = (ImageView) findViewById(R.id.iv_show_pswd);
        iv_show_pswd.setOnClickListener(this);
        ll_getcode = (LinearLayout) findViewById(R.id.ll_getcode);
        ll_change = (LinearLayout) findViewById(R.id.ll_change);

        // A 60-second countdown with one-second ticks keeps tv_getcode disabled after a code is
        // sent.
        timer = new TimeCount(60000, 1000);
    }

    @Override
    protected void refreshView() {
        CommonTitle title = new CommonTitle(this);
        title.setTitle("找回密码");
        String color = PrefUtil.getStringPreferences(this, "title_color");
        title.setTitleColor(color);
        title.setOnLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isShown is true only while the first panel is visible, so this closes the screen
                // from step one and steps back from step two, matching onBackPressed.
                if (ll_getcode.isShown()) {
                    HideFinish();
                } else {
                    ll_getcode.setVisibility(View.VISIBLE);
                    ll_change.setVisibility(View.GONE);
                }
            }
        });
        // Only builds with this application id label the password field as a new password.
        if (BuildConfig.APPLICATION_ID.equals("com.yk.dishini")){
            et_pswd.setHint("新密码");
        }
    }

    @Override
    public void onSuccess(BaseModel res) { // 成功

        switch (res.getInfCode()) {

            case GET_CODE_HAS_NUM: // 获取验证码
                showToast("验证码已发送至您的手机");
                tv_getcode.setSelected(true);
                // The button stays disabled until TimeCount.onFinish re-enables it.
                tv_getcode.setClickable(false);
                timer.start();
                break;

            case FIND_PSWD: // 忘记密码
                showToast("找回密码成功");
                // The reset succeeded, so the screen closes right away after hiding the keyboard.
                HideFinish();
                break;

        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.iv_show_pswd: // 密码显示或隐藏
                if (iv_show_pswd.isSelected()) {
                    iv_show_pswd.setSelected(false);
                    et_pswd.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    iv_show_pswd.setSelected(true);
                    et_pswd.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;

            case R.id.tv_getcode: // 获取验证码
                if (checkInfo(false)) {
                    getCode();
                }
                break;

            case R.id.tv_next: // 下一步
                // The phone and code are only checked locally here; no request is made before the
                // panels switch.
                if (checkInfo(true)) {
                    ll_getcode.setVisibility(View.GONE);
                    ll_change.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.tv_check: // 确认修改密码
                // The phone and code still come from the last checkInfo(true) call, made by
                // tv_next.
                password = et_pswd.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    showToast("请输入密码");
                } else if (password.length() > 30) {
                    showToast("请输入30位以内的密码");
                } else {
                    findPswd();
                }
                break;

        }

    }

    /**
     * checkCode false (code request) checks only the phone: non-empty, exactly 11 characters.
     * true also requires a non-empty code. The password is not read here.
     */
    private boolean checkInfo(boolean checkCode) {

        boolean result = false;

        mobile = et_phone.getText().toString();
        mobile_code = et_code.getText().toString();

        if (TextUtils.isEmpty(mobile)) {
            showToast("请输入手机号");
        } else if (mobile.length() != 11) {
            showToast("请输入11位手机号");
        } else if (checkCode) {
            if (TextUtils.isEmpty(mobile_code)) {
                showToast("请输入验证码");
            } else {
                result = true;
            }
        } else {
            result = true;
        }
        return result;
    }

    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tv_getcode.setSelected(false);
            tv_getcode.setClickable(true);
            tv_getcode.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left, rounded down: 42500 ms shows "42秒".
            tv_getcode.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    @Override
    public void onBackPressed() {

        // From step two, back only returns to step one.
        if (ll_getcode.isShown()) {
            HideFinish();
        } else {
            ll_getcode.setVisibility(View.VISIBLE);
            ll_change.setVisibility(View.GONE);
        }

    }

    /**
     * Hides the keyboard for each of the three inputs, then finishes.
     */
    private void HideFinish(){

        DeviceUtil.hideKeyboard(FindPswdActivity.this,et_phone);
        DeviceUtil.hideKeyboard(FindPswdActivity.this,et_code);
        DeviceUtil.hideKeyboard(FindPswdActivity.this,et_pswd);
        finish();
    }

    /**
     * Cancelling stops pending ticks from touching tv_getcode after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        // 停止倒计时
        timer.cancel();
        super.onDestroy();
    }

}
