/*
 * Completes sign-in for a wx account whose openid, nickname and head image come from a WxInfoObj
 * passed as the "data" extra. It does this either by registering a new phone account or by binding
 * an existing one. The isBind flag selects the mode: false shows the verification-code row and
 * submits through addInfo, while true hides that row and submits through BindUser. A failed
 * register or code request whose is_succ is "-1" offers a dialog that switches to bind mode, and
 * back navigation switches back. checkInfo copies the three inputs into fields before any request,
 * so each request and the success handler use what it last read.
 */
package com.yk.zph.ui.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.yk.zph.BaseInteractActivity;
import com.yk.zph.R;
import com.yk.zph.finals.InterfaceFinals;
import com.yk.zph.net.BaseAsyncTask;
import com.yk.zph.obj.BaseModel;
import com.yk.zph.obj.UserObj;
import com.yk.zph.obj.WxInfoObj;
import com.yk.zph.util.DeviceUtil;
import com.yk.zph.util.PrefUtil;
import com.yk.zph.widget.CommonTitle;

import java.util.HashMap;

public class AddWxMsgActivity extends BaseInteractActivity implements View.OnClickListener { // 新增微信账号

    private CommonTitle title;
    private EditText et_code;
    private EditText et_phone;
    private EditText et_pswd;
    private ImageView iv_check;
    private ImageView iv_show_pswd;
    private TextView tv_getcode;
    private TextView tv_ok;
    private LinearLayout ll_code;

    private String head_img;
    /**
     * These start empty rather than null; checkInfo overwrites them from the inputs before each
     * request.
     */
    private String mobile = "";
    private String mobile_code = "";
    private String nickname;
    private String open_id;
    private String password = "";

    /**
     * false means register a new account with a code; true means bind an existing account, with
     * the code row hidden. The title back button and onBackPressed reset it to false.
     */
    private boolean isBind = false;

    private TimeCount timer;

    private WxInfoObj wx_info;

    public AddWxMsgActivity() {
        super(R.layout.act_addwxmsg);
    }

    @Override
    protected void getData() {
        // The "data" extra must hold a WxInfoObj; its openid, nickname and head image URL are sent
        // unchanged with both register and bind.
        wx_info = (WxInfoObj) getIntent().getSerializableExtra("data");
        open_id = wx_info.getOpenid();
        nickname = wx_info.getNickname();
        head_img = wx_info.getHeadimgurl();
    }

