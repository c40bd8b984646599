/*
 * Shows the details of one parking-space rental order passed in through the intent, then walks the
 * user through paying for it. Pressing the commit button starts a chain of POST requests, each
 * started from the success callback of the one before. The chain checks that a payment password
 * exists, confirms the amount, verifies the typed password, creates the order on the server, then
 * pays it by its returned bill number. The bill number waits in dingdanNum between the last two
 * steps, and mDialogWidget holds the password dialog until the pay listener closes it. Only a
 * successful payment swaps the button states, enabling the call-owner button and revealing the
 * space number.
 */
package com.example.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.example.aaageizistopcar.R;
import com.example.beans.GetCarPosInf;
import com.example.beans.OneDingdanInf;
import com.example.logic.Constant;
import com.example.logic.ServerAddr;
import com.example.myutils.CommonUtil;
import com.example.network.VolleyInterface;
import com.example.network.VolleyRequest;
import com.example.payuimy.DialogWidget;
import com.example.payuimy.PayPasswordView;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生成该车位的订单的界面
 */
public class ShenchengOneCarDingDanActivity extends BaseActivity implements
		View.OnClickListener {
	Button btn_commit_dingdan, btn_call_phone_bozhu;
	// 从上一个界面传过来的 一个车位租借的订单信息
	OneDingdanInf oneDingdanInf = null;
	// 车位地址的textView
	TextView tv_carpos_address;
	// 车位编号
	TextView tv_carpos_bianhao;
	// 分享时间
	TextView tv_share_time;
	// 车位主人
	TextView tv_carpos_owner;
	// 车位每天的租金
	TextView tv_csrpos_per_coast;
	// 具体租借的几天
	TextView tv_rent_carpos_days;
	// 该订单最终的价格
	TextView tv_carpos_total_price;
	// 租借的车辆的车牌号
	TextView tv_selected_one_car;
	// 从服务器返回的 本订单的订单号
	String dingdanNum = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shencheng_onecar_dingdan);
		setTitle("生成订单");
		// The order arrives as a Serializable extra under the key oneDingdanInf; if the extra is
		// absent the field stays null and InitView only shows a toast.
		oneDingdanInf = (OneDingdanInf) getIntent().getSerializableExtra(
				"oneDingdanInf");
		// InitView must run before the button setup below, because it assigns the button fields
		// used there.
		InitView();
		// 进入界面时 提交订单按钮可用，而“立即联系车位泊主”按钮不可用
		btn_commit_dingdan.setEnabled(true);
		btn_commit_dingdan.setBackgroundColor(Color.rgb(0, 189, 255));

		btn_call_phone_bozhu.setBackgroundColor(Color.rgb(218, 218, 218));
		btn_call_phone_bozhu.setEnabled(false);
		InitEvent();
	}

	// 初始化界面控件
	public void InitView() {
		tv_carpos_address = (TextView) findViewById(R.id.tv_carpos_address);
		tv_carpos_bianhao = (TextView) findViewById(R.id.tv_carpos_bianhao);
		btn_commit_dingdan = (Button) findViewById(R.id.btn_commit_dingdan);
		btn_call_phone_bozhu = (Button) findViewById(R.id.btn_call_phone_bozhu);
		tv_share_time = (TextView) findViewById(R.id.tv_share_time);
		tv_carpos_owner = (TextView) findViewById(R.id.tv_carpos_owner);
		tv_csrpos_per_coast = (TextView) findViewById(R.id.tv_csrpos_per_coast);
		tv_rent_carpos_days = (TextView) findViewById(R.id.tv_rent_carpos_days);
		tv_carpos_total_price = (TextView) findViewById(R.id.tv_carpos_total_price);
		tv_selected_one_car = (TextView) findViewById(R.id.tv_selected_one_car);
		if (oneDingdanInf == null) {
			Toast.makeText(this, "该订单为空  请重试", Toast.LENGTH_SHORT).show();
		} else {
			setInitViewContent();
			// The space-number row stays hidden here; only a successful payment in
			// payDingdanToServer makes it visible.
			findViewById(R.id.ll_bianhao).setVisibility(View.GONE);
		}

	}

	// 初始化事件的监听
	private void InitEvent() {
		btn_commit_dingdan.setOnClickListener(this);
		btn_call_phone_bozhu.setOnClickListener(this);
	}
	
	private void setInitViewContent() {
		// 1 车位地址
		GetCarPosInf getCarPosInf = oneDingdanInf.getCarPosInf;
		tv_carpos_address.setText(getCarPosInf.getCarportAddress());
		// 2 分享时间
		tv_share_time.setText(getCarPosInf.getStartTime() + "-"
				+ getCarPosInf.getEndTime());
		// 3 车位主人 手机号中间几位用*隐藏
		String userName = getCarPosInf.getUser().getUserName();
		// For an eleven-digit number, digits one to three and nine to eleven stay visible around
		// five asterisks; names that fail the check are shown unchanged.
		if (CommonUtil.isValidMobiNumber(userName)) {
			userName = userName.subSequence(0, 3) + "*****"
					+ userName.substring(8);
		}

		tv_carpos_owner.setText(userName);
		// 4 租金 每天的
		tv_csrpos_per_coast.setText(getCarPosInf.getPrice() + "元/天");;
		// 5 具体那几天
		tv_rent_carpos_days.setText("星期一\t星期二\t星期三");
		// 6 最终支付的订单价格  
		tv_carpos_total_price.setText(oneDingdanInf.totalPrice+"元");
		// 7 租借的车辆  车牌号  
		if (oneDingdanInf.oneCarInf != null) {
			// 用户选择车之后 再显示出来
			tv_selected_one_car.setText(oneDingdanInf.oneCarInf.getPlateNumber()
					+ "");
		}
		// 把相对今天的天数偏移换算成星期几
		Date date = new Date();
		// Date.getDay returns 0 for Sunday through 6 for Saturday, in local time.
		int nowWeekDay = date.getDay();
		String weekStr = "";
		// Each entry in xingqiList is a day offset from today. Adding today's weekday and reducing
		// modulo 7 gives 1 to 6, and multiples of 7 become 7, so Sunday shows as 7. For example,
		// on a Friday (5), offset 2 gives 7 and offset 3 gives 8 % 7 = 1.
		for(int i=0;i<oneDingdanInf.xingqiList.size();i++){
			int date_num = oneDingdanInf.xingqiList.get(i);
			int weekday = date_num + nowWeekDay;
			if (weekday % 7 == 0) {
				weekday = 7;
			} else {
				weekday = weekday % 7;
			}
			weekStr = weekStr+"星期"+weekday+"\t";
			
		}
		// The string is built fresh on each call, so an empty xingqiList leaves the field blank.
		tv_rent_carpos_days.setText(weekStr);
	}

	/**
	 * 确认支付订单 弹出的一个对话框  说明支付的价格 和其他关于支付的描述 使用AlertDialog对话框
	 * 点击支付之后开始出现中间的输入支付密码的框
	 * @param price
	 *            支付的钱
	 */
	protected void confirmPayMoney(final double price) {
		// The pattern #.## drops trailing zeros and keeps at most two decimals, so 12.0 displays
		// as 12 and 8.456 as 8.46.
		final DecimalFormat df_price = new DecimalFormat("#.##");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("需要支付:" + df_price.format(price) + "元");
		// Not cancelable, so the dialog closes only through one of its two buttons.
		builder.setCancelable(false);
		builder.setPositiveButton("支付",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The dialog is kept in mDialogWidget so the pay listener can dismiss it
						// later. The amount handed on is the unformatted double, so 12.0 appears
						// there as 12.0.
						mDialogWidget = new DialogWidget(
								ShenchengOneCarDingDanActivity.this,
								getDecorViewDialog(price + ""));
						mDialogWidget.show();
					}
				});

		builder.setNegativeButton("稍后再说",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * 支付订单的输入支付密码的界面
	 * 
	 * @param coast
	 *            支付金额
	 * @return 输入支付密码的视图
	 */
	protected View getDecorViewDialog(final String coast) {
		PayPasswordView pView = PayPasswordView.getInstance("支付金额: " + coast,
				ShenchengOneCarDingDanActivity.this,
				new PayPasswordView.OnPayListener() {
					@Override
					public void onCancelPay() {
						// Both listener methods dismiss and clear mDialogWidget first, so each
						// payment attempt from confirmPayMoney builds a fresh dialog.
						mDialogWidget.dismiss();
						mDialogWidget = null;
						Toast.makeText(getApplicationContext(), "交易已取消",
								Toast.LENGTH_SHORT).show();

					}

					@Override
					public void onSurePay(String password) {
						// After the dialog closes, the typed password goes to the server check,
						// which on success continues to order creation.
						mDialogWidget.dismiss();
						mDialogWidget = null;
						// 输入密码之后  向服务器请求判断输入的支付密码的是否正确至于下一步的操作
						isRightZhifuScrectFromServer(password);

					}

				});
		return pView.getView();
	}

	private DialogWidget mDialogWidget;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 向服务器发送订单数据 获取订单号
		case R.id.btn_commit_dingdan:
			// 支付订单之前的响应事件 判断用户是否 初始化支付密码
			isInitZhifuScrectToServer();
			break;

		case R.id.btn_call_phone_bozhu:
			// This button is reachable only after a successful payment enables it. ACTION_DIAL
			// opens the dialer with the owner's number filled in and does not place the call
			// itself.
			String phoneNum = oneDingdanInf.getCarPosInf.getUser()
					.getPhoneNumber();
			Intent callIntent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + phoneNum));
			callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(callIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * 在支付订单之前判断是否已经设置了支付密码 如果没有的话 弹出to设置的界面
	 */
	private void isInitZhifuScrectToServer() {
		// The progress dialog shown here is closed in both callbacks.
		showProgressDialog();
		String url = ServerAddr.ZHIFUSCRECTSOMEOPTIONS;
		String tag = "abc";
		Map<String, String> params = new HashMap<String, String>();
		// task=reqpass asks the server whether this phone number has a payment password; the reply
		// carries code and result strings.
		params.put("task", "reqpass");
		params.put("pNum", Constant.PHONE_NUM);
		VolleyRequest.RequestPost(ShenchengOneCarDingDanActivity.this,
				Method.POST, url, tag, params, new VolleyInterface(
						ShenchengOneCarDingDanActivity.this,
						VolleyInterface.mListener,
						VolleyInterface.mErrorListtener) {
					@Override
					public void onMyError(VolleyError error) {
						System.out.println("error**" + error);
						Toast.makeText(getApplicationContext(), "网络请求失败   请重试",
								Toast.LENGTH_SHORT).show();
						closeProgressDialog();
					}

					@Override
					public void onMySuccess(String result) {
						closeProgressDialog();
						Log.i("main", "Success**"
								+ result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							String code = jsonObject.getString("code");
							String res = jsonObject.getString("result");
							// With code 100, a result of 1 leads to the amount confirmation, 0 to
							// the set-password prompt and anything else to a toast. Any other code
							// shows the server's result text with the code in brackets.
							if (code.equals("100")) {
								// 如果用户初始化了支付密码  则弹出付款的对话框 输入密码  
								if (res.equals("1")) {
									confirmPayMoney(oneDingdanInf.totalPrice);
									closeProgressDialog();
								} else if (res.equals("0")) {
									// 如果用户没有初始化过支付密码  则弹出对话框让用户去设置支付密码
									gotoSetZhifuScrect();
								} else {
									Toast.makeText(getApplicationContext(),
											"查询是否初始化支付密码异常", Toast.LENGTH_SHORT)
											.show();
								}
							} else {
								Toast.makeText(getApplicationContext(),
										res + "(" + code + ")",
										Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							// A malformed reply is only logged; the progress dialog was already
							// closed at the top of this callback, so the screen is simply left
							// idle.
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 如果没有设置支付密码，则弹出dialog对话框  让用户去设置密码
	 */
	protected void gotoSetZhifuScrect() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("请先前往我的钱包设置支付密码   再支付");
		builder.setCancelable(false);
		builder.setPositiveButton("前往", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// 启动设置支付密码的界面
				Intent intent = new Intent(ShenchengOneCarDingDanActivity.this,
						ZhifuScrectActivity.class);
				// Nothing here resumes the payment; after setting a password the user must press
				// commit again.
				startActivity(intent);
			}
		});

		// A null listener just dismisses the dialog.
		builder.setNegativeButton("取消", null);

		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * 点击支付按钮之后 弹出的输入密码 确认付款的对话框  输入支付密码之后与服务器对比密码是否正确
	 * 
	 */
	private void isRightZhifuScrectFromServer(String payPassword) {
		showProgressDialog();
		String url = ServerAddr.ZHIFUSCRECTSOMEOPTIONS;
		String tag = "abc";
		Map<String, String> params = new HashMap<String, String>();
		// task=valid sends the typed password with the phone number for checking.
		params.put("task", "valid");
		params.put("pNum", Constant.PHONE_NUM);
		params.put("pwd", payPassword);
		VolleyRequest.RequestPost(ShenchengOneCarDingDanActivity.this,
				Method.POST, url, tag, params, new VolleyInterface(
						ShenchengOneCarDingDanActivity.this,
						VolleyInterface.mListener,
						VolleyInterface.mErrorListtener) {
					@Override
					public void onMyError(VolleyError error) {
						System.out.println("error**" + error);
						Toast.makeText(getApplicationContext(), "网络请求失败   请重试",
								Toast.LENGTH_SHORT).show();
						closeProgressDialog();
					}

					@Override
					public void onMySuccess(String result) {
						closeProgressDialog();
						Log.i("main", "Success**"
								+ result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							String code = jsonObject.getString("code");
							String res = jsonObject.getString("result");
							if (code.equals("100")) {
								// 如果支付密码正确  向服务器发送订单数据 获取订单的订单号
								if (res.equals("1")) {
									// In this class, order creation starts only from here, after
									// the server confirms the password.
									sendDingdanToServer();
								} else if (res.equals("0")) {
									// 如果支付密码不正确  则提示支付密码不正确
									Toast.makeText(
											getApplicationContext(),
											"支付密码错误", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(getApplicationContext(),
											"查询支付密码正确错误发生异常", Toast.LENGTH_SHORT)
											.show();
								}
							} else {
								Toast.makeText(getApplicationContext(),
										res + "(" + code + ")",
										Toast.LENGTH_SHORT).show();
							}

						} catch (Exception e) {
							// This catch takes any exception, not only JSON errors, and just logs
							// it.
							e.printStackTrace();

						}
					}
				});
	}

	/**
	 * 向服务器发送支付订单的请求，成功后显示车位的编号
	 * 参数 pNum 和 billNumber
	 */
	private void payDingdanToServer() {
		// Stops the payment when order creation failed or its reply could not be parsed, since
		// either case leaves dingdanNum empty.
		if (dingdanNum == null || dingdanNum.equals("")) {
			Toast.makeText(getApplicationContext(), "没有订单号", Toast.LENGTH_SHORT)
					.show();
			return;
		} else {
			showProgressDialog();
		}
		String url = ServerAddr.GOPAYONEDINGDAN;
		String tag = "abc";
		Map<String, String> params = new HashMap<String, String>();
		params.put("pNum", Constant.PHONE_NUM);
		// The server identifies the order to pay by billNumber, which is the value stored by
		// sendDingdanToServer.
		params.put("billNumber", dingdanNum);
		VolleyRequest.RequestPost(ShenchengOneCarDingDanActivity.this,
				Method.POST, url, tag, params, new VolleyInterface(
						ShenchengOneCarDingDanActivity.this,
						VolleyInterface.mListener,
						VolleyInterface.mErrorListtener) {
					@Override
					public void onMyError(VolleyError error) {
						closeProgressDialog();
						Toast.makeText(getApplicationContext(), "网络请求失败   请重试",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onMySuccess(String result) {
						closeProgressDialog();
						Log.i("main", "Success**payDingdanToServer*"
								+ result);
						JSONObject jsonObject = null;
						String code = "";
						// If parsing fails, code stays empty and falls through to the failure
						// toast, which shows the raw response.
						try {
							jsonObject = new JSONObject(result);
							code = jsonObject.getString("code");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// On code 100 the buttons swap states, so commit can't be pressed again
						// for this order and the owner can now be called.
						if (code.equals("100")) {
							Toast.makeText(getApplicationContext(), "订单付款成功",
									Toast.LENGTH_SHORT).show();
							// 修改按钮显示
							btn_commit_dingdan.setEnabled(false);
							btn_commit_dingdan.setText("订单付款成功");
							btn_commit_dingdan.setBackgroundColor(Color.rgb(218,
									218, 218));
							btn_call_phone_bozhu.setEnabled(true);
							btn_call_phone_bozhu.setText("立即联系车位泊主");
							btn_call_phone_bozhu.setBackgroundColor(Color.rgb(0,
									189, 255));
							// The space number is shown only here, after payment succeeds.
							findViewById(R.id.ll_bianhao).setVisibility(View.VISIBLE);
							// 并把车位的编号显示出来
							tv_carpos_bianhao
									.setText(oneDingdanInf.getCarPosInf
											.getCarportNum());

						} else if (code.equals("103")){
							// 余额不足的提醒对话框  让用户去充值
							gotoChongMoneyDialog();
						}
						else {
							// Any other code shows the whole response text, not only the code.
							Toast.makeText(getApplicationContext(),
									"订单付款失败   code=" + result,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	
	/**
	 * 余额不足的提醒对话框  让用户去充值
	 */
	protected void gotoChongMoneyDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("余额不足     去充值");
		builder.setCancelable(false);
		builder.setPositiveButton("前往", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// 启动充值的界面
				Intent intent = new Intent(ShenchengOneCarDingDanActivity.this,
						ChongMoneyActivity.class);
				// Opens the top-up screen; this dialog does not resume the payment itself.
				startActivity(intent);
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
		
	}

	/**
	 * 向服务器发送订单数据 获取订单号
	 */
	private void sendDingdanToServer() {
		showProgressDialog();
		GetCarPosInf getCarPosInf = oneDingdanInf.getCarPosInf;
		String url = ServerAddr.NEWMAKEDINGDAN;
		String tag = "abc";
		Map<String, String> params = new HashMap<String, String>();
		params.put("pNum", Constant.PHONE_NUM);
		params.put("start", getCarPosInf.getStartTime());
		params.put("end", getCarPosInf.getEndTime());
		params.put("portid", getCarPosInf.getCarportID());
		// orderDate and totalPrice arrive precomputed in the passed order, and plateNumber is sent
		// empty when no car was chosen.
		params.put("orderDate", oneDingdanInf.shareWeekDaysStr2DateStr);
		params.put("totalPrice", oneDingdanInf.totalPrice + "");
		params.put("plateNumber", oneDingdanInf.oneCarInf == null ? "" : oneDingdanInf.oneCarInf.getPlateNumber());
		Log.i("main",
				"sendDingdanToServer***url=" + url + " params" + params);
		VolleyRequest.RequestPost(ShenchengOneCarDingDanActivity.this,
				Method.POST, url, tag, params, new VolleyInterface(
						ShenchengOneCarDingDanActivity.this,
						VolleyInterface.mListener,
						VolleyInterface.mErrorListtener) {
					@Override
					public void onMyError(VolleyError error) {
						closeProgressDialog();
						Toast.makeText(getApplicationContext(), "网络请求失败   请重试",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onMySuccess(String result) {
						closeProgressDialog();
						Log.i("main",
								"Success**sendDingdanToServer*"
										+ result);
						JSONObject jsonObject = null;
						String code = "";
						String res = "";
						// code and result are read before the nested parse. If only the nested
						// parse fails, code can still be 100 while dingdanNum keeps its previous
						// value, and the empty check in payDingdanToServer then applies.
						try {
							jsonObject = new JSONObject(result);
							code = jsonObject.getString("code");
							res = jsonObject.getString("result");
							// The result field holds a nested JSON string, and its billNum becomes
							// the order number used for payment.
							JSONObject jsonObject2 = new JSONObject(res);
							dingdanNum = jsonObject2.getString("billNum");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Payment starts right after the order is created, with no further prompt
						// to the user.
						if (code.equals("100")) {
							// 向服务器发送本订单的支付请求 传送本订单的编号过去
							payDingdanToServer();
						} else {
							// On failure, res holds the server's message, or an empty string if
							// the response could not be read.
							Toast.makeText(getApplicationContext(),
									res + "(" + code + ")",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

}
