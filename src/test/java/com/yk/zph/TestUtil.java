package com.yk.zph;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.yk.zph.finals.InterfaceFinals;
import com.yk.zph.net.HttpUtil;
import com.yk.zph.obj.StartAdObj;
import com.yk.zph.obj.UserObj;
import com.yk.zph.server.ShopServer;
import com.yk.zph.util.PrefUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

/** Shared by the tests: waiting for the app's requests, and a logged-in user as LoginActivity stores one. */
public final class TestUtil {

	public static final String PASSWORD = "123456";

	/** Idles the main looper until the condition holds (requests run on real threads). */
	public static void waitFor(BooleanSupplier done) {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("timed out");
	}

	/** Waits for the latest dialog that asks something (a request's ProgressDialog is an AlertDialog too). */
	public static android.app.AlertDialog alert() {
		waitFor(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		return org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Stores the homepage choices as LoadingActivity saves the start ads. */
	public static void homepages(Context ctx, String... urls) {
		ArrayList<StartAdObj> list = new ArrayList<StartAdObj>();
		for (String url : urls) {
			StartAdObj obj = new StartAdObj();
			obj.setUrl(url);
			list.add(obj);
		}
		PrefUtil.setPreferences(ctx, "homepage_list", list);
	}

	/** Logs the mobile in with the server and stores the user as the app does after a login. */
	public static UserObj login(Context ctx, String mobile) throws Exception {
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("username", mobile);
		p.put("password", PASSWORD);
		String body = HttpUtil.httpPost(ctx, InterfaceFinals.LOGIN.getUrl(), p);
		UserObj user = new Gson().fromJson(
				JsonParser.parseString(body).getAsJsonObject().get("datas"), UserObj.class);
		user.setUser_zh(mobile);
		user.setPswd(PASSWORD);
		user.setLogin_type("mobile");
		PrefUtil.setPreferences(ctx, "user", user);
		return user;
	}

	/** A mobile the server has never seen, registered with its code and logged in. */
	public static String newUser(Context ctx) throws Exception {
		ShopServer server = ShopServer.startOnce();
		String mobile;
		int n = 0;
		do {
			mobile = String.format("139%08d", ++n);
		} while (server.user(mobile) != null || server.code(mobile) != null);
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("mobile", mobile);
		HttpUtil.httpPost(ctx, InterfaceFinals.GET_CODE_NO_NUM.getUrl(), p);
		p.put("mobile_code", server.code(mobile));
		p.put("password", PASSWORD);
		HttpUtil.httpPost(ctx, InterfaceFinals.REGISTER.getUrl(), p);
		login(ctx, mobile);
		return mobile;
	}
}
