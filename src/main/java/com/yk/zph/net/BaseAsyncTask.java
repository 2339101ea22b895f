/*
 * Runs one interface request off the main thread and delivers a typed BaseModel back.
 * doInBackground picks the HTTP form from the argument count and the interface, then parses the
 * body with Gson into a BaseModel of the given type. Network or parse failures become a model that
 * carries only an error message. onPostExecute then dismisses the optional progress dialog and
 * calls onSuccess or onFail, where success means is_succ equals "1". The call goes to the fragment
 * if one is set, otherwise to the activity context.
 */
package com.yk.zph.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.internal.$Gson$Types;
import com.yk.zph.BaseInteractActivity;
import com.yk.zph.BaseInteractFragment;
import com.yk.zph.finals.InterfaceFinals;
import com.yk.zph.finals.OtherFinals;
import com.yk.zph.obj.BaseModel;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 异步请求：一个参数表用 POST；两个参数表时第一个可带 "url"（完整地址或 URL_HEAD 下的路径），其余参数合并后用 GET；
 * IMGSEARCH 上传第二个参数表中的文件。结果交给 fragment 或 BaseInteractActivity 的 onSuccess/onFail
 */
public class BaseAsyncTask<T> extends
		AsyncTask<HashMap<String, String>, Void, BaseModel<T>> {

	private Context ctx;
	private Type type;
	private InterfaceFinals inf;
	private boolean showDialog;
	private BaseInteractFragment fragment;
	private ProgressDialog dialog;

	public BaseAsyncTask(Context ctx, Type type, InterfaceFinals inf) {
		this(ctx, type, inf, true);
	}

	public BaseAsyncTask(Context ctx, Type type, InterfaceFinals inf,
			boolean showDialog) {
		this.ctx = ctx;
		this.type = type;
		this.inf = inf;
		this.showDialog = showDialog;
	}

	/**
	 * 结果交给该 fragment
	 */
	public void setFragment(BaseInteractFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected void onPreExecute() {
		// The dialog is shown only for a live activity context, because a ProgressDialog needs an
		// activity window.
		if (showDialog && ctx instanceof Activity
				&& !((Activity) ctx).isFinishing()) {
			dialog = new ProgressDialog(ctx);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

	@Override
	protected BaseModel<T> doInBackground(HashMap<String, String>... params) {
		BaseModel<T> model = new BaseModel<T>();
		// Without a connection no request is made, and the model carries only the interface and a
		// message.
		if (!HttpUtil.checkConnection(ctx)) {
			model.setInfCode(inf);
			model.setError_msg("网络不可用");
			return model;
		}
		try {
			String body;
			if (inf == InterfaceFinals.IMGSEARCH) {
				// IMGSEARCH needs two maps: params[0] holds the form fields and params[1] holds
				// the files.
				body = HttpUtil.postFile(inf.getUrl(), params[0], params[1]);
			} else if (params.length > 1) {
				// A copy is made so that removing "url" and merging params[1] leave the caller's
				// maps unchanged. On duplicate keys the second map wins, so page=1 in the first
				// and page=2 in the second sends page=2.
				HashMap<String, String> query = new HashMap<String, String>(
						params[0]);
				String url = query.remove("url");
				if (url == null) {
					url = inf.getUrl();
				} else if (!url.startsWith("http")) {
					url = OtherFinals.URL_HEAD + url;
				}
				query.putAll(params[1]);
				body = HttpUtil.httpGet(ctx, url, query);
			} else {
				body = HttpUtil.httpPost(ctx, inf.getUrl(), params[0]);
			}
			JsonObject json = JsonParser.parseString(body).getAsJsonObject();
			// String 类型的调用者拿到 datas 的原始 JSON 文本
			JsonElement datas = json.get("datas");
			// When the type is String, an object or array in datas is replaced by its JSON text so
			// that Gson can read it into a String field.
			if (type == String.class && datas != null
					&& (datas.isJsonObject() || datas.isJsonArray())) {
				json.addProperty("datas", datas.toString());
			}
			model = new Gson().fromJson(json, $Gson$Types
					.newParameterizedTypeWithOwner(null, BaseModel.class, type));
			// 微信接口没有 is_succ，没有 errcode 即成功
			if (inf == InterfaceFinals.WX_ACCESS_TOKEN
					|| inf == InterfaceFinals.WX_INFO) {
				if (json.has("errcode")) {
					model.setError_msg("微信授权失败");
				} else {
					model.setIs_succ("1");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			model = new BaseModel<T>();
			// Any exception replaces the partly built model, so an exception thrown after parsing
			// discards the parsed data as well.
			model.setError_msg(e instanceof IOException ? "网络连接失败" : "数据解析失败");
		}
		model.setInfCode(inf);
		return model;
	}

	@Override
	protected void onPostExecute(BaseModel<T> result) {
		dismissDialog();
		boolean succ = "1".equals(result.getIs_succ());
		if (fragment != null) {
			// A fragment that is no longer added gets no callback at all, so results for closed
			// screens are dropped.
			if (fragment.isAdded()) {
				if (succ) {
					fragment.onSuccess(result);
				} else {
					fragment.onFail(result);
				}
			}
		} else if (ctx instanceof BaseInteractActivity) {
			if (succ) {
				((BaseInteractActivity) ctx).onSuccess(result);
			} else {
				((BaseInteractActivity) ctx).onFail(result);
			}
		}
	}

	@Override
	protected void onCancelled() {
		dismissDialog();
	}

	/**
	 * 界面已关闭时 dismiss 会抛异常，忽略即可
	 */
	private void dismissDialog() {
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
