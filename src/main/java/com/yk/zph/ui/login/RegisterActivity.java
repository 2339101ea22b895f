/*
 * Runs the sign-up screen: it checks the phone, SMS code and password fields, asks the server for
 * a code, and registers the account. After a successful register it logs in with the same phone
 * and password, broadcasts the new login state and closes itself. Server replies arrive in
 * onSuccess or onFail, keyed by interface code, so each request method only builds its parameters
 * and the reply handling lives in one switch. A province/city/district picker is filled from the
 * bundled city.json asset. Its three wheels share the model, province_list and the two static
 * lists, which are refilled whenever a higher wheel changes.
 */
package com.yk.zph.ui.login;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.yk.zph.BaseInteractActivity;
import com.yk.zph.BuildConfig;
import com.yk.zph.EmptyApplication;
import com.yk.zph.R;
import com.yk.zph.adapter.ArrayWheelAdapter;
import com.yk.zph.finals.InterfaceFinals;
import com.yk.zph.net.BaseAsyncTask;
import com.yk.zph.obj.AreaModel;
import com.yk.zph.obj.BaseModel;
import com.yk.zph.obj.CityModel;
import com.yk.zph.obj.DDModel;
import com.yk.zph.obj.UserObj;
import com.yk.zph.obj.UserProtocolObj;
import com.yk.zph.util.DeviceUtil;
import com.yk.zph.util.DialogUtil;
import com.yk.zph.util.FileUtil;
import com.yk.zph.util.PrefUtil;
import com.yk.zph.widget.CommonTitle;
import com.yk.zph.widget.pickerview.lib.WheelView;
import com.yk.zph.widget.pickerview.listener.OnItemSelectedListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseInteractActivity implements View.OnClickListener {
    private EditText et_phone, et_code, et_pswd, et_recommended;
    private ImageView iv_show_pswd, iv_check;
    private LinearLayout ll_check, ll_area;
    private TextView tv_getcode, tv_protocol, tv_register, tv_area, tv_area_hint;
    private ProgressDialog netDialog;
    private TimeCount timer;
    private Dialog placeDialog;
    private WheelView wv_province, wv_city, wv_area;
    private CityModel model;
    private String provinceName, cityName, mAreaName;
    private String mobile = "", password = "", mobile_code = "";
    private String user_protocol;
    private String province_id = "", city_id = "";
    private int type =-1;
    private boolean flag = true;
    /**
     * Static, so every instance of this activity shares these two lists; each refill clears them
     * first, and the wheel adapters are built over these same lists.
     */
    private static ArrayList<DDModel> city_list = new ArrayList<DDModel>();
    private static ArrayList<DDModel> couny_list = new ArrayList<DDModel>();
    private ArrayList<DDModel> province_list = new ArrayList<DDModel>();

    public RegisterActivity() {
        super(R.layout.act_register);
    }

    @Override
    protected void getData() {
        getUserProtocol();
    }

    @Override
    protected void findView() {
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        et_pswd = (EditText) findViewById(R.id.et_pswd);
        et_recommended = (EditText) findViewById(R.id.et_recommended);
        tv_getcode = (TextView) findViewById(R.id.tv_getcode);
        tv_getcode.setOnClickListener(this);
        tv_protocol = (TextView) findViewById(R.id.tv_protocol);
        tv_protocol.setOnClickListener(this);
        tv_register = (TextView) findViewById(R.id.tv_register);
        tv_register.setOnClickListener(this);
        iv_show_pswd = (ImageView) findViewById(R.id.iv_show_pswd);
        iv_show_pswd.setOnClickListener(this);
        iv_check = (ImageView) findViewById(R.id.iv_check);
        ll_check = (LinearLayout) findViewById(R.id.ll_check);
        ll_check.setOnClickListener(this);
        ll_area = (LinearLayout) findViewById(R.id.ll_area);
        ll_area.setOnClickListener(this);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_area_hint = (TextView) findViewById(R.id.tv_area_hint);

        // A 60 second countdown with one tick per second, used to block repeat code requests after
        // a code is sent.
        timer = new TimeCount(60000, 1000);

        // Empty arguments select the default province and city, so the picker lists hold data
        // before the dialog is first opened.
        getAddressinfo("", "");
    }

    @Override
    protected void refreshView() {
        CommonTitle title = new CommonTitle(this);
        title.setTitle("注册");
        // The title colour is read from a stored preference rather than fixed in the layout.
        String color = PrefUtil.getStringPreferences(this, "title_color");
        title.setTitleColor(color);
        title.setOnLeftListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HideFinish();
            }
        });
        ll_check.setSelected(true);
        netDialog = new ProgressDialog(this);
        netDialog.setCanceledOnTouchOutside(false);

        // The area row is always shown for the com.yk.chl build; for any other build it depends on
        // the stored "isarea" flag, which defaults to false.
        Boolean isarea = PrefUtil.getBooleanPreferences(this, "isarea", false);
        if (BuildConfig.APPLICATION_ID.equals("com.yk.chl")) {
            ll_area.setVisibility(View.VISIBLE);
        } else {
            if (isarea) {
                ll_area.setVisibility(View.VISIBLE);
            } else {
                ll_area.setVisibility(View.GONE);
            }
        }

        if (BuildConfig.APPLICATION_ID.equals("com.yk.dishini")) {
            et_pswd.setHint("自设密码");
        }
        // The referral field shows only when the stored "is_recommend" flag is true, which
        // defaults to false; when hidden, its empty text still goes out as distribution_no.
        Boolean is_recommend = PrefUtil.getBooleanPreferences(this, "is_recommend", false);
        if (is_recommend) {
            et_recommended.setVisibility(View.VISIBLE);
        } else {
            et_recommended.setVisibility(View.GONE);
        }

    }

    @Override
    public void onFail(BaseModel res) {
        // Dismissing here covers the progress dialog shown for registration, whatever request
        // failed.
        netDialog.dismiss();
        // A failed protocol fetch is silent: the base class error handling runs for every other
        // interface code.
        if (!InterfaceFinals.USER_PROCOTOL.equals(res.getInfCode())) {
            super.onFail(res);
        }
    }

    @Override
    public void onSuccess(BaseModel res) {
        switch (res.getInfCode()) {
            case REGISTER:
                // The returned user is filled in with values the client already holds (the typed
                // password and the picked area names) before being saved, so later code can read
                // them from the stored user data.
                UserObj user = (UserObj) res.getDatas();
                user.setUser_zh(user.getUsername());
                user.setPswd(password);
                user.setLogin_type("mobile");
                user.setProvince(provinceName);
                user.setCity(cityName);
                user.setArea(mAreaName);
                setUserData(user);
                Log.d("123123", "123" + getUserData().getProvince() + getUserData().getCity() + getUserData().getArea());
                // 重新设备别名
                JPushInterface.setAliasAndTags(this, user.getUser_id(), null);
                // Registration alone does not end the flow; a second request logs in with the same
                // credentials, and the screen closes only when that reply arrives.
                Login2();
                break;
            case LOGIN2:
                netDialog.dismiss();
                Intent intent_register = new Intent();
                intent_register.setAction("user_register");
                // The register notice goes through LocalBroadcastManager, but user_state and
                // refresh_home go out as ordinary broadcasts. Each receiver must listen on the
                // matching channel.
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent_register);
                Intent intent_state = new Intent();
                intent_state.setAction("user_state");
                intent_state.putExtra("data", true);
                sendBroadcast(intent_state);
                Intent intent_home = new Intent();
                intent_home.setAction("refresh_home");
                intent_home.putExtra("data", true);
                sendBroadcast(intent_home);
                // The 500 ms delay gives the broadcasts a moment before the activity finishes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        HideFinish();
                    }
                }, 500);

                break;
            case GET_CODE_NO_NUM:
                showToast("验证码已发送至您的手机");
                // The button stays selected and unclickable until TimeCount.onFinish restores it
                // 60 seconds later.
                tv_getcode.setSelected(true);
                tv_getcode.setClickable(false);
                timer.start();
                break;
            case USER_PROCOTOL:
                UserProtocolObj obj = (UserProtocolObj) res.getDatas();
                // Stays null until this reply arrives, so opening the protocol screen earlier
                // passes null.
                user_protocol = obj.getUser_agreement();
                break;
            default:

                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_show_pswd:
                // The selected state of the eye icon tracks whether the password is shown. Each
                // tap flips it and switches the input type between masked and visible.
                if (iv_show_pswd.isSelected()) {
                    iv_show_pswd.setSelected(false);
                    et_pswd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    iv_show_pswd.setSelected(true);
                    et_pswd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
            case R.id.ll_area:
                showPlaceDialog();
                break;
            case R.id.ll_check:
                // Only iv_check's selected state counts as agreement in checkInfo; tapping the row
                // toggles it.
                iv_check.setSelected(iv_check.isSelected() ? false : true);
                break;
            case R.id.tv_getcode:
                // With false, only the phone number is checked, so a code can be requested before
                // the other fields are filled.
                if (checkInfo(false)) {
                    getCode();
                }
                break;
            case R.id.tv_protocol:
                startActivity(ProtocolActivity.class, user_protocol);
                break;
            case R.id.tv_register:
                if (checkInfo(true)) {
                    netDialog.show();
                    // The dialog's layout is replaced after show(), so the custom progress view
                    // shows instead of the default one.
                    netDialog.setContentView(R.layout.dia_progress);
                    Register();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends the fields that checkInfo just copied into mobile, mobile_code and password. Call it
     * only after checkInfo(true) succeeds, or stale or empty values go out.
     */
    private void Register() {
        Type t = UserObj.class;
        BaseAsyncTask<UserObj> task = new BaseAsyncTask<UserObj>(this, t,
                InterfaceFinals.REGISTER, false);
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("mobile_code", mobile_code);
        params.put("password", password);
        params.put("v_site_id", EmptyApplication.getInstance().getString(R.string.site_id));
        params.put("distribution_no", nullToEmpty(et_recommended.getText().toString()));

        // Area names are only set by the picker's confirm button; until then nullToEmpty sends
        // empty strings.
        params.put("province", nullToEmpty(provinceName));
        params.put("city", nullToEmpty(cityName));
        params.put("district", nullToEmpty(mAreaName));
        // Only the com.yk.chl build sends numeric ids. They are filled only by onActivityResult,
        // so they stay "" if that never ran.
        if (BuildConfig.APPLICATION_ID.equals("com.yk.chl")) {
            params.put("province_id", province_id);
            params.put("city_id", city_id);
        }
        task.execute(params);
    }

    /**
     * Logs in with the phone number as username and the password just registered. Its reply is
     * handled under LOGIN2 in onSuccess.
     */
    private void Login2() {
        Type t = UserObj.class;
        BaseAsyncTask<UserObj> task = new BaseAsyncTask<UserObj>(this, t,
                InterfaceFinals.LOGIN2, false);
        HashMap<String, String> params = new HashMap<>();
        params.put("username", mobile);
        params.put("password", password);
        task.execute(params);
    }

    private void getCode() {
        Type t = Object.class;
        // Unlike the other requests, this one uses the three-argument BaseAsyncTask constructor;
        // the reply body is not read, only the GET_CODE_NO_NUM case is.
        BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t,
                InterfaceFinals.GET_CODE_NO_NUM);
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("v_site_id", EmptyApplication.getInstance().getString(R.string.site_id));
        task.execute(params);
    }

    private void getUserProtocol() {
        Type t = UserProtocolObj.class;
        BaseAsyncTask<UserProtocolObj> task = new BaseAsyncTask<UserProtocolObj>(
                this, t, InterfaceFinals.USER_PROCOTOL, false);
        HashMap<String, String> params = new HashMap<>();
        params.put("v_site_id", EmptyApplication.getInstance().getString(R.string.site_id));
        task.execute(params);
    }

    /**
     * 获取地址库
     */
    private void getAddressinfo(String provn, String cityn) {
        try {
            String area_strs = FileUtil.readAssets(this, "city.json");
            Gson mGson = new Gson();
            model = mGson.fromJson(area_strs, CityModel.class);
            province_list.clear();
            province_list.addAll(model.getProvince());

            DDModel ddProvince = new DDModel();
            // Both names must be non-empty to be used; if only one is given, both fall back to the
            // defaults.
            if (!TextUtils.isEmpty(provn) && !TextUtils.isEmpty(cityn)) {
                ddProvince.setAreaname(provn);
            } else {
                ddProvince.setAreaname("浙江省");
            }
            // indexOf finds the province through DDModel.equals, using a probe with only the name
            // set. An unknown name gives -1, get(-1) throws, and the catch block rebuilds
            // everything from the defaults.
            String provinceid = province_list.get(
                    province_list.indexOf(ddProvince)).getAreaid();
            // Cities are grouped by parent id, so an AreaModel with only pid set is used as the
            // indexOf probe into model.getCity().
            AreaModel city = new AreaModel();
            city.setPid(provinceid);
            city_list.clear();
            city_list.addAll(model.getCity()
                    .get(model.getCity().indexOf(city)).getList());

            DDModel ddCity = new DDModel();
            if (!TextUtils.isEmpty(provn) && !TextUtils.isEmpty(cityn)) {
                ddCity.setAreaname(cityn);
            } else {
                ddCity.setAreaname("杭州市");
            }
            String cityid = city_list.get(city_list.indexOf(ddCity))
                    .getAreaid();
            AreaModel area = new AreaModel();
            area.setPid(cityid);
            couny_list.clear();
            couny_list.addAll(model.getArea()
                    .get(model.getArea().indexOf(area)).getList());

            // A leading "不限" entry is dropped, so the district wheel offers only real districts.
            // An empty district list makes get(0) throw here.
            if("不限".equals(couny_list.get(0).getAreaname())){
                couny_list.remove(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Repeats the same chain with the default province and city names. This block has no
            // guard, so if the defaults are missing too, its exception goes to the caller.
            String area_strs = FileUtil.readAssets(this, "city.json");
            Gson mGson = new Gson();
            model = mGson.fromJson(area_strs, CityModel.class);
            province_list.clear();
            province_list.addAll(model.getProvince());

            DDModel ddProvince = new DDModel();
            ddProvince.setAreaname("浙江省");
            String provinceid = province_list.get(
                    province_list.indexOf(ddProvince)).getAreaid();
            AreaModel city = new AreaModel();
            city.setPid(provinceid);
            city_list.clear();
            city_list.addAll(model.getCity()
                    .get(model.getCity().indexOf(city)).getList());

            DDModel ddCity = new DDModel();
            ddCity.setAreaname("杭州市");
            String cityid = city_list.get(city_list.indexOf(ddCity))
                    .getAreaid();
            AreaModel area = new AreaModel();
            area.setPid(cityid);
            couny_list.clear();
            couny_list.addAll(model.getArea()
                    .get(model.getArea().indexOf(area)).getList());

            if("不限".equals(couny_list.get(0).getAreaname())){
                couny_list.remove(0);
            }
        }

    }


    /**
     * Copies the three text fields into the matching fields first, so Register, Login2 and getCode
     * read what was on screen at validation time. Only the first failed check shows a toast. For
     * example, an empty code with an empty password reports only the code.
     */
    private boolean checkInfo(boolean isRegister) {
        mobile = et_phone.getText().toString();
        password = et_pswd.getText().toString();
        mobile_code = et_code.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            showToast("请输入手机号");
        } else if (mobile.length() != 11) {
            showToast("请输入11位手机号");
        } else {
            if (isRegister) {
                if (TextUtils.isEmpty(mobile_code)) {
                    showToast("请输入验证码");
                } else if (TextUtils.isEmpty(password)) {
                    showToast("请输入密码");
                } else if (password.length() > 30) {
                    showToast("请输入30位以内的密码");
                } else if (BuildConfig.APPLICATION_ID.equals("com.yk.chl")) {
                    if (TextUtils.isEmpty(tv_area.getText().toString())) {
                        showToast("请选择地区");
                    } else if (!iv_check.isSelected()) {
                        showToast("请同意用户协议");
                    } else {
                        return true;
                    }
                } else if (!iv_check.isSelected()) {
                    showToast("请同意用户协议");
                } else {
                    return true;
                }
            } else {
                // With isRegister false, a non-empty 11-character phone is all that is needed.
                return true;
            }
        }
        return false;

    }

    @Override
    public void onBackPressed() {
        HideFinish();
    }

    /**
     * Used for back, the title's left button and the delayed close after login. It drops the soft
     * keyboard from every input field before finishing.
     */
    private void HideFinish() {
        DeviceUtil.hideKeyboard(this, et_phone);
        DeviceUtil.hideKeyboard(this, et_code);
        DeviceUtil.hideKeyboard(this, et_pswd);
        DeviceUtil.hideKeyboard(this, et_recommended);
        finish();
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
            // Integer division floors the value: 59,400 ms left shows "59秒".
            tv_getcode.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the countdown from calling back into the views of a destroyed activity.
        timer.cancel();
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    @SuppressWarnings("unchecked")
                    Map<String, Object> map = (Map<String, Object>) data.getSerializableExtra("data");
                    if (map != null) {

                        // The extras must hold Integer ids under provinceId and cityId; another
                        // type makes the cast throw.
                        province_id = "" + ((Integer) map.get("provinceId")).intValue();
                        // These locals hide the fields with the same names, so only the label
                        // changes here, not the names sent by Register.
                        String provinceName = (String) map.get("provinceName");
                        city_id = "" + ((Integer) map.get("cityId")).intValue();
                        String cityName = (String) map.get("cityName");

                        tv_area.setText(provinceName + " " + cityName);
                    }
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * Builds the picker dialog on the first call only and keeps it in placeDialog. Later calls
     * just show it again, keeping the last wheel positions.
     */
    private void showPlaceDialog() {

        if (placeDialog == null) {
            View view = LayoutInflater.from(this).inflate(
                    R.layout.dia_picker_time, null);
            placeDialog = DialogUtil.getDialog(this, view);

            // The wheels of the dia_picker_time layout, with the ids wv_year, wv_month and wv_day,
            // serve as the province, city and district wheels.
            wv_province = (WheelView) view.findViewById(R.id.wv_year);
            wv_city = (WheelView) view.findViewById(R.id.wv_month);
            wv_area = (WheelView) view.findViewById(R.id.wv_day);

            TextView btnCancel = (TextView) view.findViewById(R.id.btnCancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    placeDialog.dismiss();
                }
            });
            TextView btnSubmit = (TextView) view.findViewById(R.id.btnSubmit);
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Confirm does nothing unless both the province and city wheels are enabled.
                    if (wv_province.isEnabled() && wv_city.isEnabled()) {
                        placeDialog.dismiss();
                        type = 3;
                        // Names are read from the lists at the wheels' current positions, so the
                        // lists must match what the wheels show. The listeners below keep them in
                        // step.
                        provinceName = province_list.get(
                                wv_province.getCurrentItem()).getAreaname();
                        cityName = city_list.get(
                                wv_city.getCurrentItem()).getAreaname();
                        mAreaName = couny_list.get(wv_area.getCurrentItem()).getAreaname();
                        tv_area_hint.setVisibility(View.INVISIBLE);
                        tv_area.setText(provinceName + " " + cityName + " " + mAreaName);
                    }
                }
            });

            wv_province.setAdapter(new ArrayWheelAdapter<DDModel>(
                    province_list));
            wv_province.setCyclic(true);
            wv_province.setHide(true);
            // A new province rebuilds city_list for that province and moves the city wheel to its
            // first city. It then rebuilds the districts for that city, so the lower wheels never
            // keep entries from another province.
            wv_province.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int i) {
                    String provinceid = province_list.get(i).getAreaid();
                    AreaModel city = new AreaModel();
                    city.setPid(provinceid);
                    city_list.clear();
                    city_list.addAll(model.getCity()
                            .get(model.getCity().indexOf(city)).getList());
                    // A new adapter is set over the refilled list so the wheel shows its new
                    // contents and length.
                    wv_city.setAdapter(new ArrayWheelAdapter<DDModel>(
                            city_list));
                    wv_city.setCurrentItem(0);

                    String cityid = city_list.get(0).getAreaid();
                    AreaModel area = new AreaModel();
                    area.setPid(cityid);
                    couny_list.clear();
                    couny_list.addAll(model.getArea()
                            .get(model.getArea().indexOf(area)).getList());

                    if ("不限".equals(couny_list.get(0).getAreaname())) {
                        couny_list.remove(0);
                    }
                    wv_area.setAdapter(new ArrayWheelAdapter<DDModel>(
                            couny_list));
                    wv_area.setCurrentItem(0);
                    wv_province.setEnabled(true);
                    wv_area.setEnabled(true);
                }
            });

            wv_city.setAdapter(new ArrayWheelAdapter<DDModel>(city_list));
            wv_city.setCyclic(true);
            wv_city.setHide(true);
            wv_city.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int i) {
                    // A new city only reloads the districts below it. The province wheel and
                    // province_list stay as they were.
                    couny_list.clear();

                    String cityid = city_list.get(i)
                            .getAreaid();
                    AreaModel area = new AreaModel();
                    area.setPid(cityid);
                    couny_list.addAll(model.getArea()
                            .get(model.getArea().indexOf(area)).getList());
                    if ("不限".equals(couny_list.get(0).getAreaname())) {
                        couny_list.remove(0);
                    }
                    wv_area.setAdapter(new ArrayWheelAdapter<DDModel>(
                            couny_list));
                    wv_area.setCurrentItem(0);
                    wv_city.setEnabled(true);
                    wv_province.setEnabled(true);
                    wv_area.setEnabled(true);
                }
            });

            wv_area.setAdapter(new ArrayWheelAdapter<DDModel>(couny_list));
            wv_area.setCyclic(true);
            wv_area.setHide(true);
            wv_area.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    wv_city.setEnabled(true);
                    wv_province.setEnabled(true);
                    wv_area.setEnabled(true);
                }
            });

            // Hands each wheel references to the other two.
            wv_province.setWv(wv_city, wv_area);
            wv_city.setWv(wv_province, wv_area);
            wv_area.setWv(wv_province, wv_city);

            // Starts the wheels at the saved user's province and city when both are set; otherwise
            // at 浙江省 and 杭州市.
            try {
                DDModel ddProvince = new DDModel();
                if (TextUtils.isEmpty(getUserData().getProvince()) || TextUtils.isEmpty(getUserData().getCity())) {
                    ddProvince.setAreaname("浙江省");
                } else {
                    ddProvince.setAreaname(getUserData().getProvince());
                }
                wv_province.setCurrentItem(province_list.indexOf(ddProvince));

                DDModel ddCity = new DDModel();
                if (TextUtils.isEmpty(getUserData().getProvince()) || TextUtils.isEmpty(getUserData().getCity())) {
                    ddCity.setAreaname("杭州市");
                } else {
                    ddCity.setAreaname(getUserData().getCity());
                }
                // The city is looked up in city_list as it stands at this point. A name that is
                // not found gives -1, which is passed to the wheel as is.
                wv_city.setCurrentItem(city_list.indexOf(ddCity));
            } catch (Exception e) {
                e.printStackTrace();
                DDModel ddProvince = new DDModel();
                ddProvince.setAreaname("浙江省");
                wv_province.setCurrentItem(province_list.indexOf(ddProvince));

                DDModel ddCity = new DDModel();
                ddCity.setAreaname("杭州市");
                wv_city.setCurrentItem(city_list.indexOf(ddCity));
            }

        }
        placeDialog.show();
    }

    /**
     * Returns "" for both null and empty input and the string itself otherwise, so no request
     * parameter is null.
     */
    public static String nullToEmpty(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        return str;
    }

}
