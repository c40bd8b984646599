/*
 * Fills each order row with a carport's address, daily price, trimmed time range, payment state
 * and owner image, and wires two taps on each row. Tapping the review row opens the carport's
 * review screen with its id. Tapping the contact row shows the shared progress dialog and posts
 * the order number to the server; when the reply carries code "100", it opens the dialer with the
 * returned phone number. The progress dialog is one field reused by all rows: it is opened before
 * the request and closed on success, on error and on the early return for a missing order number.
 */
package com.example.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.example.aaageizistopcar.R;
import com.example.activity.ReadOtherSendCarPosPingLunActivity;
import com.example.beans.DingdanCarposInf;
import com.example.logic.ServerAddr;
import com.example.network.VolleyInterface;
import com.example.network.VolleyRequest;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DingdanCarPosListItemAdapter extends ArrayAdapter<DingdanCarposInf> {

	private int resourceId;
	Context context;
	boolean isboke;
	/**
	 * Created on first show and reused afterwards, so the contact taps of all rows share one
	 * dialog.
	 */
	ProgressDialog progressDialog;

	public DingdanCarPosListItemAdapter(Context context, int resource,
			List<DingdanCarposInf> objects, boolean isboke) {
		super(context, resource, objects);
		this.resourceId = resource;
		this.context = context;
		this.isboke = isboke;// 是不是博客(true)（false表示我的订单）
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final DingdanCarposInf dingdanCarposInf = getItem(position);
		// A new row is inflated on every call and convertView is not reused, so each row starts
		// from the layout's defaults.
		View view = LayoutInflater.from(context).inflate(resourceId, null);

		TextView tv_getcarpos_address = (TextView) view
				.findViewById(R.id.tv_getcarpos_address);

		TextView tv_getcarpos_price = (TextView) view
				.findViewById(R.id.tv_getcarpos_price);

		TextView tv_getcarpos_time = (TextView) view
				.findViewById(R.id.tv_getcarpos_time);

		TextView tv_trade_state = (TextView) view
				.findViewById(R.id.tv_trade_state);

		TextView tv_now_bill_status = (TextView) view
				.findViewById(R.id.tv_now_bill_status);

		ImageView iv_right_view_x = (ImageView) view
				.findViewById(R.id.iv_right_view_x);
		iv_right_view_x.setVisibility(View.INVISIBLE);
		// 车位描述
		String textStr = dingdanCarposInf.getCarPosInf().getCarportAddress();
		tv_getcarpos_address.setText(textStr);
		// 价格
		textStr = "￥" + dingdanCarposInf.getCarPosInf().getPrice() + "元/天";
		tv_getcarpos_price.setText(textStr);
		// 时间
		String startTimeStr = dingdanCarposInf.getStartTime();
		// Each time drops its last three characters, e.g. "08:30:00" becomes "08:30". A time
		// shorter than three characters throws StringIndexOutOfBoundsException, and a null time
		// throws NullPointerException.
		startTimeStr = startTimeStr.substring(0, startTimeStr.length() - 3);
		String endTimeStr = dingdanCarposInf.getEndTime();
		endTimeStr = endTimeStr.substring(0, endTimeStr.length() - 3);
		textStr = startTimeStr + "-" + endTimeStr;
		tv_getcarpos_time.setText(textStr);
		// 当前停车状态
		textStr = getNowBillState(dingdanCarposInf.getBillFlag());
		// The badge background is picked by the displayed text; text that matches no branch keeps
		// the background set in the layout.
		if (textStr.equals("停车中")) {
			tv_now_bill_status.setBackgroundResource(R.drawable.st_ing);
		} else if (textStr.equals("未付款")) {
			tv_now_bill_status.setBackgroundResource(R.drawable.st_no);
		} else if (textStr.equals("已完成")) {
			tv_now_bill_status.setBackgroundResource(R.drawable.st_ok);
		}
		tv_now_bill_status.setText(textStr);

		ImageView iv_left_image = (ImageView) view
				.findViewById(R.id.iv_left_image);
		// Picasso shows applogo while the image loads and again if the load fails.
		Picasso.with(context)
				.load(ServerAddr.IMAGEROOTURL
						+ dingdanCarposInf.getCarPosInf().getUserImage())
				.placeholder(R.drawable.applogo).error(R.drawable.applogo)
				.into(iv_left_image);

		LinearLayout ll_chakanpinglun = (LinearLayout) view
				.findViewById(R.id.ll_chakanpinglun);
		LinearLayout ll_lianxibozhu = (LinearLayout) view
				.findViewById(R.id.ll_lianxibozhu);
		// When the list is not the renter's (boke) list the contact row stays in the layout but is invisible,
		// so its space is kept.
		if (!isboke) {// 如果不是可查看博客列表，则
			ll_lianxibozhu.setVisibility(View.INVISIBLE);
		}
		dingdanCarposInf.getCarPosInf().getCarportAddress();
		ll_chakanpinglun.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(),
						ReadOtherSendCarPosPingLunActivity.class);
				// The review screen receives the carport id under the key "carportId".
				intent.putExtra("carportId", dingdanCarposInf.getCarportId());
				getContext().startActivity(intent);
			}
		});

		ll_lianxibozhu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is shown before the request so that each exit path of
				// getOneDingdansFromServer can close it.
				showProgressDialog();
				getOneDingdansFromServer(dingdanCarposInf.getBillNumber());
			}
		});
		return view;
	}

	/**
	 * Maps the trimmed flag "0", "1" or "2" to its label, e.g. " 2 " becomes "已完成". Any other
	 * value yields "未知的状态", and a null flag throws NullPointerException on trim.
	 */
	public String getNowBillState(String billFlag) {
		String billFlagStr = "未知的状态";
		if (billFlag.trim().equals("0")) {
			billFlagStr = "未付款";
		} else if (billFlag.trim().equals("1")) {
			billFlagStr = "待停车";
		} else if (billFlag.trim().equals("2")) {
			billFlagStr = "已完成";
		}
		return billFlagStr;
	}

	/**
	 * 根据订单号，从服务器拿到一条记录
	 */
	private void getOneDingdansFromServer(String billNumberStr) {
		// An order with a null or empty number gets a toast and no request; the progress dialog,
		// already shown by the caller, is closed.
		if (billNumberStr == null || billNumberStr.equals("")) {
			closeProgressDialog();
			Toast.makeText(getContext(), "暂无订单信息(无订单号)", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// Posts BillNumber to the single-order endpoint through the shared Volley helper; the
		// anonymous callback receives the raw reply text.
		String url = ServerAddr.GETONEDINGDAN;
		String tag = "abc";
		Map<String, String> params = new HashMap<String, String>();
		params.put("BillNumber", billNumberStr);

		VolleyRequest.RequestPost(getContext(), Method.POST, url, tag, params,
				new VolleyInterface(getContext(), VolleyInterface.mListener,
						VolleyInterface.mErrorListtener) {

					@Override
					public void onMySuccess(String returnStr) {
						// Closed first, so the dialog does not stay open whichever branch follows.
						closeProgressDialog();
						Log.i("main", "Success**" + returnStr);
						JSONObject result_jsonObject = null;
						String code = "";
						// If the reply is not JSON, code stays empty and the else branch shows the
						// toast with an empty code. If only "result" is missing, code is kept and
						// result_jsonObject stays null.
						try {
							JSONObject jsonObject = new JSONObject(returnStr);
							code = jsonObject.getString("code");
							String result = jsonObject.getString("result");
							if (result != null) {
								result_jsonObject = new JSONObject(result);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Only code "100" with the owner's number opens the dialer; any other reply
						// closes the dialog and shows the code.
						if (code.equals("100")) {
							// A null result_jsonObject or a missing phoneNumber throws here and
							// lands in the catch, which shows the same toast as a code other than
							// 100.
							try {
								String phoneNumber = result_jsonObject
										.getString("phoneNumber");
								// ACTION_DIAL opens the dialer with the number filled in; it does
								// not place the call.
								Intent intent = new Intent(Intent.ACTION_DIAL,
										Uri.parse("tel:" + phoneNumber));
								// startActivity needs this flag when the context is not an
								// Activity, and the adapter may hold any Context.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								getContext().startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(getContext(), "暂无订单信息(" + code + ")",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(getContext(), "暂无订单信息(" + code + ")",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onMyError(VolleyError error) {
						// A network failure closes the dialog and asks the user to retry.
						closeProgressDialog();
						Toast.makeText(getContext(), "网络请求失败   请重试",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Reuses the one dialog field, so a second call while it is showing only replaces the message.
	 */
	protected void showProgressDialog() {
		if (progressDialog == null)
			progressDialog = new ProgressDialog(getContext());
		progressDialog.setMessage("正在加载中...");
		progressDialog.show();
	}

	protected void showProgressDialog(String content) {
		if (progressDialog == null)
			progressDialog = new ProgressDialog(getContext());
		progressDialog.setMessage(content);
		progressDialog.show();
	}

	/**
	 * Does nothing when no dialog has been created yet.
	 */
	protected void closeProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}
