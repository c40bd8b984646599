/*
 * Shows the current user's finished withdrawal records in a list and lets the user delete one by
 * tapping it. On creation it inflates the layout, binds the adapter to a shared list and posts the
 * phone number to fetch records. Rows from the "finished" part of the response are appended to
 * that list. Tapping a row opens a confirmation dialog. Confirming posts the record id for
 * deletion, and on success the list is cleared and fetched again. Both delete callbacks cast the
 * host to TiMoneyProgressActivity to show and hide its progress dialog.
 */
package com.example.activity;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

public class TiMoneyProgressFinishedFragement extends Fragment {
	ListView lv_show_timoney_progress_finished;
	TiMoneyProgressAdapter tiMoneyProgressAdapter;
	/**
	 * Backing list handed to the adapter in InitView; the fetch callback appends to it and a
	 * successful delete clears it before reloading.
	 */
	List<TiMoneyProgressInf> tiMoneyProgressInfList=new ArrayList<TiMoneyProgressInf>();
	/**
	 * Inflated root kept so InitView can look up the ListView through it; it must be assigned
	 * before InitView runs.
	 */
	View view=null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Order matters: InitView needs the inflated view, InitEvent needs the ListView InitView
		// found, and the fetch needs the adapter to exist when rows are added.
		view = inflater.inflate(R.layout.fragment_timoneyprogress_finished, container, false);
		InitView();
		InitEvent();
		getTiMoneyProgressListFromServer();
		return view;
	}
	private void InitView() {
		lv_show_timoney_progress_finished=(ListView) view.findViewById(R.id.lv_show_timoney_progress_finished);
		tiMoneyProgressAdapter=new TiMoneyProgressAdapter(this.getActivity(),R.layout.item_timoney_progress,tiMoneyProgressInfList);
		lv_show_timoney_progress_finished.setAdapter(tiMoneyProgressAdapter);
		
	}
	public void InitEvent() {
		lv_show_timoney_progress_finished.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Any row tap leads to the delete prompt for the record at that position.
				TiMoneyProgressInf tiMoneyProgressInf=tiMoneyProgressAdapter.getItem(position);
				confirmDelTiMoneyItem(tiMoneyProgressInf);
			}
		});
	}
	protected void confirmDelTiMoneyItem(final TiMoneyProgressInf tiMoneyProgressInf) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("是否删除订单");
		// Not cancelable, so back or an outside touch cannot dismiss it; the user must choose one
		// of the two buttons.
		builder.setCancelable(false);
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteTiMoneyCompleteItemFromServer(tiMoneyProgressInf);
			}

		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	private void deleteTiMoneyCompleteItemFromServer(TiMoneyProgressInf tiMoneyProgressInf) {
		((TiMoneyProgressActivity)getActivity()).showProgressDialog();
		String url=ServerAddr.DELETETIMONEYCOMPLETEITEM;
		String tag="abc";
		
		Map<String, String> params = new HashMap<String, String>();
		// The record is identified to the server only by its id.
		params.put("id", tiMoneyProgressInf.getId());
		Log.i("main", "url="+url+" params="+params);
		VolleyRequest.RequestPost(getActivity(), Request.Method.POST, url, tag, params, new VolleyInterface(getActivity(),VolleyInterface.mListener,VolleyInterface.mErrorListtener) {
			@Override
			public void onMyError(VolleyError error) {
				((TiMoneyProgressActivity) getActivity()).closeProgressDialog();
				System.out.println("error**" + error);
				Toast.makeText(getActivity(), "网络请求失败   请重试", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onMySuccess(String returnStr) {
				((TiMoneyProgressActivity) getActivity()).closeProgressDialog();
				
				String code = "";
				String result ="";
				// If parsing fails, code stays "" so the else branch shows result and code, for
				// example "()" when neither was read.
				try {
					JSONObject jsonObject = new JSONObject(returnStr);
					code = jsonObject.getString("code");
					result=jsonObject.getString("result");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(code.equals("100")){
					Toast.makeText(getActivity(), "成功删除该一条提现记录", Toast.LENGTH_SHORT).show();
					// Cleared first because the fetch appends; without this the remaining records
					// would appear twice.
					tiMoneyProgressInfList.clear();
					getTiMoneyProgressListFromServer();
				}else{
					Toast.makeText(getActivity(), result+"("+code+")", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	private void getTiMoneyProgressListFromServer() {
		String url=ServerAddr.GETTIMONEYPROGRESSLIST;
		String tag="abc";
		
		Map<String, String> params = new HashMap<String, String>();
		// Records are requested for the phone number held in Constant.PHONE_NUM.
		params.put("pNum", Constant.PHONE_NUM);
		VolleyRequest.RequestPost(getActivity(), Request.Method.POST, url, tag, params, new VolleyInterface(getActivity(),VolleyInterface.mListener,VolleyInterface.mErrorListtener) {
			@Override
			public void onMyError(VolleyError error) {
				System.out.println("error**" + error);
				Toast.makeText(getActivity(), "网络请求失败   请重试", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onMySuccess(String returnStr) {
				Log.i("main", "Success*** "+returnStr);
				JSONArray jsonArray = null;
				String code = "";
				String result ="";
				// Expected shape: a "code" field and a "result" field whose text is itself a JSON
				// object with "checking" and "finished", where "finished" holds a JSON array of
				// records.
				try {
					JSONObject jsonObject = new JSONObject(returnStr);
					code = jsonObject.getString("code");
					result=jsonObject.getString("result");
					
					JSONObject jsonObject2 = new JSONObject(result);
					// This value is discarded, but if "checking" is absent getString throws,
					// jsonArray stays null and the error toast is shown instead.
					jsonObject2.getString("checking");
					String finished=jsonObject2.getString("finished");
					if(result!=null){
						jsonArray = new JSONArray(finished);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Rows are added only when the code is "100" and the array parsed; otherwise the
				// toast shows result and code, for example "msg(200)".
				if(code.equals("100") && jsonArray != null){
					for(int i=0;i<jsonArray.length();i++){
						String jsonStr="";
						try {
							// Each element is turned back into JSON text so fastjson can map it
							// onto the bean by field name.
							jsonStr=jsonArray.get(i).toString();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						TiMoneyProgressInf tiMoneyProgressInf=JSON.parseObject(jsonStr,TiMoneyProgressInf.class);
						tiMoneyProgressInfList.add(tiMoneyProgressInf);
					}
					// The adapter is notified once, after all rows of this response are in the
					// list.
					tiMoneyProgressAdapter.notifyDataSetChanged();
				}else{
					Toast.makeText(getActivity(), result+"("+code+")", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
