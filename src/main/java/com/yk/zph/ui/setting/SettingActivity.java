/*
 * Runs the settings screen: hotline dialing, feedback and about pages, store rating, logout, cache
 * clearing and version check, all dispatched by view id from one onClick. refreshView fills the
 * hotline from preferences and shows the recursively summed size of the cache directory. It shows
 * the logout entry only when a user is stored. Cache deletion reports back through mHandler, where
 * message 0 means a missing path and 1 means success. Version and logout requests go out as
 * BaseAsyncTask calls, and only the VERSION reply is handled in onSuccess.
 */
package com.yk.zph.ui.setting;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.yk.zph.BaseInteractActivity;
import com.yk.zph.R;
import com.yk.zph.finals.InterfaceFinals;
import com.yk.zph.finals.OtherFinals;
import com.yk.zph.net.BaseAsyncTask;
import com.yk.zph.net.HttpUtil;
import com.yk.zph.obj.BaseModel;
import com.yk.zph.obj.VersionMsgObj;
import com.yk.zph.ui.WebActivity;
import com.yk.zph.util.DeviceUtil;
import com.yk.zph.util.MarketUtils;
import com.yk.zph.util.PrefUtil;
import com.yk.zph.widget.CommonTitle;

import java.io.File;
import java.util.HashMap;

/**
 * 系统设置
 * 
 */
@SuppressLint("HandlerLeak")
public class SettingActivity extends BaseInteractActivity implements View.OnClickListener {
	private TextView tv_hot_line, tv_about, tv_appraise, tv_exit, tv_clear_size, tv_version, tv_requst; // hot_line客服热线
																									
	private LinearLayout ll_call, ll_clear, ll_version;

	public SettingActivity() {
		super(R.layout.act_setting);
	}

	@Override
	protected void getData() {

	}

	/**
	 * Sends the value from DeviceUtil.getVersion so the server can decide whether an update
	 * exists; the reply arrives in onSuccess under VERSION.
	 */
	private void versionMsg() {
		BaseAsyncTask<VersionMsgObj> mTask = new BaseAsyncTask<VersionMsgObj>(this, VersionMsgObj.class, InterfaceFinals.VERSION);
		HashMap<String, String> mParams = new HashMap<String, String>();
		mParams.put("app_type", "1");
		mParams.put("version_no", DeviceUtil.getVersion(this));
		mTask.execute(mParams, mParams);
	}

	/**
	 * onSuccess has no case for LOGIN_OUT or LOGIN_OUT2, so the replies to this call and to
	 * loginout2 are ignored.
	 */
	private void loginout() {
		BaseAsyncTask<Object> mTask = new BaseAsyncTask<Object>(this, Object.class, InterfaceFinals.LOGIN_OUT);
		HashMap<String, String> mParams = new HashMap<String, String>();
		mTask.execute(mParams, mParams);
	}

	private void loginout2() {
		BaseAsyncTask<Object> mTask = new BaseAsyncTask<Object>(this, Object.class, InterfaceFinals.LOGIN_OUT2);
		HashMap<String, String> mParams = new HashMap<String, String>();
		mTask.execute(mParams, mParams);
	}

	@Override
	protected void findView() {
		tv_about = (TextView) findViewById(R.id.tv_about);
		tv_about.setOnClickListener(this);

		tv_requst = (TextView) findViewById(R.id.tv_requst);
		tv_requst.setOnClickListener(this);

		tv_appraise = (TextView) findViewById(R.id.tv_appraise);
		tv_appraise.setOnClickListener(this);

		tv_exit = (TextView) findViewById(R.id.tv_exit);
		tv_exit.setOnClickListener(this);

		tv_clear_size = (TextView) findViewById(R.id.tv_clear_size);
		tv_version = (TextView) findViewById(R.id.tv_version);

		ll_call = (LinearLayout) findViewById(R.id.ll_call);
		tv_hot_line = (TextView) findViewById(R.id.tv_hot_line);
		ll_call.setOnClickListener(this);

		ll_clear = (LinearLayout) findViewById(R.id.ll_clear);
		ll_clear.setOnClickListener(this);

		ll_version = (LinearLayout) findViewById(R.id.ll_version);
		ll_version.setOnClickListener(this);

	}

