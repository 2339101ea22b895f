/*
 * Pays for the order passed in the intent under "data", through either WeChat or Alipay, and
 * closes once a result comes in. refreshView shows a progress dialog and asks the server for
 * payment parameters. onSuccess parses the JSON reply into PayObj. For payment "1" it fills a
 * PayReq and sends it through the shared WeChat api; otherwise it builds a signed Alipay order and
 * runs PayTask on a worker thread. WeChat results arrive as "com.yimiju.wxpay" broadcasts carrying
 * errCode. The Alipay result goes through mHandler, which broadcasts "pay_result", and mBroadcast
 * then finishes the activity.
 */
package com.yk.zph.ui.order;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.yk.zph.BaseInteractActivity;
import com.yk.zph.EmptyApplication;
import com.yk.zph.R;
import com.yk.zph.alipay.OrderInfoUtil2_0;
import com.yk.zph.alipay.PayResult;
import com.yk.zph.alipay.SignUtils;
import com.yk.zph.finals.InterfaceFinals;
import com.yk.zph.finals.OtherFinals;
import com.yk.zph.net.BaseAsyncTask;
import com.yk.zph.obj.BaseModel;
import com.yk.zph.obj.PayObj;
import com.yk.zph.obj.ToPayObj;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class PayActivity extends BaseInteractActivity {
	//支付结果回调
	private BroadcastReceiver mBroadcast=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			if("pay_result".equals(action)){
				finish();
			}
		}
	};
	//数据
	private ToPayObj data;
	@Override
	protected void getData() {
		// Pay and onSuccess read data without a null check, so it has to be set here first.
		data=(ToPayObj) getIntent().getSerializableExtra("data");
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("pay_result");
		// Paired with the unregisterReceiver call in onDestroy.
		registerReceiver(mBroadcast, intentFilter);
	}

	/**
	 * Both payment methods use the WX_PAY interface code, so onSuccess handles both replies in one
	 * case; payment carries the method.
	 */
	private void Pay() {
		Type type = String.class;
		BaseAsyncTask<String> task = new BaseAsyncTask<String>(this, type,
				InterfaceFinals.WX_PAY, false);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("serial_no", data.getBatch_no());
		//配置支付方式，1：微信，2：支付宝
		map.put("payment", data.getPayment());
		map.put("site_id", getUserData().getSite_id());
		task.execute(map);
	}
	
	/**
	 * Posts a signature with the order serial under SEND_SIGN; replies with that code fall to the
	 * default branch of onSuccess.
	 */
	private void sendSign(String sign) {
		Type type = String.class;
		BaseAsyncTask<String> task = new BaseAsyncTask<String>(this, type,
				InterfaceFinals.SEND_SIGN, false);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("serial_no", data.getBatch_no());
		map.put("sign", sign);
		task.execute(map);
	}

	ProgressDialog pay_dialog;

	public PayActivity() {
		super(R.layout.act_pay);
	}

	@Override
	protected void findView() {
		// payWx writes into req, so it has to exist before a WX_PAY reply is handled.
		req = new PayReq();
		pay_dialog = new ProgressDialog(this);
		pay_dialog.setCanceledOnTouchOutside(false);
		pay_dialog.show();
		// The custom layout replaces the dialog's default content after it is shown.
		pay_dialog.setContentView(R.layout.dia_progress);
	}

	@Override
	protected void refreshView() {
		// 启动支付
		try {
			if (pay_dialog != null) {
				pay_dialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Pay();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 关闭进度条
		try {
			// Dismissed on every pause, for example when another app's payment screen comes to the
			// front.
			if (pay_dialog != null) {
				pay_dialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered for the WeChat result on each resume.
		registerReceiver(mReceiver, new IntentFilter("com.yimiju.wxpay"));
	}


	private void payAli(PayObj order){
		alipay(order.getProduct_name(), order.getPayment_money(), order.getBatch_no());
	}
	PayReq req;

	private void payWx(PayObj order) {
		req.appId = order.getAppid();
		req.partnerId = order.getPartnerid();
		req.prepayId = order.getPrepayid();
		// Fixed package value used by WeChat app-pay requests; the other fields come from the
		// server reply.
		req.packageValue = "Sign=WXPay";
		req.nonceStr = order.getNoncestr();
		req.timeStamp = order.getTimestamp();
		req.sign = order.getSign();
		sendPayReq();
	}
	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		// 获取支付参数
		case WX_PAY:
			// The task returns the raw JSON string, and Gson parses it here.
			String backinfo = (String) res.getDatas();
			Gson mGson = new Gson();
			//对返回数据进行解析
			PayObj order_info = mGson.fromJson(backinfo, PayObj.class);
			//判断支付方式，1：微信，2：支付宝
			if("1".equals(data.getPayment())){
				payWx(order_info);
			}else{
				payAli(order_info);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onFail(BaseModel res) {
		super.onFail(res);
	}
	//微信支付
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing errCode defaults to 1 and counts as success; -2 means cancelled, -1 means
			// failed, and every branch closes the activity.
			if (intent.getIntExtra("errCode", 1) == -2) {
				showToast("支付取消");
				finish();
			} else if (intent.getIntExtra("errCode", 1) == -1) {
				showToast("支付失败");
				finish();
			} else {
				showToast("支付成功");
				finish();
			}
		}
	};

	private void sendPayReq() {
		// Sends through the api object held statically by EmptyApplication.
		EmptyApplication.api.sendReq(req);
	}

	
	
	
//	支付宝支付================

	private static final int SDK_PAY_FLAG = 1;
	/**
	 * SDK_CHECK_FLAG only produces a toast; no code here posts it.
	 */
	private static final int SDK_CHECK_FLAG = 2;

	/**
	 * Created while the activity is constructed, so messages are handled on the main thread, where
	 * toasts and broadcasts can be issued.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Intent intent = new Intent();
			intent.setAction("pay_result");
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
					intent.putExtra("data", "OK");
				} else {
					intent.putExtra("data","FAIL");
					// 该笔订单真实的支付结果，需要依赖服务端的异步通知。
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(PayActivity.this, "检查结果为：" + msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
			// The broadcast goes out for every message, including SDK_CHECK_FLAG and unknown
			// codes, so each of them ends up finishing the activity through mBroadcast.
			sendBroadcast(intent);
		};
	};

	/**
	 * 支付宝支付业务
	 */
	
	private void alipay(String info,String money,String tn) {
		// boolean 填写 rsa2，在配置公私钥时，也要填写 rsa2 ，否则验签失败
		boolean rsa2 = true; 
		// rsa2 is passed to both parameter building and signing, so the sign type matches the
		// signature.
		Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(info,
				tn, money, rsa2);
		String orderParam = OrderInfoUtil2_0.buildOrderParam(params);
		// 加签名
		String sign = OrderInfoUtil2_0.getSign(params, rsa2);
		// The final order string is the encoded parameters, then "&", then the signature part.
		final String orderInfo = orderParam + "&" + sign;

		final String finalOrderInfo = orderInfo;
		// payV2 blocks until the Alipay flow ends, so it runs on a new thread and posts its result
		// map to mHandler as SDK_PAY_FLAG.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(PayActivity.this);
				Map<String, String> result = alipay.payV2(finalOrderInfo,
						rsa2);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	public String getOrderInfo(String subject, String serial_no, String money) {

		// 合作者身份ID
		String orderInfo = "partner=" + "\"" + OtherFinals.PARTNER + "\"";

		// 卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + OtherFinals.SELLER + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + serial_no + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + subject + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + money + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + OtherFinals.REQUEST_ADDRESS + "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=" + "\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=" + "\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=" + "\"utf-8\"";

		// 设置未付款交易的超时时间
		// 默认30分钟，一旦超时，该笔交易就会自动被关闭。
		// 取值范围：1m～15d。
		// m-分钟，h-小时，d-天，1c-当天（无论交易何时创建，都在0点关闭）。
		// 该参数数值不接受小数点，如1.5h，可转换为90m。
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径，可空
		orderInfo += "&return_url=\"m.alipay.com\"";

		// Each value is wrapped in double quotes and pairs are joined with "&", for example
		// partner="…"&seller_id="…"; nothing is URL-encoded.
		return orderInfo;
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	public String sign(String content) {
		// Signs with OtherFinals.RSA_PRIVATE and passes false as the third argument, unlike the
		// rsa2 flag of true used in alipay.
		return SignUtils.sign(content, OtherFinals.RSA_PRIVATE,false);
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public String getSignType() {
		// Formatted as a quoted pair in the same style as getOrderInfo, so it can be appended with
		// "&".
		return "sign_type=" + "\"RSA\"";
	}


	@Override
	protected void onDestroy() {
		// Both receivers registered earlier are released here, before the base teardown.
		unregisterReceiver(mBroadcast);
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
}
