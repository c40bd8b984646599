/*
 * Shows orders in a pull-to-refresh, load-more list split into four status tabs (all, unpaid, in
 * progress, finished), fetched page by page from the server by status, user role and zero-based
 * page number. Each status keeps its own cached list, current page and total page count. The list
 * handed to the adapter, dingdanCarposInfs_p, is cleared and refilled from whichever cache matches
 * currentDingDanType_p. Tab clicks, pull-down refresh and scroll-to-bottom loading all go through
 * the setListViewData_* methods into getBozhuDingdansFromServer. Its success callback parses the
 * JSON, merges the page into the matching cache and refreshes the adapter, while a header row
 * swaps this fragment for MyDingDanFragementBoke through MainActivity's fragment fields.
 */
package com.example.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.example.aaageizistopcar.R;
import com.example.adapter.DingdanCarPosListItemAdapter;
import com.example.beans.DingdanCarposInf;
import com.example.logic.Constant;
import com.example.logic.ServerAddr;
import com.example.myutils.ReFlashListView;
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
 * 
 * @Description 我的界面里面的我的订单模块
 *
 */
public class MyDingDanFragementBozhu extends Fragment implements View.OnClickListener,ReFlashListView.IReflashListener,ReFlashListView.ILoadListener{

	LinearLayout ll_mydingdanfragementbozhu;
	LinearLayout ll_fragement_dingdan_boke;
	LinearLayout ll_fragement_dingdan_bozhu;
	
	//全部，未支付，交易中，已完成
	View view_line_tabboke;
	View view_line_tabbozhu;
	TextView tv_boke_top_detail_tab1;
	TextView tv_boke_top_detail_tab2;
	TextView tv_boke_top_detail_tab3;
	TextView tv_boke_top_detail_tab4;
	
	/**
	 * Status code of the visible tab. It starts at 0, which equals DINGDAN_NOPAY, until the first
	 * setListViewData_All call in onCreateView changes it to DINGDAN_ALL; onLoad, onReflash and
	 * the success callback all branch on it.
	 */
	int currentDingDanType_p = 0;
	
	/**
	 * Sent as the user parameter on every order request made by this class.
	 */
	public final static int DINGDAN_USER_BOZHU = 0;

	/**
	 * These values go to the server as the status parameter and also pick which cache a response
	 * is merged into, so they must stay distinct for the if-else chains that dispatch on them.
	 */
	public final static int DINGDAN_ALL = 4;//全部订单
	public final static int DINGDAN_NOPAY = 0;//未支付订单
	public final static int DINGDAN_TRADEEND = 2;//已完成订单
	public final static int DINGDAN_TRADING = 3;//交易中订单
	
	/**
	 * Zero-based page last requested per status; currentPage_p mirrors the visible tab's value so
	 * onLoad can advance it.
	 */
	int currentPage__nopay = 0;
	int currentPage__tradeend = 0;
	int currentPage_all = 0;
	int currentPage_p = 0;
	int currentPage_trading = 0;
	
	/**
	 * Total page counts from each status's latest "page" field; totalPage_p copies the visible
	 * tab's value and stays 0 until its first response, which makes onLoad report no more data.
	 */
	int totalPage__nopay = 0;
	int totalPage__tradeend = 0;
	int totalPage_all = 0;
	int totalPage_p = 0;
	int totalPage_trading = 0;
	
	ReFlashListView lv_show_bozhu_list;
	
	DingdanCarPosListItemAdapter dingdanCarPosListItemAdapter;
	
	View view = null;
	