	@Override
	protected void refreshView() {
		CommonTitle mCommonTitle = new CommonTitle(this);
		mCommonTitle.setTitle("设置");
		String title_color = PrefUtil.getStringPreferences(this, "title_color");
		mCommonTitle.setTitleColor(title_color);
		String phone = PrefUtil.getStringPreferences(this, "hot_line");
		// If the preference is missing or empty, tv_hot_line keeps its layout text, and that text
		// is the number ll_call dials.
		if (phone != null && !TextUtils.isEmpty(phone)) {
			tv_hot_line.setText(PrefUtil.getStringPreferences(this, "hot_line"));
		}

		File pathFile = new File(OtherFinals.DIR_CACHE);
		// The size is computed here only; after clearing, the handler sets "0B" instead of
		// measuring again.
		tv_clear_size.setText(getFileSize(pathFile));
		tv_version.setText("v" + DeviceUtil.getVersion(this));

		if (getUserData() == null) {
			tv_exit.setVisibility(View.GONE);
		} else {
			tv_exit.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_call:
				Intent intent = new Intent(Intent.ACTION_DIAL);
				// ACTION_DIAL opens the dialer with the number filled in but does not place the
				// call.
				Uri data = Uri.parse("tel:" + tv_hot_line.getText().toString());
				intent.setData(data);
				startActivity(intent);
				break;
			case R.id.tv_requst:
				startActivity(RequstActivity.class);
				break;
			case R.id.tv_about:
				// A non-empty about_us preference is opened in WebActivity; otherwise the built-in
				// AboutActivity is shown.
				String about_us = PrefUtil.getStringPreferences(this, "about_us");
				if (about_us != null && !TextUtils.isEmpty(about_us)) {
					startActivity(WebActivity.class, about_us);
				} else {
					startActivity(AboutActivity.class);
				}
				break;

			case R.id.tv_appraise:
				MarketUtils.launchAppDetail(SettingActivity.this, "com.yk.zph", "");
				break;
			case R.id.tv_exit:
				new AlertDialog.Builder(this).setTitle("提示").setMessage("确认注销当前用户？").setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The local logout steps run first: the push alias is cleared, the stored
						// user is set to null and cookies are cleared. Then two broadcasts
						// announce a false user state and ask the home screen to refresh.
						JPushInterface.setAliasAndTags(SettingActivity.this, "", null); // 清除推送别名和标签
						setUserData(null);
						HttpUtil.ClearCookie(SettingActivity.this);// 清除本地cookie
						Intent it = new Intent();
						it.setAction("user_state");
						it.putExtra("data", false);
						sendBroadcast(it);
						
						Intent intent_home = new Intent();//注销
						intent_home.setAction("refresh_home");
						intent_home.putExtra("data", true);
						sendBroadcast(intent_home);
						
						// The entry is hidden right away, before the two server logout calls and
						// finish.
						tv_exit.setVisibility(View.GONE);
						loginout();
						loginout2();
						finish();

					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();

				break;

			case R.id.ll_clear:
				new AlertDialog.Builder(this).setMessage("确认清除所有缓存图片吗？").setPositiveButton("确认", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 缓存目录不存在时 DeleteFile 已提示，不再提示删除成功
						boolean exists = new File(OtherFinals.DIR_CACHE).exists();
						DeleteFile(new File(OtherFinals.DIR_CACHE));
						if (exists) {
							mHandler.sendEmptyMessage(1);
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
				break;

			case R.id.ll_version:

				versionMsg();
				break;
		}
	}

	/**
	 * The handler is created as a field on the main thread, so messages sent from DeleteFile or
	 * the dialog are handled on the UI thread and can touch views.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 0:
					showToast("文件或文件夹不存在");
					break;
				case 1:
					showToast("删除成功");
					tv_clear_size.setText("0B");
					break;
			}
		};
	};

	/**
	 * Integer division truncates at each step: 1,572,864 bytes gives 1073741824 → 0, then 1048576
	 * → 1, so "1MB". 1,048,575 bytes gives 1023.99 → "1023KB".
	 */
	private String getFileSize(File pathFile) {

		// 获取文件大小
		long fileS = FileFolder_All_Size(pathFile);
		String fileSizeString = "";
		if (fileS / (1024 * 1024 * 1024) > 0) { // 大于1G
			fileSizeString = fileS / (1024 * 1024 * 1024) + "GB";
		} else if (fileS / (1024 * 1024) > 0) { // 大于1M
			fileSizeString = fileS / (1024 * 1024) + "MB";
		} else if (fileS / 1024 > 0) { // 大于1k
			fileSizeString = fileS / 1024 + "KB";
		} else if (fileS > 0) { // 大于1字节
			fileSizeString = fileS + "B";
		} else {
			fileSizeString = "0B";
		}
		return fileSizeString;
	}

	public long FileFolder_All_Size(File f) {
		long size = 0;
		// listFiles returns null when f is not a directory or cannot be read, so a missing cache
		// directory or a plain file counts as 0.
		File flist[] = f.listFiles();
		if (flist == null) {
			size = 0;
			return size;
		}
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				// Subdirectories are summed recursively; only regular files add their length.
				size += FileFolder_All_Size(flist[i]);

			} else {

				size += flist[i].length();
			}
		}
		return size;
	}

	/**
	 * Deletion is depth-first: files are deleted, subdirectories are emptied recursively, then the
	 * directory itself is deleted. A missing path posts message 0. Delete results are not checked,
	 * so a file that stays behind makes its parent's delete fail silently.
	 */
	public void DeleteFile(File file) {
		if (!file.exists()) {
			mHandler.sendEmptyMessage(0);
		} else {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File[] childFile = file.listFiles();
				// An empty or unlistable directory is deleted at once, with no recursion.
				if (childFile == null || childFile.length == 0) {
					file.delete();
					return;
				}
				for (File f : childFile) {
					DeleteFile(f);
				}
				file.delete();
			}
		}

	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
			case VERSION:
				// The cast relies on the VERSION task having been built with VersionMsgObj.class.
				final VersionMsgObj obj = (VersionMsgObj) res.getDatas();
				if (obj.isHas_update()) {
					new AlertDialog.Builder(this).setMessage("检查到新版本,是否确认更新?").setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");

							String updateUrl = obj.getDownload_url();
							if (updateUrl.startsWith("http")) {
								Uri content_url = Uri.parse(updateUrl);
								intent.setData(content_url);
							} else {
								Uri content_url = Uri.parse("http://" + updateUrl);
								intent.setData(content_url);
							}
							startActivity(intent);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).create().show();
				} else {
					showToast("已是最新版本");
				}
				break;
		}
	}

}
