/*
 * Lists withdrawal requests still waiting for review. When its view is created, it binds an
 * adapter to a list it owns and then posts the phone number to the progress endpoint. The success
 * callback appends each parsed entry to that same list and tells the adapter to redraw. The list
 * starts empty, so nothing shows until the reply arrives.
 */
package com.example.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.example.aaageizistopcar.R;
import com.example.adapter.TiMoneyProgressAdapter;
import com.example.beans.TiMoneyProgressInf;
import com.example.logic.Constant;
import com.example.logic.ServerAddr;
import com.example.network.VolleyInterface;
import com.example.network.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面描述：提现进度----待审核fragment
 */
public class TiMoneyProgressCheckingFragement extends Fragment {
	View view = null;
	ListView lv_show_timoney_progress_checking;
	/**
	 * Passed to the adapter by reference, which is why adding to it and calling
	 * notifyDataSetChanged updates the screen.
	 */
	List<TiMoneyProgressInf> tiMoneyProgressInfList = new ArrayList<TiMoneyProgressInf>();
	TiMoneyProgressAdapter tiMoneyProgressAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view must be inflated before InitView, which looks up the list inside it.
		view = inflater.inflate(R.layout.fragment_timoneyprogress_checking, container, false);
		InitView();
		getTiMoneyProgressListFromServer();
		return view;
	}

	private void InitView() {
		lv_show_timoney_progress_checking = (ListView) view.findViewById(R.id.lv_show_timoney_progress_checking);
		tiMoneyProgressAdapter = new TiMoneyProgressAdapter(getActivity(), R.layout.item_timoney_progress, tiMoneyProgressInfList);
		lv_show_timoney_progress_checking.setAdapter(tiMoneyProgressAdapter);
	}

	private void getTiMoneyProgressListFromServer() {
		String url = ServerAddr.GETTIMONEYPROGRESSLIST;
		String tag = "abc";
		Map<String, String> params = new HashMap<String, String>();
		// 发送请求参数
		params.put("pNum", Constant.PHONE_NUM);
		// 发送请求
		VolleyRequest.RequestPost(getActivity(), Request.Method.POST, url, tag, params, new VolleyInterface(getActivity(),
				VolleyInterface.mListener, VolleyInterface.mErrorListtener) {

			@Override
			public void onMyError(VolleyError error) {
				System.out.println("error**" + error);
				Toast.makeText(getActivity(), "网络请求失败   请重试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onMySuccess(String result) {
				Log.i("main", "Success*** " + result);
				String code = "";
				String checking = "";
				String resultStr = "";
				JSONArray checkingArray = null;
				try {
					JSONObject jsonObject = new JSONObject(result);
					code = jsonObject.getString("code");
					resultStr = jsonObject.getString("result");
					// The result value is read as text and parsed again as an object with a
					// "checking" array and a "finished" entry. If either key is missing, a
					// JSONException is thrown, checkingArray stays null and the else branch shows
					// the message.
					JSONObject jsonObject2 = new JSONObject(resultStr);
					checking = jsonObject2.getString("checking");
					jsonObject2.getString("finished");
					if (resultStr != null) {
						checkingArray = new JSONArray(checking);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Each array element is turned back into JSON text and mapped onto
				// TiMoneyProgressInf by fastjson. An empty array adds nothing but still refreshes
				// the adapter.
				if (code.equals("100") && checkingArray != null) {
					for (int j = 0; j < checkingArray.length(); j++) {
						String jsonStr = "";
						try {
							jsonStr = checkingArray.get(j).toString();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// 利用fastjson解析该json数据
						TiMoneyProgressInf tiMoneyProgressInf = JSON.parseObject(jsonStr, TiMoneyProgressInf.class);
						tiMoneyProgressInfList.add(tiMoneyProgressInf);
					}
					tiMoneyProgressAdapter.notifyDataSetChanged();
				} else {
					// Shows the result text with the code in parentheses; when parsing failed
					// before either was read, both are empty and the toast reads "()".
					Toast.makeText(getActivity(), resultStr + "(" + code + ")", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