	/**
	 * Backing list for the adapter; the code only clears and refills it in place and never
	 * reassigns it, so it remains the instance handed to the adapter in InitView. The other four
	 * lists are per-status caches that survive tab switches.
	 */
	List<DingdanCarposInf> dingdanCarposInfs_p = new ArrayList<DingdanCarposInf>();
	List<DingdanCarposInf> dingdanCarposInfs_All = new ArrayList<DingdanCarposInf>();
	List<DingdanCarposInf> dingdanCarposInfs_NoPay = new ArrayList<DingdanCarposInf>();
	List<DingdanCarposInf> dingdanCarposInfs_Trading = new ArrayList<DingdanCarposInf>();
	List<DingdanCarposInf> dingdanCarposInfs_TradeEnd = new ArrayList<DingdanCarposInf>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragement_my_dingdan_bozhu, container,false);
		// InitView must run first: it assigns the views that InitSwitchFragement and InitEvent use
		// and builds the adapter.
		InitView();
		InitSwitchFragement();
		InitEvent();
		currentPage_all = 0;//第一页
		// Initial fetch of page 0 of all orders, which also sets currentDingDanType_p to
		// DINGDAN_ALL.
		setListViewData_All(currentPage_all);

		return view;
	}

	/**
	 * Each of these four setters records the requested page both as currentPage_p and in its own
	 * status slot, marks its status as current, then sends the request; the list changes only
	 * later, when the response arrives.
	 */
	private void setListViewData_All(int currentPage) {//设置展示「全部」的订单列表
		this.currentPage_p = currentPage;
		this.currentPage_all = currentPage;
		this.currentDingDanType_p = DINGDAN_ALL;
		getBozhuDingdansFromServer(DINGDAN_ALL,DINGDAN_USER_BOZHU,currentPage);
	}
	private void setListViewData_NoPay(int currentPage) {//设置展示「未支付」的订单列表
		this.currentPage_p = currentPage;
		this.currentPage__nopay = currentPage;
		this.currentDingDanType_p = DINGDAN_NOPAY;
		getBozhuDingdansFromServer(DINGDAN_NOPAY,DINGDAN_USER_BOZHU,currentPage);
	}
	private void setListViewData_Trading(int currentPage) {//设置展示「交易中」的订单列表
		this.currentPage_p = currentPage;
		this.currentPage_trading = currentPage;
		this.currentDingDanType_p = DINGDAN_TRADING;
		getBozhuDingdansFromServer(DINGDAN_TRADING,DINGDAN_USER_BOZHU,currentPage);
	}
	private void setListViewData_TradeEnd(int currentPage) {//设置展示「已完成」的订单列表
		this.currentPage_p = currentPage;
		this.currentPage__tradeend = currentPage;
		this.currentDingDanType_p = DINGDAN_TRADEEND;
		getBozhuDingdansFromServer(DINGDAN_TRADEEND,DINGDAN_USER_BOZHU,currentPage);
	}
	
	private void InitEvent() {
		ll_mydingdanfragementbozhu.setOnClickListener(this);
		tv_boke_top_detail_tab1.setOnClickListener(this);
		tv_boke_top_detail_tab2.setOnClickListener(this);
		tv_boke_top_detail_tab3.setOnClickListener(this);
		tv_boke_top_detail_tab4.setOnClickListener(this);
		// Registers this fragment for both pull-down refresh (onReflash) and bottom loading
		// (onLoad).
		lv_show_bozhu_list.setInterface(this);
		lv_show_bozhu_list.setInterface_footer(this);
		lv_show_bozhu_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				final DingdanCarposInf dingdanCarposInf = dingdanCarPosListItemAdapter.getItem(position - 1);// 减掉那个headview的偏移量
				Intent intent = new Intent(getActivity(),DingdanDetailsActivity.class);
				// false for isBoke matches the false flag passed to the adapter in InitView.
				intent.putExtra("isBoke", false);
				intent.putExtra("dingdanCarposInf", dingdanCarposInf);
				startActivity(intent);
			}
		});
	}

	private void InitSwitchFragement() {
		ll_fragement_dingdan_boke = (LinearLayout)view.findViewById(R.id.ll_fragement_dingdan_boke);
		ll_fragement_dingdan_bozhu = (LinearLayout)view.findViewById(R.id.ll_fragement_dingdan_bozhu);
		ll_fragement_dingdan_boke.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the fragment MainActivity keeps as fragement_mydingdan and shows the
				// cached boke fragment, or creates one by class name if none is cached. The
				// returned fragment is written back into all three MainActivity fields so a later
				// switch hides and shows the right one.
				Fragment pFragment = ((MainActivity)getActivity()).fragement_mydingdan;
				Fragment contentfragment = ((MainActivity)getActivity()).fragement_mydingdan_boke;
				String contentFragmentClassName = "com.example.activity.MyDingDanFragementBoke";
				Fragment fragment = switchFragement(pFragment,contentfragment,contentFragmentClassName);
				((MainActivity)getActivity()).fragement_mydingdan = fragment;
				((MainActivity)getActivity()).fragement_mydingdan_boke = fragment;
				((MainActivity)getActivity()).showFragment = fragment;
			}
		});
		// Clicking the tab that is already shown does nothing.
		ll_fragement_dingdan_bozhu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	private void InitView() {
		// Runs before the other lookups; it only needs view, which onCreateView has already
		// inflated.
		setTitle_Fragement("我的订单");
		ll_mydingdanfragementbozhu = (LinearLayout)view.findViewById(R.id.ll_mydingdanfragementbozhu);
		

		view_line_tabboke = view.findViewById(R.id.view_line_tabboke);
		view_line_tabbozhu = view.findViewById(R.id.view_line_tabbozhu);
		// The second header underline is shown and the first hidden, marking this fragment's tab
		// as the selected one.
		view_line_tabboke.setVisibility(View.INVISIBLE);
		view_line_tabbozhu.setVisibility(View.VISIBLE);
		
		tv_boke_top_detail_tab1 = (TextView)view.findViewById(R.id.tv_boke_top_detail_tab1);
		tv_boke_top_detail_tab2= (TextView)view.findViewById(R.id.tv_boke_top_detail_tab2);
		tv_boke_top_detail_tab3= (TextView)view.findViewById(R.id.tv_boke_top_detail_tab3);
		tv_boke_top_detail_tab4= (TextView)view.findViewById(R.id.tv_boke_top_detail_tab4);
		
		lv_show_bozhu_list = (ReFlashListView)view.findViewById(R.id.lv_show_bozhu_list);
		dingdanCarPosListItemAdapter = new DingdanCarPosListItemAdapter(getActivity(), R.layout.item_dingdan_carposlist, dingdanCarposInfs_p, false);
		lv_show_bozhu_list.setAdapter(dingdanCarPosListItemAdapter);
		
	}

	/**
	 * Called before one tab is highlighted so that exactly one of the four carries the highlight
	 * colour.
	 */
	public void unSelectedTopDetailTab(){//所有标签恢复未选中的颜色
		tv_boke_top_detail_tab1.setTextColor(Color.rgb(0x00,0x00,0x00));
		tv_boke_top_detail_tab2.setTextColor(Color.rgb(0x00,0x00,0x00));
		tv_boke_top_detail_tab3.setTextColor(Color.rgb(0x00,0x00,0x00));
		tv_boke_top_detail_tab4.setTextColor(Color.rgb(0x00,0x00,0x00));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_boke_top_detail_tab1:
			// Switching tabs restores the page counters saved for that status, so load-more
			// continues where that tab left off.
			currentDingDanType_p = DINGDAN_ALL;
			currentPage_p = currentPage_all;
			totalPage_p = totalPage_all;
			//全部
			unSelectedTopDetailTab();
			tv_boke_top_detail_tab1.setTextColor(Color.rgb(0x00,0xbd, 0xff));
			// When the cache is empty a page-0 request is sent, but the copy below still runs at
			// once and shows an empty list; the response fills the display list later because its
			// status then equals currentDingDanType_p.
			if (dingdanCarposInfs_All.size() <= 0) {//说明集合里面没有，拿数据
				this.setListViewData_All(0);//第一页
			}
			// Copying the cache instead of showing it directly keeps each status's data intact
			// while another tab is displayed.
			dingdanCarposInfs_p.clear();
			dingdanCarposInfs_p.addAll(dingdanCarposInfs_All);
			dingdanCarPosListItemAdapter.notifyDataSetChanged();
			break;
		case R.id.tv_boke_top_detail_tab2:
			currentDingDanType_p = DINGDAN_NOPAY;
			currentPage_p = currentPage__nopay;
			totalPage_p = totalPage__nopay;
			unSelectedTopDetailTab();
			tv_boke_top_detail_tab2.setTextColor(Color.rgb(0x00,0xbd, 0xff));
			if (dingdanCarposInfs_NoPay.size() <= 0) {//说明集合里面没有，拿数据
				this.setListViewData_NoPay(0);
			}
			dingdanCarposInfs_p.clear();
			dingdanCarposInfs_p.addAll(dingdanCarposInfs_NoPay);
			dingdanCarPosListItemAdapter.notifyDataSetChanged();
			break;
		case R.id.tv_boke_top_detail_tab3:
			currentDingDanType_p = DINGDAN_TRADING;
			currentPage_p = currentPage_trading;
			totalPage_p = totalPage_trading;
			unSelectedTopDetailTab();
			tv_boke_top_detail_tab3.setTextColor(Color.rgb(0x00,0xbd, 0xff));
			if (dingdanCarposInfs_Trading.size() <= 0) {//说明集合里面没有，拿数据
				setListViewData_Trading(0);
			}
			dingdanCarposInfs_p.clear();
			dingdanCarposInfs_p.addAll(dingdanCarposInfs_Trading);
			dingdanCarPosListItemAdapter.notifyDataSetChanged();
			break;
		case R.id.tv_boke_top_detail_tab4:
			currentDingDanType_p = DINGDAN_TRADEEND;
			currentPage_p = currentPage__tradeend;
			totalPage_p = totalPage__tradeend;
			unSelectedTopDetailTab();
			tv_boke_top_detail_tab4.setTextColor(Color.rgb(0x00,0xbd, 0xff));
			if (dingdanCarposInfs_TradeEnd.size() <= 0) {//说明集合里面没有，拿数据
				this.setListViewData_TradeEnd(0);
			}
			dingdanCarposInfs_p.clear();
			dingdanCarposInfs_p.addAll(dingdanCarposInfs_TradeEnd);
			dingdanCarPosListItemAdapter.notifyDataSetChanged();
			break;
		}
	}

	/**
	 * Hides pFragment, then either shows contentfragment or, when it is null, builds a new
	 * instance from contentFragmentClassName and adds it to the id_content container, all in one
	 * committed transaction. Returns the fragment now shown, which the caller must store so the
	 * next switch can hide it.
	 */
	public Fragment switchFragement(Fragment pFragment,Fragment contentfragment,String contentFragmentClassName){//切换每个Fragement
		Fragment fragment = null;
		//1.获得Mangager
		android.app.FragmentManager fm =  this.getActivity().getFragmentManager();
		//2.开启事务
		FragmentTransaction transaction = fm.beginTransaction();
		//3.添加碎片
		
		//4.判断fragment是否被添加过，有：就将原来的隐藏，显示当前的新的Fragement。没有：就添加替换新的
		
		if(pFragment!=null){//隐藏a
			transaction.hide(pFragment);
		}
		if (contentfragment ==null) {//b没有，添加b，隐藏a
			Object obj =null;
			try {
				// Reflection needs a public no-argument constructor; on failure the exception is
				// logged and fragment stays null.
				Class clazz = Class.forName(contentFragmentClassName);
				obj = clazz.newInstance();
				fragment = (Fragment)obj;
				contentfragment = fragment;
			} catch (Exception e) {
				Log.i("main", "obj="+obj);
				e.printStackTrace();
			}
			Log.i("main", "obj="+obj);
			transaction.add(R.id.id_content,fragment);//动态添加采用该方法，通过替换【容器的id】
		}else {
			transaction.show(contentfragment);
		}
		//5.提交事务
		transaction.commit();
		return contentfragment;
	}
	
	
	/**
	 * Looks its views up in view, so it must run after inflation; the left button asks
	 * MainActivity to toggle its menu.
	 */
	public void setTitle_Fragement(String titleString){
	ImageButton  btn_title_fragement_left_btn = (ImageButton)view.findViewById(R.id.btn_title_fragement_left_btn);
	TextView tv_title_fragement_center_name  = (TextView)view.findViewById(R.id.tv_title_fragement_center_name);
		btn_title_fragement_left_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainActivity)getActivity()).toggleMenu(v);
				
			}
		});
		tv_title_fragement_center_name.setText(titleString);
		tv_title_fragement_center_name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * Pages are zero-based: currentPage_p+1 is the next page index and one more gives how many
	 * pages that would make. Example: totalPage_p 3 and currentPage_p 1 give 3 > 3, false, so page
	 * 2 is requested; at currentPage_p 2 it gives 4 > 3, so only the footer is closed, after 3
	 * seconds. With totalPage_p still 0, nothing more loads.
	 */
	@Override
	public void onLoad() {//加载更多
		//从服务器请求加载更多的数据
		if ((currentPage_p+1)+1 > totalPage_p ) {//没有更多了
			new Handler().postDelayed(new Runnable() {
	    		
	             @Override
	             public void run() {
	                 lv_show_bozhu_list.loadComplete();
	             }
	         }, 3000);
		}else{
			// Advanced before dispatch; the setter copies the new page into the status's own
			// counter, and the callback appends instead of clearing because the page is not 0.
			currentPage_p++;
			if (currentDingDanType_p == DINGDAN_ALL) {
				this.setListViewData_All(currentPage_p);
			}
			else if (currentDingDanType_p == DINGDAN_NOPAY) {
				this.setListViewData_NoPay(currentPage_p);
			}
			else if (currentDingDanType_p == DINGDAN_TRADEEND) {
				this.setListViewData_TradeEnd(currentPage_p);
			}
			else if (currentDingDanType_p == DINGDAN_TRADING) {
				this.setListViewData_Trading(currentPage_p);
			}
		}
	
	
	}

	@Override
	public void onReflash() {//更新数据
	    // The 5-second timer closes the header even when the request fails, since onMyError only
	    // calls loadComplete; on success the callback closes it sooner.
	    Handler handler = new Handler();
	         handler.postDelayed(new Runnable() {
	    		
	             @Override
	             public void run() {
	                 lv_show_bozhu_list.reflashComplete();
	             }
	         }, 5000);
		//在此请求新的数据
		currentPage_p = 0;
		// Page 0 makes the callback clear the status cache before adding, so a refresh replaces
		// the list instead of extending it.
		if (currentDingDanType_p == DINGDAN_ALL) {
			this.setListViewData_All(currentPage_p);
		}
		else if (currentDingDanType_p == DINGDAN_NOPAY) {
			this.setListViewData_NoPay(currentPage_p);
		}
		else if (currentDingDanType_p == DINGDAN_TRADEEND) {
			this.setListViewData_TradeEnd(currentPage_p);
		}
		else if (currentDingDanType_p == DINGDAN_TRADING) {
			this.setListViewData_Trading(currentPage_p);
		}
	}
	
	/**
	 * Posts pNum, status, user and page to ServerAddr.GETMANYDINGDANS. status and currentPage are
	 * captured by the callback, so the response is filed under the status it was requested for
	 * even if the user has switched tabs meanwhile.
	 */
	private void getBozhuDingdansFromServer(int status,int user,int currentPage){

		String tag = "abc";
		Map<String, String> params = new HashMap<String, String>();
		params.put("pNum", Constant.PHONE_NUM);
		params.put("status", status+"");
		params.put("user", user+"");
		params.put("page", currentPage+"");
		VolleyRequest.RequestPost(getActivity(), Request.Method.POST, ServerAddr.GETMANYDINGDANS, tag, params,new VolleyInterface(getActivity(), VolleyInterface.mListener,VolleyInterface.mErrorListtener) {
			
			@Override
			public void onMySuccess(String result) {
				List<DingdanCarposInf> dingdanCarposInfs_temp = new ArrayList<DingdanCarposInf>();
				Log.i("main", "Request**url="+ServerAddr.GETMANYDINGDANS+"params="+params);
				Log.i("main", "Success**"+result);
				// If parsing throws before code is read, code stays empty and only the two
				// indicators below are reset.
				String code = "";//状态
				String page = "0";//总页数
				JSONArray resultArrayJsonArray = null;
				try {
					// The response carries code, result (a JSON array encoded as a string and
					// parsed a second time) and page, the total page count as a string.
					JSONObject jsonObject = new JSONObject(result);
					code = jsonObject.getString("code");
					String resultStr = jsonObject.getString("result");
					page = jsonObject.getString("page");
					if(resultStr!=null){//result可以返回解析
						resultArrayJsonArray = new JSONArray(resultStr);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Both indicators are closed whichever action started the request.
				lv_show_bozhu_list.loadComplete();
				lv_show_bozhu_list.reflashComplete();
				// Only code "100" is handled; any other code leaves caches and list untouched.
				if (code.equals("100")) {
					int totalPage_temp = Integer.parseInt(page);
					if (resultArrayJsonArray != null) {//解析数据
						for (int i = 0; i < resultArrayJsonArray.length(); i++) {
							DingdanCarposInf dingdanCarposInf = new DingdanCarposInf();
							try {
								JSONObject jsonObject_temp = resultArrayJsonArray.getJSONObject(i);
								
								// billInfo and carport are themselves JSON strings, each parsed
								// into an object before its fields are read.
								String billInfo = jsonObject_temp.getString("billInfo");
								
								JSONObject jsonObject_billInfo = new JSONObject(billInfo);
								dingdanCarposInf.setBillNumber(jsonObject_billInfo.getString("BillNumber"));
								dingdanCarposInf.setCarportId(jsonObject_billInfo.getString("CarportID"));
								dingdanCarposInf.setCost(jsonObject_billInfo.getString("Cost"));
								dingdanCarposInf.setCreateTime(jsonObject_billInfo.getString("CreateTime"));
								dingdanCarposInf.setEndTime(jsonObject_billInfo.getString("EndTime"));
								dingdanCarposInf.setParkingTime(jsonObject_billInfo.getString("ParkingTime"));
								dingdanCarposInf.setPayWayId(jsonObject_billInfo.getString("PaywayID"));
								dingdanCarposInf.setStartTime(jsonObject_billInfo.getString("StartTime"));
								dingdanCarposInf.setTradeId(jsonObject_billInfo.getString("TradeID"));
								dingdanCarposInf.setCarportUserId(jsonObject_billInfo.getString("CarportUserID"));
								dingdanCarposInf.setCarUserId(jsonObject_billInfo.getString("CarUserID"));
								dingdanCarposInf.setBillFlag(jsonObject_billInfo.getString("billFlag"));
						
								String carport = jsonObject_temp.getString("carport");
								JSONObject jsonObject_carport = new JSONObject(carport);
								dingdanCarposInf.getCarPosInf().setCarportAddress(jsonObject_carport.getString("CarportAddress"));
								dingdanCarposInf.getCarPosInf().setCarportID(jsonObject_carport.getString("CarportID"));
								dingdanCarposInf.getCarPosInf().setCarportImage(jsonObject_carport.getString("CarportImage"));
								dingdanCarposInf.getCarPosInf().setCarportStatus(jsonObject_carport.getString("CarportStatus"));
								dingdanCarposInf.getCarPosInf().setCarportType(jsonObject_carport.getString("CarportType"));
								dingdanCarposInf.getCarPosInf().setCertificate(jsonObject_carport.getString("Certificate"));
								dingdanCarposInf.getCarPosInf().setDistance(jsonObject_carport.getString("Distance"));
								dingdanCarposInf.getCarPosInf().setLatitude(jsonObject_carport.getString("Latitude"));
								dingdanCarposInf.getCarPosInf().setLongitude(jsonObject_carport.getString("Longitude"));
								dingdanCarposInf.getCarPosInf().setMemo(jsonObject_carport.getString("Memo"));
								dingdanCarposInf.getCarPosInf().setPrice(jsonObject_carport.getString("Price"));
								dingdanCarposInf.getCarPosInf().setUserID(jsonObject_carport.getString("UserID"));
								dingdanCarposInf.getCarPosInf().setStartTime(jsonObject_carport.getString("StartTime"));
								dingdanCarposInf.getCarPosInf().setEndTime(jsonObject_carport.getString("EndTime"));
								dingdanCarposInf.getCarPosInf().setUserImage(jsonObject_carport.getString("userImage"));
							
							} catch (JSONException e) {
								e.printStackTrace();
								Log.i("main", "e.printStackTrace()="+e);
							}
							 // Added outside the try, so a record with a missing field still
							 // appears, holding only the fields set before the failure.
							 dingdanCarposInfs_temp.add(dingdanCarposInf);
						}
						// Page 0 replaces the status cache and later pages append to it; the
						// display list is rebuilt only when the response's status is still the
						// visible tab. For example, a TRADING page arriving after the user moved
						// to the all tab fills dingdanCarposInfs_Trading only.
						if (status == DINGDAN_NOPAY) {
							totalPage__nopay = totalPage_temp;
							if (currentPage == 0) {
								dingdanCarposInfs_NoPay.clear();
							}
							dingdanCarposInfs_NoPay.addAll(dingdanCarposInfs_temp);
							if (status == currentDingDanType_p) {
								totalPage_p = totalPage_temp;
								dingdanCarposInfs_p.clear();
								dingdanCarposInfs_p.addAll(dingdanCarposInfs_NoPay);
							}
						}
						else if (status == DINGDAN_TRADING) {
							totalPage_trading = totalPage_temp;
							if (currentPage == 0) {
								dingdanCarposInfs_Trading.clear();
							}
							dingdanCarposInfs_Trading.addAll(dingdanCarposInfs_temp);
							if (status == currentDingDanType_p) {
								totalPage_p = totalPage_temp;
								dingdanCarposInfs_p.clear();
								dingdanCarposInfs_p.addAll(dingdanCarposInfs_Trading);
							}
						}
						else if (status == DINGDAN_TRADEEND) {
							totalPage__tradeend = totalPage_temp;
							if (currentPage == 0) {
								dingdanCarposInfs_TradeEnd.clear();
							}
							dingdanCarposInfs_TradeEnd.addAll(dingdanCarposInfs_temp);
							if (status == currentDingDanType_p) {
								totalPage_p = totalPage_temp;
								dingdanCarposInfs_p.clear();
								dingdanCarposInfs_p.addAll(dingdanCarposInfs_TradeEnd);
							}
						}
						else if (status == DINGDAN_ALL) {
							totalPage_all = totalPage_temp;
							if (currentPage == 0) {
								dingdanCarposInfs_All.clear();
							}
							dingdanCarposInfs_All.addAll(dingdanCarposInfs_temp);
							if (status == currentDingDanType_p) {
								totalPage_p = totalPage_temp;
								dingdanCarposInfs_p.clear();
								dingdanCarposInfs_p.addAll(dingdanCarposInfs_All);
							}
						}
						dingdanCarPosListItemAdapter.notifyDataSetChanged();
					}else{
						// Shown only when resultArrayJsonArray is null; an empty array goes
						// through the branches above and, on page 0, empties that cache.
						Toast.makeText(getActivity(), "暂无任何该类的订单信息", Toast.LENGTH_SHORT).show();
					}
				}
			}
			
			@Override
			public void onMyError(VolleyError error) {
				// Only the footer is closed here, since onReflash's timer closes the header.
				// getActivity() returns null once the fragment is detached, and the toast is then
				// skipped.
				lv_show_bozhu_list.loadComplete();
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "网络请求失败   请重试", Toast.LENGTH_SHORT).show();
				}
			}
		});
	
	}
	
}
