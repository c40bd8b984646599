/*
 * Collects a plate number, a brand and a series, then posts them to the server as a new car under
 * the phone number in Constant.PHONE_NUM. The brand and series rows each fetch a list over Volley
 * through getListFromServer and show it in a picker built by showSelectDialog; the pick writes
 * brandId, brandName and seriesName. The series request needs brandId, so a brand must be picked
 * first, and picking a different brand clears the series. When the add request replies with code
 * "100", the screen returns RESULT_OK and closes; any other code is shown as a toast.
 */
package com.example.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.example.aaageizistopcar.R;
import com.example.logic.Constant;
import com.example.logic.ServerAddr;
import com.example.myutils.CommonUtil;
import com.example.network.VolleyInterface;
import com.example.network.VolleyRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加车辆: 车牌号, 车品牌, 车型号
 */
public class AddOneCarActivity extends BaseActivity implements View.OnClickListener {

	EditText et_chepai_content;
	LinearLayout ll_select_chepinpai, ll_select_chexinghao;
	TextView tv_chepinpai_content, tv_chexinghao_content;
	Button btn_add_one_car;

	/**
	 * Selection state shared by the picker dialog and the add button. An empty string means
	 * nothing has been chosen yet, and onClick checks for that before sending any request.
	 */
	String brandId = "";
	String brandName = "";
	String seriesName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addonecar);
		setTitle("添加车辆");

		et_chepai_content = (EditText) findViewById(R.id.et_chepai_content);
		ll_select_chepinpai = (LinearLayout) findViewById(R.id.ll_select_chepinpai);
		ll_select_chexinghao = (LinearLayout) findViewById(R.id.ll_select_chexinghao);
		tv_chepinpai_content = (TextView) findViewById(R.id.tv_chepinpai_content);
		tv_chexinghao_content = (TextView) findViewById(R.id.tv_chexinghao_content);
		btn_add_one_car = (Button) findViewById(R.id.btn_add_one_car);

		ll_select_chepinpai.setOnClickListener(this);
		ll_select_chexinghao.setOnClickListener(this);
		btn_add_one_car.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_select_chepinpai:
			getListFromServer(ServerAddr.REQUESTALLCHEPEIPAI, new HashMap<String, String>(), "brand");
			break;
		case R.id.ll_select_chexinghao:
			if (brandId.equals("")) {
				Toast.makeText(getApplicationContext(), "请先选择车品牌", Toast.LENGTH_SHORT).show();
			} else {
				Map<String, String> params = new HashMap<String, String>();
				params.put("brandId", brandId);
				getListFromServer(ServerAddr.REQUESTALLCHEXINGHAO, params, "series");
			}
			break;
		case R.id.btn_add_one_car:
			// The plate is trimmed and upper-cased before it is validated and uploaded, so " ab12
			// " typed by the user is checked and sent as "AB12".
			String plateNum = et_chepai_content.getText().toString().trim().toUpperCase();
			// Checks run in order and stop at the first failure: empty plate, plate format via
			// CommonUtil.isValidChePaiHao, missing brand, then missing series. The request is sent
			// only when every check passes.
			if (plateNum.equals("")) {
				Toast.makeText(getApplicationContext(), "请输入车牌号", Toast.LENGTH_SHORT).show();
			} else if (!CommonUtil.isValidChePaiHao(plateNum)) {
				Toast.makeText(getApplicationContext(), "车牌号格式不正确", Toast.LENGTH_SHORT).show();
			} else if (brandName.equals("")) {
				Toast.makeText(getApplicationContext(), "请选择车品牌", Toast.LENGTH_SHORT).show();
			} else if (seriesName.equals("")) {
				Toast.makeText(getApplicationContext(), "请选择车型号", Toast.LENGTH_SHORT).show();
			} else {
				addOneCarToServer(plateNum);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 取得车品牌 (type=brand) 或某品牌的车型号 (type=series) 列表, 弹出选择
	 */
	private void getListFromServer(String url, Map<String, String> params, final String type) {
		// The progress dialog shown here is closed first thing in both callbacks, so it is
		// dismissed whether the request succeeds, fails or returns bad JSON.
		showProgressDialog();
		String tag = "abc";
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
							// Only code "100" builds the picker. The result field is then parsed
							// again as an array of objects whose keys depend on type: brandId and
							// brandName for "brand", seriesId and seriesName otherwise.
							if (code.equals("100")) {
								JSONArray jsonArray = new JSONArray(result);
								String[] ids = new String[jsonArray.length()];
								String[] names = new String[jsonArray.length()];
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject obj = jsonArray.getJSONObject(i);
									if (type.equals("brand")) {
										ids[i] = obj.getString("brandId");
										names[i] = obj.getString("brandName");
									} else {
										ids[i] = obj.getString("seriesId");
										names[i] = obj.getString("seriesName");
									}
								}
								showSelectDialog(type, ids, names);
								// Returning here skips the toast below. That toast is reached for
								// any other code or when parsing throws; if the top-level parse
								// fails, code and result both stay empty and the toast reads "()".
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Toast.makeText(getApplicationContext(), result + "(" + code + ")", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onMyError(VolleyError error) {
						closeProgressDialog();
						Toast.makeText(getApplicationContext(), "网络请求失败   请重试", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * which is an index into both arrays, so ids and names must have the same length and order, as
	 * getListFromServer builds them.
	 */
	private void showSelectDialog(final String type, final String[] ids, final String[] names) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(type.equals("brand") ? "选择车品牌" : "选择车型号");
		builder.setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (type.equals("brand")) {
					// 换了品牌, 型号要重选
					if (!ids[which].equals(brandId)) {
						seriesName = "";
						tv_chexinghao_content.setText("");
					}
					// Picking the same brand again keeps the chosen series; only brandId and
					// brandName are rewritten.
					brandId = ids[which];
					brandName = names[which];
					tv_chepinpai_content.setText(brandName);
				} else {
					// Only the series name is kept and later uploaded; the series id is not
					// stored.
					seriesName = names[which];
					tv_chexinghao_content.setText(seriesName);
				}
			}
		});
		builder.show();
	}

	private void addOneCarToServer(String plateNum) {
		showProgressDialog();
		String url = ServerAddr.ADDONECAR;
		String tag = "abc";
		Map<String, String> params = new HashMap<String, String>();
		// The car is filed under the phone number in Constant.PHONE_NUM, and memo is always sent
		// empty.
		params.put("pNum", Constant.PHONE_NUM);
		params.put("plateNum", plateNum);
		params.put("brandName", brandName);
		params.put("seriesName", seriesName);
		params.put("memo", "");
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
						// If the reply cannot be parsed, code stays empty and the else branch
						// shows the toast.
						if (code.equals("100")) {
							Toast.makeText(getApplicationContext(), "添加成功", Toast.LENGTH_SHORT).show();
							setResult(RESULT_OK);
							finish();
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
}
