/*
 * Base for the app's screens: each subclass passes a layout id to the constructor, and onCreate
 * registers the activity with the application's activity manager, sets that layout, then calls
 * getData, findView and refreshView in that order. Persisted state (the logged-in user, home data,
 * product and store history) is read and written through PrefUtil under fixed keys, so every
 * screen sees the same values. Navigation helpers pass an optional Serializable under the "data"
 * extra and apply slide transitions, and finish pops the activity back off the manager. Lifecycle
 * hooks report to analytics and push, and onRestart logs in again when the process is in the
 * foreground.
 */
package com.yk.zph;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.yk.zph.finals.InterfaceFinals;
import com.yk.zph.net.BaseAsyncTask;
import com.yk.zph.obj.HomeDataObj;
import com.yk.zph.obj.UserObj;
import com.yk.zph.util.PrefUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 基类
 *
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * Layout resource handed to setContentView in onCreate; subclasses set it only through the
     * constructor.
     */
    protected int mLayoutId = 0;

    private String login_type = "mobile";
    private String username = "";
    private String password = "";


    public BaseActivity(int layoutId) {
        mLayoutId = layoutId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with popActivity in finish, so each created screen stays in the shared manager
        // until it finishes.
        EmptyApplication.getInstance().getActivityManager()
                .pushActivity(this);
        setContentView(mLayoutId);
        // Order matters: getData runs first so passed-in values are available, findView needs the
        // layout set above, and refreshView needs the views findView looked up.
        getData();
        findView();
        refreshView();
    }

    /**
     * 获取Activity之间的传参和加载窗体
     */
    protected abstract void getData();

    /**
     * 初始化界面
     */
    protected abstract void findView();

    /**
     * 给界面赋值
     */
    protected abstract void refreshView();

    /**
     * Sends the stored username and password to the LOGIN endpoint; with no stored user nothing is
     * sent. How the reply is handled is left to BaseAsyncTask, which gets this activity as its
     * context.
     */
    private void Login() {
        login_type = "mobile";
        BaseAsyncTask<UserObj> task = new BaseAsyncTask<UserObj>(this,
                UserObj.class, InterfaceFinals.LOGIN, false);
        HashMap<String, String> param = new HashMap<String, String>();
        if (getUserData() != null) {
            param.put("username", getUserData().getUsername());
            param.put("password", getUserData().getPswd());

            task.execute(param);
        }
    }

    public UserObj getUserData() {
        // Whatever is stored under "user" is cast to UserObj, so only UserObj values should be
        // written to that key.
        Object obj = PrefUtil.getPreferences(this, "user");
        return (obj == null) ? null : (UserObj) obj;
    }

    public void setUserData(UserObj obj) {
        PrefUtil.setPreferences(this, "user", obj);
    }

    public HomeDataObj getHomeData() {
        Object obj = PrefUtil.getPreferences(this, "homedata");
        return (obj == null) ? null : (HomeDataObj) obj;
    }

    public void setHomeData(HomeDataObj obj) {
        PrefUtil.setPreferences(this, "homedata", obj);
    }

    @SuppressWarnings("unchecked")
    protected ArrayList<String> getHistoryProduct() {
        Object obj = PrefUtil.getPreferences(this, "history_product");
        // A missing or empty list yields a fresh ArrayList that is not saved; callers must pass it
        // to setHistoryProduct to keep any additions.
        if (obj == null || ((List<String>) obj).isEmpty()) {
            return new ArrayList<String>();
        }
        return (ArrayList<String>) obj;
    }

    protected void setHistoryProduct(ArrayList<String> list) {
        PrefUtil.setPreferences(this, "history_product", list);
    }

    @SuppressWarnings("unchecked")
    protected ArrayList<String> getHistoryStore() {
        Object obj = PrefUtil.getPreferences(this, "history_store");
        // Same rule as getHistoryProduct, for the "history_store" key.
        if (obj == null || ((List<String>) obj).isEmpty()) {
            return new ArrayList<String>();
        }
        return (ArrayList<String>) obj;
    }

    protected void setHistoryStore(ArrayList<String> list) {
        PrefUtil.setPreferences(this, "history_store", list);
    }


    protected String getResString(int resId) {
        return getResources().getString(resId);
    }

    protected Toast mToast;

    /**
     * One Toast is created lazily and reused, so a new message replaces the text of the one on
     * screen instead of queuing behind it; null or empty messages are ignored.
     */
    public void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            if (null == mToast) {
                mToast = Toast.makeText(this, "", Toast.LENGTH_LONG);
            }
            mToast.setText(msg);
            mToast.show();
        }
    }

    protected void showToast(int resId) {
        showToast(getResString(resId));
    }

    protected void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    /**
     * obj is cast to Serializable and stored under "data", so a non-Serializable object throws
     * ClassCastException here; a null obj starts the screen with no extra.
     */
    public void startActivity(Class<?> cls, Object obj) {
        Intent intent = new Intent(this, cls);
        if (obj != null) {
            intent.putExtra("data", (Serializable) obj);
        }
        startActivity(intent);
        // Called right after startActivity so the slide animation applies to this transition.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    public void startActivityForResult(Class<?> cls, Object obj, int requestCode) {
        Intent intent = new Intent(this, cls);
        if (obj != null) {
            intent.putExtra("data", (Serializable) obj);
        }
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    @Override
    public void finish() {
        super.finish();
        // The activity leaves the shared manager only when it finishes, and the reverse slide
        // animation is applied.
        EmptyApplication.getInstance().getActivityManager().popActivity(this);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    public void finishAll() {
        EmptyApplication.getInstance().getActivityManager().popAllActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        //此方法是统计应用每次打开的时间。
        JPushInterface.onResume(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (isRunningForeground()) {
            // app 切到前台
            Log.d("onRestart重新开始" ,
                    ">>>>>>>>>>>>>>>>>>>切到前台 activity process");
            // Runs each time an activity restarts while the app's process is foreground,
            // refreshing the session from the stored credentials.
            Login();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        //此方法是统计应用每次打开的时间。
        JPushInterface.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only logs; nothing changes when the app goes to the background.
        if (!isRunningForeground()) {
            // app 切到后台
            Log.d("onStop停止" ,
                    ">>>>>>>>>>>>>>>>>>>切到后台 activity process");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * 判断当前应用程序处于前台还是后台
     */
    public boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Compares the package of the top activity in the most recent task with this app's
        // package.
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        String currentPackageName = cn.getPackageName();
        if (!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(getPackageName()))
            return true;
        return false;
    }


    /**
     * 判断当前应用程序处于前台还是后台
     */
    public boolean isRunningForeground() {
        ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager.getRunningAppProcesses();
        // True only if some running process has the same name as this app's process and foreground
        // importance.
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfos) {
            if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                if (appProcessInfo.processName.equals(getApplicationInfo().processName)) {
                    return true;
                }
            }
        }
        return false;
    }

}
