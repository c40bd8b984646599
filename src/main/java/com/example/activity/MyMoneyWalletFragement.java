/*
 * Shows a wallet menu of five fixed entries and reacts to taps on them. Tapping the first entry
 * asks the server for the account balance and shows it in a dialog; the other entries open
 * separate activities. onCreateView inflates the layout into the shared view field, then InitView
 * sets the title bar and binds the adapter, InitEvent wires up the taps, and setListViewData fills
 * the list. This order matters: the widget lookups need view to be set, and setListViewData
 * notifies the adapter that InitView creates. The balance request runs asynchronously, and its
 * callbacks check getActivity before they touch the UI.
 */
package com.example.activity;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.example.aaageizistopcar.R;
import com.example.adapter.MyMoneyWalletMenuItemAdapter;
import com.example.beans.MyMoneyWalletMenuItemBean;
import com.example.logic.Constant;
import com.example.logic.ServerAddr;
import com.example.network.VolleyInterface;
import com.example.network.VolleyRequest;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 *
 * Fragement： 钱包功能展示  ( 余额的查询  余额的充值 余额的提现 提现进度的查看)
 *
 */
public class MyMoneyWalletFragement extends Fragment {

	/**
	 * Root of the inflated layout. InitView and setTitle_Fragement look up their widgets in it, so
	 * it must be set before either of them runs.
	 */
	View view = null;
	ListView lv_show_moneywallet_menu_content;
	MyMoneyWalletMenuItemAdapter myMoneyWalletMenuItemAdapter;
	List<MyMoneyWalletMenuItemBean> myMoneyWalletMenuItemBeans = new ArrayList<MyMoneyWalletMenuItemBean>();

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragement_my_moneywallet, container, false);
		InitView();
		InitEvent();
		setListViewData();
		return view;
	}

	private void InitEvent() {
		lv_show_moneywallet_menu_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions follow the add order in setListViewData: 0 balance, 1 recharge, 2
				// withdraw, 3 payment password, 4 withdrawal progress. If the items are reordered
				// there without changing these checks, taps open the wrong screen.
				if (position == 0) {
					getMyWalletMoneyFromServer();
				}
				
				if (position == 1) {   //充值
					Intent intent = new Intent(getActivity(), ChongMoneyActivity.class);
					startActivity(intent);
				} else if (position == 2) {  //提现
					Intent intent = new Intent(getActivity(), TiMoneyActivity.class);
					startActivity(intent);
				} else if (position == 3) {
					Intent intent = new Intent(getActivity(), ZhifuScrectActivity.class);
					startActivity(intent);
				} else if (position == 4) { //提现进度查询
					Intent intent = new Intent(getActivity(), TiMoneyProgressActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	private void setListViewData() {
		// The list is a field, so it outlives a single view. Clearing it first keeps a second
		// onCreateView from leaving ten entries instead of five.
		myMoneyWalletMenuItemBeans.clear();
		//icon_yue  余额
		MyMoneyWalletMenuItemBean myMoneyWalletMenuItemBean1 = new MyMoneyWalletMenuItemBean(R.drawable.icon_yue, "我的余额");
		//icon_chongzhi    充值
		MyMoneyWalletMenuItemBean myMoneyWalletMenuItemBean2 = new MyMoneyWalletMenuItemBean(R.drawable.icon_chongzhi, "账户充值");
		//icon_tiixan   提现
		MyMoneyWalletMenuItemBean myMoneyWalletMenuItemBean3 = new MyMoneyWalletMenuItemBean(R.drawable.icon_tiixan, "余额提现");
		//icon_mima     支付密码
		MyMoneyWalletMenuItemBean myMoneyWalletMenuItemBean4 = new MyMoneyWalletMenuItemBean(R.drawable.icon_mima, "支付密码");
		//icon_jindu    提现进度
		MyMoneyWalletMenuItemBean myMoneyWalletMenuItemBean5 = new MyMoneyWalletMenuItemBean(R.drawable.icon_jindu, "提现进度");
		

		myMoneyWalletMenuItemBeans.add(myMoneyWalletMenuItemBean1);
		myMoneyWalletMenuItemBeans.add(myMoneyWalletMenuItemBean2);
		myMoneyWalletMenuItemBeans.add(myMoneyWalletMenuItemBean3);
		myMoneyWalletMenuItemBeans.add(myMoneyWalletMenuItemBean4);
		myMoneyWalletMenuItemBeans.add(myMoneyWalletMenuItemBean5);

		// The adapter was given this list in InitView, so notifying it is what makes the list view
		// show the new entries.
		myMoneyWalletMenuItemAdapter.notifyDataSetChanged();
	}

	private void InitView() {
		setTitle_Fragement("我的钱包");
		lv_show_moneywallet_menu_content = (ListView) view.findViewById(R.id.lv_show_moneywallet_menu_content);
		myMoneyWalletMenuItemAdapter = new MyMoneyWalletMenuItemAdapter(getActivity(), R.layout.item_my_moneywallet_menu,
				myMoneyWalletMenuItemBeans);
		lv_show_moneywallet_menu_content.setAdapter(myMoneyWalletMenuItemAdapter);
	}
	
	
	protected void showCurrentMoney(double currentMoney) {
	
		// #.## prints at most two decimals and drops trailing zeros. For example, 12.5 prints as
		// 12.5, 100.0 as 100, and 3.456 as 3.46.
		DecimalFormat df=new DecimalFormat("#.##");
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("账户余额:"+ df.format(currentMoney)+"元");
		
		// The dialog cannot be cancelled, so only the positive button closes it.
		builder.setCancelable(false);
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();

		
		
	}
	
	/**
	 * 查询用户余额
	 */
	private void getMyWalletMoneyFromServer() {
		String url = ServerAddr.MYWALLETMONEYNUM;
		String tag = "abc";
		Map<String,String> params = new HashMap<String,String>();
		// The user is identified by the stored phone number, sent as the userId form field.
		params.put("userId", Constant.PHONE_NUM);
		
		
		VolleyRequest.RequestPost(getActivity(), Request.Method.POST, url, tag,params, new VolleyInterface(getActivity(),
				VolleyInterface.mListener, VolleyInterface.mErrorListtener) {
			@Override
			public void onMySuccess(String result) {
				// The response can arrive after the fragment is detached. getActivity is then
				// null, and the Toast and dialog calls below need it as their context.
				if (getActivity() == null) {
					return;
				}
				Log.i("main", "Success***" + result);
				
								
				try {
					JSONObject jsonObject = new JSONObject(result);
					String code = jsonObject.getString("code");
					
					// The result field is read as text and parsed again below as a JSON object
					// that holds UserId and Cash.
					String resultStr = jsonObject.getString("result");
					// Only code 100 counts as success. Any other code is shown raw in a toast.
					if(code.trim().equals("100")){
						JSONObject resultObject = new JSONObject(resultStr);
						String phoneNum = resultObject.getString("UserId");
						String moneyStr = resultObject.getString("Cash");
						if(phoneNum == null){
							Toast.makeText(getActivity(), "金额的查询异常", Toast.LENGTH_SHORT).show();
							Log.i("main", "金额的查询异常");
						}else{
							// A Cash value that is not a number makes parseDouble throw, which
							// goes to the catch and shows the query error toast.
							showCurrentMoney(Double.parseDouble(moneyStr));
						}
						
					}else{
						Toast.makeText(getActivity(), "code="+code, Toast.LENGTH_SHORT).show();
					}
					
					
					
				} catch (Exception e) {
					// getString throws on a missing key and the JSONObject constructor throws on
					// malformed text, so these parse failures end up here.
					e.printStackTrace();
					Toast.makeText(getActivity(), "金额的查询异常", Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onMyError(VolleyError error) {
				System.out.println("error**" + error);
				// The same detach check as in the success path: with no activity, no toast is
				// shown.
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "网络请求失败   请重试", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	
	
	

	// 设置Fragement的TitleBar
	public void setTitle_Fragement(String titleString) {
		// Both widgets are looked up in view, so this must run after onCreateView has inflated it.
		ImageButton btn_title_fragement_left_btn = (ImageButton) view.findViewById(R.id.btn_title_fragement_left_btn);
		TextView tv_title_fragement_center_name = (TextView) view.findViewById(R.id.tv_title_fragement_center_name);

		// The left button casts the host to MainActivity. Under any other host activity the cast
		// throws when the button is tapped.
		btn_title_fragement_left_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				((MainActivity) getActivity()).toggleMenu(view);
			}
		});

		tv_title_fragement_center_name.setText(titleString);
		tv_title_fragement_center_name.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			}
		});

	}

}
