/*
 * Collects a withdrawal request (verified user name, Alipay account, amount) and sends it through
 * three chained POST requests. A button click checks the inputs and asks the server whether a
 * payment password exists. A "1" result opens a password dialog; its confirm callback posts the
 * password for checking, and a "1" there triggers the withdrawal post with the phone number and
 * amount. The amount is kept in money_numStr between these steps, so the final request sends the
 * value normalized at click time. Each step shows the progress dialog before posting and closes it
 * in its callbacks.
 */
package com.example.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.example.aaageizistopcar.R;
import com.example.logic.Constant;
import com.example.logic.ServerAddr;
import com.example.network.VolleyInterface;
import com.example.network.VolleyRequest;
import com.example.payuimy.DialogWidget;
import com.example.payuimy.PayPasswordView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面描述：余额提现页面
 */
public class TiMoneyActivity extends BaseActivity implements View.OnClickListener {

	TextView et_ok_username;
	TextView et_account_num;
	TextView et_money_num;
	Button btn_commit_applymoney;
	/**
	 * Trimmed text of the inputs, taken at each click; money_numStr is later reused for the dialog
	 * title and the withdrawal request.
	 */
	String ok_usernameString = "";
	String account_numStr = "";
	String money_numStr = "";
	/**
	 * Created only after the server confirms a password exists; both dialog callbacks dismiss it
	 * and set it back to null, so it is non-null only while the dialog is open.
	 */
	private DialogWidget mDialogWidget;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timoney);
		setTitle("余额提现");
		// The views must be looked up before InitEvent attaches the click listener to the button.
		InitView();
		InitEvent();
	}

	private void InitView() {
		et_ok_username = (TextView) findViewById(R.id.et_ok_username);
		et_account_num = (TextView) findViewById(R.id.et_account_num);
		et_money_num = (TextView) findViewById(R.id.et_money_num);
		btn_commit_applymoney = (Button) findViewById(R.id.btn_commit_applymoney);
	}

	private void InitEvent() {
		btn_commit_applymoney.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit_applymoney:
			ok_usernameString = et_ok_username.getText().toString().trim();
			account_numStr = et_account_num.getText().toString().trim();
			money_numStr = et_money_num.getText().toString().trim();
			// 将金额规范为数字格式，无法解析时保留原输入
			try {
				// For example "12" becomes "12.0" and "012.50" becomes "12.5". Empty text throws
				// here, so it stays empty and the check below reports it; text such as "abc" also
				// stays as typed and passes the checks.
				double money = Double.parseDouble(money_numStr);
				money_numStr = money + "";
			} catch (Exception e) {
			}
			// 校验输入后查询是否已设置支付密码
			if (ok_usernameString == null || ok_usernameString.equals("")) {
				Toast.makeText(getApplicationContext(), "请输入认证用户名", Toast.LENGTH_SHORT).show();
			} else if (account_numStr == null || account_numStr.equals("")) {
				Toast.makeText(getApplicationContext(), "请输入支付宝账户", Toast.LENGTH_SHORT).show();
			} else if (money_numStr == null || money_numStr.equals("")) {
				Toast.makeText(getApplicationContext(), "请输入提现的金额", Toast.LENGTH_SHORT).show();
			} else {
				isInitZhifuScrectToServer();
			}

			break;

		default:
			break;
		}

	}

	// 输入提现金额后dialog的显示view
	protected View getDecorViewDialog(String money_numStr) {
		// The dialog view reports the entered password through onSurePay or a cancellation through
		// onCancelPay; both use mDialogWidget, which is assigned before the dialog is shown.
		return PayPasswordView.getInstance("提现金额: " + money_numStr, this, new PayPasswordView.OnPayListener() {

			@Override
			public void onSurePay(String password) {
				mDialogWidget.dismiss();
				mDialogWidget = null;
				// The dialog is dismissed before the check request goes out, so it does not stay
				// open while the request runs.
				isRightZhifuScrectFromServer(password);
			}

			@Override
			public void onCancelPay() {
				mDialogWidget.dismiss();
				mDialogWidget = null;
				Toast.makeText(getApplicationContext(), "交易已取消", Toast.LENGTH_SHORT).show();
			}

		}).getView();
	}

	// 查询是否初始化支付密码
	private void isInitZhifuScrectToServer() {
		showProgressDialog();
		String url = ServerAddr.ZHIFUSCRECTSOMEOPTIONS;
		String tag = "abc";
		Map<String, String> params = new HashMap<String, String>();
		// 设置请求参数
		params.put("task", "reqpass");
		params.put("pNum", Constant.PHONE_NUM);
		// Task "reqpass" asks whether the phone number in Constant.PHONE_NUM has a payment
		// password; the reply is parsed as JSON with string fields code and result.
		VolleyRequest.RequestPost(this, Request.Method.POST, url, tag, params, new VolleyInterface(this,
				VolleyInterface.mListener, VolleyInterface.mErrorListtener) {
			@Override
			public void onMyError(VolleyError error) {
				System.out.println("error**" + error);
				Toast.makeText(getApplicationContext(), "网络请求失败   请重试", Toast.LENGTH_SHORT).show();
				closeProgressDialog();
			}

			@Override
			public void onMySuccess(String result) {
				closeProgressDialog();
				Log.i("main", "Success**" + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					String code = jsonObject.getString("code");
					String resultStr = jsonObject.getString("result");
					// Code "100" means the query succeeded and result carries the answer: "1"
					// means a password exists, "0" means none has been set. Any other code shows
					// the server's result text followed by the code in parentheses.
					if (code.equals("100")) {
						if (resultStr.equals("1")) {
							mDialogWidget = new DialogWidget(TiMoneyActivity.this,
									getDecorViewDialog(money_numStr));
							mDialogWidget.show();
							closeProgressDialog();
						} else if (resultStr.equals("0")) {
							Toast.makeText(getApplicationContext(), "请先前往我的钱包设置支付密码 ", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(), "查询是否初始化支付密码异常", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getApplicationContext(), resultStr + "(" + code + ")", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 验证支付密码是否正确
	private void isRightZhifuScrectFromServer(String zhifuScrectStr) {
		showProgressDialog();
		String url = ServerAddr.ZHIFUSCRECTSOMEOPTIONS;
		String tag = "abc";
		Map<String, String> params = new HashMap<String, String>();
		// 设置请求参数
		params.put("task", "valid"); 
		params.put("pNum", Constant.PHONE_NUM);
		params.put("pwd", zhifuScrectStr);
		VolleyRequest.RequestPost(this, Request.Method.POST, url, tag, params, new VolleyInterface(this,
				VolleyInterface.mListener, VolleyInterface.mErrorListtener) {
			@Override
			public void onMyError(VolleyError error) {
				System.out.println("error**" + error);
				Toast.makeText(getApplicationContext(), "网络请求失败   请重试", Toast.LENGTH_SHORT).show();
				closeProgressDialog();
			}

			@Override
			public void onMySuccess(String result) {
				closeProgressDialog();
				Log.i("main", "Success**" + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					String code = jsonObject.getString("code");
					String resultStr = jsonObject.getString("result");

					if (code.equals("100")) {
						if (resultStr.equals("1")) {
							// The withdrawal request goes out only after the server confirms the
							// password.
							tiMoneyFromServer();
						} else if (resultStr.equals("0")) {
							Toast.makeText(getApplicationContext(), "支付密码错误", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(), "查询支付密码正确错误发生异常", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getApplicationContext(), resultStr + "(" + code + ")", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void tiMoneyFromServer() {
		showProgressDialog();
		String tag = "abc";
		Map<String, String> params = new HashMap<String, String>();
		// 发送提现信息给服务器
		params.put("pNum", Constant.PHONE_NUM);
		// Only the phone number and the normalized amount from the last click are sent.
		params.put("money", money_numStr);
		// 发送请求
		VolleyRequest.RequestPost(this, Request.Method.POST, ServerAddr.APPLYTIMONEY, tag, params,
				new VolleyInterface(this, VolleyInterface.mListener, VolleyInterface.mErrorListtener) {
					@Override
					public void onMySuccess(String result) {
						closeProgressDialog();
						Log.i("main", "Request**url=" + ServerAddr.APPLYTIMONEY + "params=" + params);
						Log.i("main", "Success**" + result);
						// Starts empty, so a reply that cannot be parsed falls to the else branch
						// and shows "code=" with no value.
						String code = "";
						try {
							JSONObject jsonObject = new JSONObject(result);
							code = jsonObject.getString("code");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (code.equals("100")) {
							Toast.makeText(getApplicationContext(), "提现成功", Toast.LENGTH_SHORT).show();
							// On success the screen closes and returns to the screen that launched
							// it.
							TiMoneyActivity.this.finish();
						} else {
							Toast.makeText(getApplicationContext(), "code=" + code, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onMyError(VolleyError error) {
						closeProgressDialog();
						Toast.makeText(getApplicationContext(), "网络请求失败   请重试", Toast.LENGTH_SHORT).show();
					}
				});
	}

}
