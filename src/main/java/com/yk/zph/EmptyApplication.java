/*
 * Application entry point: onCreate stores the instance for getInstance, creates the activity
 * manager that BaseActivity uses, registers the WXAPI with Constants.APP_ID, configures the image
 * loader, starts push, writes two startup preferences and creates the image and cache directories.
 */
package com.yk.zph;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yk.zph.finals.Constants;
import com.yk.zph.finals.OtherFinals;
import com.yk.zph.util.PrefUtil;

import java.io.File;

public class EmptyApplication extends Application {

	/**
	 * Null until onCreate runs; it is set before anything else there so later steps and activities
	 * can reach it.
	 */
	private static EmptyApplication taiLongApplication = null;

	public static EmptyApplication getInstance() {
		return taiLongApplication;
	} 

	private CustomActivityManager activityManager = null;
	
	public static IWXAPI api;
	@Override
	public void onCreate() {
		super.onCreate();
		taiLongApplication = EmptyApplication.this;
		
		try {
			// Forces AsyncTask's class to load here on the main thread before any background code
			// uses it.
			Class.forName("android.os.AsyncTask");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		activityManager = new CustomActivityManager(); 
		api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, true); 
		api.registerApp(Constants.APP_ID); 
		initImageLoader(getApplicationContext());
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		// Overwritten on every launch, so these two keys start each run from these values.
		PrefUtil.setPreferences(getApplicationContext(), "homepage_url", OtherFinals.URL_HEAD + "/app/wechat_homepage/");
        PrefUtil.setPreferences(getApplicationContext(), "is_show_search", true);

		makeDirects();
	}

	/**
	 * 获取管理类
	 * 
	 * @return
	 */
	public CustomActivityManager getActivityManager() {
		return activityManager;
	}

	private void makeDirects() {
		File file = new File(OtherFinals.DIR_IMG);
		if (!file.exists()) {
			file.mkdirs();
		}
		file = new File(OtherFinals.DIR_CACHE);
		if (!file.exists()) {
			file.mkdirs();
		}
	}
 
	/**
	 * ImageLoader
	 * @param context
	 */
	public static void initImageLoader(Context context) {
		File cacheDir = new File(OtherFinals.DIR_CACHE);
		// Disk cache in DIR_CACHE with no size limit and MD5-hashed file names; LIFO means the
		// most recently requested images load first, and only one size per image is kept in
		// memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory() 
				.diskCache(new UnlimitedDiskCache(cacheDir))   
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		ImageLoader.getInstance().init(config);
	}
	
	
}
