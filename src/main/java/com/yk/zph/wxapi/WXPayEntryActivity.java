/*
 * Receives payment SDK callbacks delivered by intent and hands each intent to the shared API held
 * in EmptyApplication. A payment response becomes a package-scoped "pay_result" broadcast carrying
 * "OK" or "FAIL", after which the activity closes.
 */
package com.yk.zph.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.yk.zph.EmptyApplication;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private void handleIntent(Intent intent) {
		EmptyApplication.api.handleIntent(intent, this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		EmptyApplication.api.handleIntent(getIntent(), this);
		Log.e("WOCAO", "进来了" + getIntent().toString());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps later getIntent calls from returning the original
		// launch intent.
		setIntent(intent);
		handleIntent(intent);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// type 5: WeChat pay response
		if (resp.getType() == 5) {
			Log.e("WOCAO", "errCode=" + resp.errStr);
			Intent intent = new Intent();
			intent.setAction("pay_result");
			// Limiting the broadcast to this package means only receivers inside this app get the
			// result.
			intent.setPackage(getPackageName());
			// Only errCode 0 counts as success; every other code is reported as FAIL.
			if (resp.errCode == 0) {
				intent.putExtra("data", "OK");
			} else {
				intent.putExtra("data", "FAIL");
			}
			sendBroadcast(intent);
			// Only payment responses finish the activity; other response types leave it open.
			finish();
		}
	}
}
