/*
 * Tops up the account. The typed amount is checked and posted with Constant.PHONE_NUM, and the
 * order string in the reply is handed to the Alipay SDK's PayTask on a worker thread. The pay
 * result returns to the main thread through mHandler as a SDK_PAY_FLAG message, and
 * getResultStatus pulls out the status that picks the toast. Status "9000" closes the screen;
 * "6001" and every other status leave it open.
 */
package com.example.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.example.aaageizistopcar.R;
import com.example.logic.Constant;
import com.example.logic.ServerAddr;
import com.example.network.VolleyInterface;
import com.example.network.VolleyRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户充值: 向服务器要签好名的订单串, 用支付宝支付
 */
public class ChongMoneyActivity extends BaseActivity {

	/**
	 * The what value that marks a message as a pay result for mHandler.
	 */
	private static final int SDK_PAY_FLAG = 1;

	EditText et_input_money;
	Button btn_goto_paymoney;

	/**
	 * The handler is constructed along with the activity on the main thread, so its messages are
	 * handled there, where showing toasts and calling finish are allowed.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == SDK_PAY_FLAG) {
				String resultStatus = getResultStatus((String) msg.obj);
				if (resultStatus.equals("9000")) {
					Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();
					finish();
				} else if (resultStatus.equals("6001")) {
					Toast.makeText(getApplicationContext(), "支付取消", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chongmoney);
		setTitle("账户充值");

		et_input_money = (EditText) findViewById(R.id.et_input_money);
		btn_goto_paymoney = (Button) findViewById(R.id.btn_goto_paymoney);
		btn_goto_paymoney.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String money = et_input_money.getText().toString().trim();
				// Empty or non-numeric input counts as 0, so "abc", "0" and "-5" are rejected
				// while "0.01" passes. The typed text, not the parsed double, is sent as
				// total_fee.
				double moneyNum = 0;
				try {
					moneyNum = Double.parseDouble(money);
				} catch (NumberFormatException e) {
					moneyNum = 0;
				}
				if (moneyNum <= 0) {
					Toast.makeText(getApplicationContext(), "请输入正确的充值金额", Toast.LENGTH_SHORT).show();
				} else {
					getOrderStrFromServer(money);
				}
			}
		});
	}

	/** 向服务器请求支付宝订单串 */
	private void getOrderStrFromServer(String money) {
		showProgressDialog();
		String url = ServerAddr.GETALIPAYSINGSTR;
		String tag = "abc";
		Map<String, String> params = new HashMap<String, String>();
		params.put("pNum", Constant.PHONE_NUM);
		params.put("total_fee", money);
		Log.i("main", "url=" + url + " params=" + params);
		VolleyRequest.RequestPost(this, Method.POST, url, tag, params,
				new VolleyInterface(this, VolleyInterface.mListener, VolleyInterface.mErrorListtener) {

					@Override
					public void onMySuccess(String returnStr) {
						Log.i("main", "Success**" + returnStr);
						closeProgressDialog();
						String code = "";
						String result = "";
						try {
							JSONObject jsonObject = new JSONObject(returnStr);
							code = jsonObject.getString("code");
							result = jsonObject.getString("result");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (code.equals("100")) {
							// On code "100" the result field itself is the order string passed to
							// pay.
							pay(result);
						} else {
							Toast.makeText(getApplicationContext(), result + "(" + code + ")", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onMyError(VolleyError error) {
						closeProgressDialog();
						Toast.makeText(getApplicationContext(), "网络请求失败   请重试", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/** 支付宝支付要在子线程中调用, 结果送回主线程 */
	private void pay(final String orderStr) {
		// pay is called on a new thread, and its result string is posted back as a message instead
		// of being used here.
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayTask payTask = new PayTask(ChongMoneyActivity.this);
				String payResult = payTask.pay(orderStr, true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = payResult;
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	/** 从 resultStatus={9000};memo={...};result={...} 中取出 resultStatus */
	private String getResultStatus(String payResult) {
		if (payResult == null) {
			return "";
		}
		for (String part : payResult.split(";")) {
			if (part.startsWith("resultStatus={") && part.endsWith("}")) {
				return part.substring("resultStatus={".length(), part.length() - 1);
			}
		}
		return "";
	}
}