    private void getCode() {
        BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, Object.class,
                InterfaceFinals.GET_CODE_NO_NUM);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        task.execute(params);
    }

    private void addInfo() {
        BaseAsyncTask<UserObj> task = new BaseAsyncTask<UserObj>(this, UserObj.class,
                InterfaceFinals.WX_REGISTER);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("password", password);
        params.put("mobile_code", mobile_code);
        params.put("open_id", open_id);
        params.put("nickname", nickname);
        params.put("head_img", head_img);
        task.execute(params);
    }

    /**
     * Bind mode sends the phone number as "username" and sends no verification code, unlike
     * addInfo.
     */
    private void BindUser() {
        BaseAsyncTask<UserObj> task = new BaseAsyncTask<UserObj>(this, UserObj.class,
                InterfaceFinals.WX_BIND);
        HashMap<String, String> params = new HashMap<>();
        params.put("username", mobile);
        params.put("password", password);
        params.put("open_id", open_id);
        params.put("nickname", nickname);
        params.put("head_img", head_img);
        task.execute(params);
    }

    @Override
    protected void findView() {
        et_phone = findViewById(R.id.et_phone);
        et_code = findViewById(R.id.et_code);
        et_pswd = findViewById(R.id.et_pswd);
        tv_getcode = findViewById(R.id.tv_getcode);
        tv_getcode.setOnClickListener(this);
        tv_ok = findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(this);
        iv_show_pswd = findViewById(R.id.iv_show_pswd);
        iv_show_pswd.setOnClickListener(this);
        iv_check = findViewById(R.id.iv_check);
        ll_code = findViewById(R.id.ll_code);

        // A 60-second countdown with one-second ticks keeps the code button disabled after a code
        // has been sent.
        timer = new TimeCount(60000, 1000);
    }

    @Override
    protected void refreshView() {
        title = new CommonTitle(this);
        title.setTitle("补全用户信息");
        String color = PrefUtil.getStringPreferences(this, "title_color");
        title.setTitleColor(color);
        // Same handling as onBackPressed: the first press leaves bind mode, and the screen closes
        // only from register mode.
        title.setOnLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBind) {
                    ll_code.setVisibility(View.VISIBLE);
                    title.setTitle("补全用户信息");
                    tv_ok.setText("提交");
                    isBind = false;
                } else {
                    HideFinish();
                }
            }
        });
    }

    @Override
    public void onSuccess(BaseModel res) {

        // Register and bind share one path because both return a UserObj.
        switch (res.getInfCode()) { // 成功

            case WX_REGISTER: // 新增并绑定
            case WX_BIND: // 绑定账号
                UserObj user = (UserObj) res.getDatas();
                // The password is the value checkInfo read before submitting; it is attached,
                // along with login type "wx", before the user is stored.
                user.setPswd(password);
                user.setLogin_type("wx");
                setUserData(user);

                // The user id is registered as the push alias, with no tags.
                JPushInterface.setAliasAndTags(this, user.getUser_id(), null);

                // Login is announced three ways: a local "user_register" broadcast, plus
                // system-wide "user_state" and "refresh_home" broadcasts that each carry true.
                Intent intent_register = new Intent();
                intent_register.setAction("user_register");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent_register);

                Intent intent_state = new Intent();
                intent_state.setAction("user_state");
                intent_state.putExtra("data", true);
                sendBroadcast(intent_state);

                Intent intent_home = new Intent();
                intent_home.setAction("refresh_home");
                intent_home.putExtra("data", true);
                sendBroadcast(intent_home);

                // Closing waits 500 ms after the broadcasts are sent.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        HideFinish();
                    }
                }, 500);
                break;

            case GET_CODE_NO_NUM: // 获取验证码
                showToast("验证码已发送到您的手机!");
                // The button stays disabled until TimeCount.onFinish re-enables it about 60
                // seconds later.
                tv_getcode.setSelected(true);
                tv_getcode.setClickable(false);
                timer.start();
                break;

        }

    }

    @Override
    public void onFail(BaseModel res) {
        if (res!=null){
            super.onFail(res);

            // Only register and code-request failures lead to the bind offer; a failed bind gets
            // just the base-class handling above.
            switch (res.getInfCode()){
                case WX_REGISTER: //新增微信用户并绑定
                case GET_CODE_NO_NUM: //获取绑定验证码
                    if ("-1".equals(res.getIs_succ())&&res.getIs_succ()!=null){

                        new AlertDialog
                                .Builder(this)
                                .setMessage("该手机号已注册，是否立即绑定？")
                                .setPositiveButton("确认",new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int which) {
                                        ll_code.setVisibility(View.GONE);
                                        title.setTitle("绑定已有账号");
                                        tv_ok.setText("确定");
                                        // From here on, tv_ok submits BindUser and checkInfo no
                                        // longer requires a code.
                                        isBind = true;
                                    }
                                }).setNegativeButton("取消",
                                new DialogInterface.OnClickListener()
                                {
                                    // Cancelling leaves the screen in register mode.
                                    public void onClick(DialogInterface dialog, int which)
                                    {

                                    }
                                }).show();

                    }
                    break;
            }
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
                // false means only the phone is checked before a code is requested.
                if (checkInfo(false)) {
                    getCode();
                }
                break;

            case R.id.tv_ok: // 提交
                if (checkInfo(true)) {
                    if (isBind) { // 绑定已有账号
                        BindUser();
                    } else {
                        addInfo(); // 直接注册
                    }
                }

                break;

        }

    }

    /**
     * With isRegister false, only the phone is checked: it must be non-empty and exactly 11
     * characters long (length only, not digits). With true, a code is also required unless isBind
     * is set, and the password must be non-empty and at most 30 characters. The first failing
     * check shows a toast and returns false; the fields are overwritten even then.
     */
    private boolean checkInfo(boolean isRegister) {

        boolean result = false;

        mobile = et_phone.getText().toString();
        password = et_pswd.getText().toString();
        mobile_code = et_code.getText().toString();

        if (TextUtils.isEmpty(mobile)) {
            showToast("请输入手机号");
        } else if (mobile.length() != 11) {
            showToast("请输入11位手机号");
        } else if (isRegister) {
            if (TextUtils.isEmpty(mobile_code) && !isBind) {
                showToast("请输入验证码");
            } else if (TextUtils.isEmpty(password)) {
                showToast("请输入密码");
            } else if (password.length() > 30) {
                showToast("请输入30位以内的密码");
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
            // Integer division drops the remainder: 42500 ms left shows "42秒".
            tv_getcode.setText(millisUntilFinished / 1000 + "秒");
        }

    }

    @Override
    public void onBackPressed() {
        if (isBind) {
            ll_code.setVisibility(View.VISIBLE);
            title.setTitle("补全用户信息");
            tv_ok.setText("提交");
            isBind = false;
        } else {
            HideFinish();
        }
    }

    /**
     * Hides the keyboard for each of the three inputs before finishing.
     */
    private void HideFinish() {

        DeviceUtil.hideKeyboard(AddWxMsgActivity.this, et_phone);
        DeviceUtil.hideKeyboard(AddWxMsgActivity.this, et_code);
        DeviceUtil.hideKeyboard(AddWxMsgActivity.this, et_pswd);
        finish();
    }

    /**
     * Cancelling stops pending ticks from updating the code button after the activity is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        // 停止倒计时
        timer.cancel();
        super.onDestroy();
    }

}
