/*
 * Fragment counterpart of BaseActivity: it keeps its host as mActivity, inflates the layout given
 * to the constructor, and once the host is created runs getData, findView with the inflated view,
 * and refreshView. Request failures, toasts, navigation and the persisted user and home data all
 * go through mActivity under the same preference keys the activity base class uses.
 */
package com.yk.zph;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.yk.zph.obj.BaseModel;
import com.yk.zph.obj.HomeDataObj;
import com.yk.zph.obj.UserObj;
import com.yk.zph.util.PrefUtil;

import java.io.Serializable;

/**
 * 基类
 * 
 */
public abstract class BaseInteractFragment extends Fragment {

	protected int mLayoutId = 0;
	protected BaseActivity mActivity;

	public BaseInteractFragment(int layoutId) {
		mLayoutId = layoutId;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a BaseActivity or this cast throws; every helper below uses mActivity,
		// so they need the fragment attached.
		mActivity = (BaseActivity) activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so layout params on the root element are not resolved against
		// the container.
		return inflater.inflate(mLayoutId, null); 
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after the host's onCreate, so getView is non-null here and findView receives the
		// inflated root.
		getData();
		findView(getView());
		refreshView();
	}

	/**
	 * 获取Activity之间的传参和加载窗体
	 */
	protected abstract void getData();

	/**
	 * 初始化界面
	 */
	protected abstract void findView(View view);

	/**
	 * 给界面赋值
	 */
	protected abstract void refreshView();
	
	/**
	 * 异步请求成功回调方法
	 * @param result
	 */
	public abstract void onSuccess(BaseModel result);
	
	/**
	 * 异步请求失败回调方法
	 * @param res
	 */
	public void onFail(BaseModel res){
		if(res != null) {
			showToast(res.getError_msg());
			// Same "-2" rule as BaseInteractActivity, with the broadcast sent through the host.
			if("-2".equals(res.getIs_succ()) && getUserData() != null) {
				Intent intent = new Intent();
				intent.setAction("auto_login");
				mActivity.sendBroadcast(intent);
			} 
		}
	} 
	  
	protected Toast mToast;

	public void showToast(String msg) {
		if (!TextUtils.isEmpty(msg)) {
			if (null == mToast) {
				mToast = Toast.makeText(mActivity, "", Toast.LENGTH_LONG);
			}
			mToast.setText(msg);
			mToast.show();
		}
	}
 
	protected void startActivity(Class<?> cls) {
		startActivity(cls, null);
	}

	/**
	 * Launched from the host activity, so the result arrives in the activity's onActivityResult,
	 * not the fragment's.
	 */
	public void startActivityForResult(Class<?> cls, Object obj, int requestCode) {
		Intent intent = new Intent(mActivity, cls);
		if (obj != null) {
			intent.putExtra("data", (Serializable) obj);
		}
		mActivity.startActivityForResult(intent, requestCode);
		mActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}
	public void startActivity(Class<?> cls, Object obj) {
		// Skipped when the fragment is not added to an activity.
		if(isAdded()){
			Intent intent = new Intent(mActivity, cls);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			if (obj != null) {
				intent.putExtra("data", (Serializable) obj);
			}
			mActivity.startActivity(intent);
			mActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
	}

	protected UserObj getUserData() {
		Object obj = PrefUtil.getPreferences(mActivity, "user");
		return (obj==null)?null:(UserObj)obj;
	}
	protected void setUserData(UserObj obj) {
		PrefUtil.setPreferences(mActivity, "user", obj);
	}

	public HomeDataObj getHomeData() {
		Object obj = PrefUtil.getPreferences(mActivity, "homedata");
		return (obj==null)?null:(HomeDataObj)obj;
	}
	public void setHomeData(HomeDataObj obj) {
		PrefUtil.setPreferences(mActivity, "homedata", obj);
	}
}
