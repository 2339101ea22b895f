/*
 * Adds request callbacks to BaseActivity: subclasses handle onSuccess, while onFail shows the
 * error and may broadcast a re-login request.
 */
package com.yk.zph;

import android.content.Intent;

import com.yk.zph.obj.BaseModel;

/**
 * 基类
 * 
 */
public abstract class BaseInteractActivity extends BaseActivity{
	
	public BaseInteractActivity(int layoutId) {
		super(layoutId);
	}
 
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
			// An is_succ of "-2" with a stored user triggers the "auto_login" broadcast.
			if("-2".equals(res.getIs_succ()) && getUserData() != null) {
				Intent intent = new Intent();
				intent.setAction("auto_login");
				sendBroadcast(intent);
			} 
		}
	}
}
