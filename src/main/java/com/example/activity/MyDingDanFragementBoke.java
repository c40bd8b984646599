/*
 * Shows the current user's orders for the boke side of the order screen, split across four status
 * tabs, in a pull-to-refresh list with load-more paging. Each status has its own cached list and
 * page counters, and the adapter shows a single list, dingdanCarposInfs_p, which is refilled from
 * whichever cache belongs to the selected tab. Tab clicks, refreshes and load-more all go through
 * the setListViewData_* methods into getBokeDingdansFromServer. That method posts status, role and
 * page, parses the JSON reply, and updates the matching cache. A header link swaps this fragment
 * for the bozhu order fragment through switchFragement and records the swap on MainActivity.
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

import com.android.volley.Request.Method;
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

public class MyDingDanFragementBoke extends Fragment implements
				View.OnClickListener, ReFlashListView.IReflashListener, ReFlashListView.ILoadListener{

	/**
	 * Status codes sent as the "status" request parameter; DINGDAN_ALL is also a status value,
	 * while DINGDAN_USER_BOKE is sent as the "user" parameter instead.
	 */
	public static final int DINGDAN_NOPAY = 0;
	public static final int DINGDAN_USER_BOKE = 1;
	public static final int DINGDAN_TRADEEND = 2;
	public static final int DINGDAN_TRADING = 3;
	public static final int DINGDAN_ALL = 4;
	
	/**
	 * Status of the tab on screen; onLoad and onReflash dispatch on it, and a reply is copied into
	 * the display list only when its status still equals this value.
	 */
	int currentDingDanType_p = DINGDAN_NOPAY;
	
	/**
	 * Zero-based last requested page per status, restored into currentPage_p when that tab is
	 * selected again so load-more resumes where it left off.
	 */
	int currentPage__nopay = 0;
	int currentPage__tradeend = 0;
	int currentPage_all = 0;
	/**
	 * Working page counter for the shown tab; the setListViewData_* methods keep it equal to the
	 * per-status counter they also write.
	 */
	int currentPage_p = 0;
	int currentPage_trading = 0;
	
	/**
	 * Total page count per status as reported by the server; stays 0 until that status gets a
	 * successful reply.
	 */
	int totalPage__nopay = 0;
	int totalPage__tradeend = 0;
	int totalPage_all = 0;
	/**
	 * Total pages of the shown tab, compared against currentPage_p in onLoad.
	 */
	int totalPage_p = 0;
	int totalPage_trading = 0;
	
	View view = null;
	LinearLayout ll_mydingdanfragementboke;
	DingdanCarPosListItemAdapter dingdanCarPosListItemAdapter;
	
	TextView tv_boke_top_detail_tab1;
	TextView tv_boke_top_detail_tab2;
	TextView tv_boke_top_detail_tab3;
	TextView tv_boke_top_detail_tab4;
	
	View view_line_tabboke;
	View view_line_tabbozhu;
	
	ReFlashListView lv_show_boke_list;
	
	/**
	 * The adapter holds this list, so it is only ever cleared and refilled in place, never
	 * reassigned.
	 */
	List<DingdanCarposInf> dingdanCarposInfs_p = new ArrayList<DingdanCarposInf>();
	
	/**
	 * Per-status caches: a reply for page 0 replaces a cache's contents, a reply for a later page
	 * appends to it.
	 */
	List<DingdanCarposInf> dingdanCarposInfs_All = new ArrayList<DingdanCarposInf>();
	List<DingdanCarposInf> dingdanCarposInfs_NoPay = new ArrayList<DingdanCarposInf>();
	List<DingdanCarposInf> dingdanCarposInfs_Trading = new ArrayList<DingdanCarposInf>();
	List<DingdanCarposInf> dingdanCarposInfs_TradeEnd = new ArrayList<DingdanCarposInf>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// view must be set before the Init methods run, because they all look up children through
		// it.
		view = inflater.inflate(R.layout.fragement_my_dingdan_boke, container, false);
		
		InitView();
		
		// Casts getActivity() to MainActivity, so this fragment only works when hosted by that
		// activity.
		InitSwitchFragement();
		
		InitEvent();
		
		// The first load is the ALL list, which sets currentDingDanType_p to DINGDAN_ALL before
		// any tab is clicked.
		currentPage_all = 0;
		setListViewData_All(currentPage_all);
		
		return view;
	}

	/**
	 * Records the page both as the working counter and as the ALL counter, and marks ALL as the
	 * shown type before the asynchronous request, so the reply will be mirrored into the display
	 * list.
	 */
	private void setListViewData_All(int page) {
		currentPage_p = page;
		
		currentPage_all = page;
		currentDingDanType_p = DINGDAN_ALL;
		getBokeDingdansFromServer(DINGDAN_ALL, DINGDAN_USER_BOKE, page);
	}

	private void setListViewData_NoPay(int page) {
		currentPage_p = page;
		
		currentPage__nopay = page;
		currentDingDanType_p = DINGDAN_NOPAY;
		getBokeDingdansFromServer(DINGDAN_NOPAY, DINGDAN_USER_BOKE, page);
	}
	
	private void setListViewData_Trading(int page) {
		currentPage_p = page;
		
		currentPage_trading = page;
		currentDingDanType_p = DINGDAN_TRADING;
		getBokeDingdansFromServer(DINGDAN_TRADING, DINGDAN_USER_BOKE, page);
	}
	
	private void setListViewData_TradeEnd(int page) {
		currentPage_p = page;
		
		currentPage__tradeend = page;
		currentDingDanType_p = DINGDAN_TRADEEND;
		getBokeDingdansFromServer(DINGDAN_TRADEEND, DINGDAN_USER_BOKE, page);
	}

	private void InitEvent() {
		ll_mydingdanfragementboke.setOnClickListener(this);
		
		tv_boke_top_detail_tab1.setOnClickListener(this);
		tv_boke_top_detail_tab2.setOnClickListener(this);
		tv_boke_top_detail_tab3.setOnClickListener(this);
		tv_boke_top_detail_tab4.setOnClickListener(this);
		// Registers this fragment for pull-to-refresh (onReflash) and for footer load-more
		// (onLoad).
		lv_show_boke_list.setInterface(this);
		lv_show_boke_list.setInterface_footer(this);
		
		lv_show_boke_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Turns the list position into an adapter index by subtracting one, so list
				// position 1 maps to adapter item 0.
				DingdanCarposInf dingdanCarposInf = dingdanCarPosListItemAdapter.getItem(position-1);
				Intent intent = new Intent(getActivity(), DingdanDetailsActivity.class);
				intent.putExtra("dingdanCarposInf", dingdanCarposInf);
				// The detail screen gets the whole order object plus an isBoke flag set to true.
				intent.putExtra("isBoke", true);
				startActivity(intent);
			}
			
		});
		
		
	}

	private void InitSwitchFragement() {
		((MainActivity)getActivity()).fragement_mydingdan_boke = ((MainActivity)getActivity()).fragement_mydingdan;
		
		ll_fragement_dingdan_boke = (LinearLayout) view.findViewById(R.id.ll_fragement_dingdan_boke);
		ll_fragement_dingdan_bozhu = (LinearLayout) view.findViewById(R.id.ll_fragement_dingdan_bozhu);
		
		// The boke link has an empty handler because this fragment already is the boke view.
		ll_fragement_dingdan_boke.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		ll_fragement_dingdan_bozhu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hides the current order fragment and shows the bozhu one; if that slot is null,
				// switchFragement creates it from the class name.
				Fragment pFragment = ((MainActivity)getActivity()).fragement_mydingdan;
				Fragment contentfragment = ((MainActivity)getActivity()).fragement_mydingdan_bozhu;
				String contentFragmentClassName="com.example.activity.MyDingDanFragementBozhu";
				
				// Stores the returned instance in three MainActivity fields so that later switches
				// hide and show the same object instead of creating a new one.
				Fragment fragment = switchFragement(pFragment, contentfragment, contentFragmentClassName);
				((MainActivity)getActivity()).fragement_mydingdan = fragment;
				((MainActivity)getActivity()).fragement_mydingdan_bozhu = fragment;
				((MainActivity)getActivity()).showFragment = fragment;
			}
		});
		
	}

	private void InitView() {
		// Must run after inflation, because setTitle_Fragement looks up the title widgets inside
		// view.
		setTitle_Fragement("我的订单");
		ll_mydingdanfragementboke = (LinearLayout)view.findViewById(R.id.ll_mydingdanfragementboke);
		
		view_line_tabboke = (View)view.findViewById(R.id.view_line_tabboke);
		view_line_tabbozhu = (View)view.findViewById(R.id.view_line_tabbozhu);
		
		// Underlines the boke tab and hides the bozhu underline to mark this side as active.
		view_line_tabboke.setVisibility(View.VISIBLE);
		view_line_tabbozhu.setVisibility(View.INVISIBLE);
		
		tv_boke_top_detail_tab1 = (TextView)view.findViewById(R.id.tv_boke_top_detail_tab1);
		tv_boke_top_detail_tab2 = (TextView)view.findViewById(R.id.tv_boke_top_detail_tab2);
		tv_boke_top_detail_tab3 = (TextView)view.findViewById(R.id.tv_boke_top_detail_tab3);
		tv_boke_top_detail_tab4 = (TextView)view.findViewById(R.id.tv_boke_top_detail_tab4);
		
		lv_show_boke_list = (ReFlashListView)view.findViewById(R.id.lv_show_boke_list);
		
		// Binds the adapter to the shared display list; later changes reach the screen through
		// notifyDataSetChanged.
		dingdanCarPosListItemAdapter = new DingdanCarPosListItemAdapter(getActivity(), R.layout.item_dingdan_carposlist, dingdanCarposInfs_p, true);
		lv_show_boke_list.setAdapter(dingdanCarPosListItemAdapter);
	}

	/**
	 * Turns all four tab labels black; each tab click then colours its own label RGB (0,189,255).
	 */
	public void unSelectedTopDetailTab() {
		tv_boke_top_detail_tab1.setTextColor(Color.rgb(0, 0, 0));
		tv_boke_top_detail_tab2.setTextColor(Color.rgb(0, 0, 0));
		tv_boke_top_detail_tab3.setTextColor(Color.rgb(0, 0, 0));
		tv_boke_top_detail_tab4.setTextColor(Color.rgb(0, 0, 0));
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_boke_top_detail_tab1:
			// Tab 1 is ALL, tab 2 NOPAY, tab 3 TRADING and tab 4 TRADEEND; each case restores that
			// status's page and total counters into the working pair.
			currentDingDanType_p = DINGDAN_ALL;
			currentPage_p = currentPage_all;
			totalPage_p = totalPage_all;
			unSelectedTopDetailTab();
			tv_boke_top_detail_tab1.setTextColor(Color.rgb(0, 189, 255));
			
			// When the cache is empty, a page-0 fetch starts. The copy below then shows an empty
			// list until the reply arrives and fills the display list, as long as this tab is
			// still selected.
			if(dingdanCarposInfs_All.size()<=0) {
				setListViewData_All(0);
			}
			dingdanCarposInfs_p.clear();
			dingdanCarposInfs_p.addAll(dingdanCarposInfs_All);
			dingdanCarPosListItemAdapter.notifyDataSetChanged();
			
			
			break;
		case R.id.tv_boke_top_detail_tab2:
			currentDingDanType_p = DINGDAN_NOPAY;
			currentPage_p = currentPage__nopay;
			totalPage_p = totalPage__nopay;
			unSelectedTopDetailTab();
			tv_boke_top_detail_tab2.setTextColor(Color.rgb(0, 189, 255));
			
			if(dingdanCarposInfs_NoPay.size()<=0) {
				setListViewData_NoPay(0);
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
			tv_boke_top_detail_tab3.setTextColor(Color.rgb(0, 189, 255));
			
			if(dingdanCarposInfs_Trading.size()<=0) {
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
			tv_boke_top_detail_tab4.setTextColor(Color.rgb(0, 189, 255));
			
			if(dingdanCarposInfs_TradeEnd.size()<=0) {
				setListViewData_TradeEnd(0);
			}
			dingdanCarposInfs_p.clear();
			dingdanCarposInfs_p.addAll(dingdanCarposInfs_TradeEnd);
			dingdanCarPosListItemAdapter.notifyDataSetChanged();
			
			break;

		default:
			break;
		}
	}
	LinearLayout ll_fragement_dingdan_boke ;
	LinearLayout ll_fragement_dingdan_bozhu ;
	
	/**
	 * 切换Fragement操作
	 * @param pFragment 要隐藏的父层的Fragement
	 * @param contentfragment 要显示的子Fragement    如果该Fragement已创建,则直接传入该Fragement的引用,如果未创建,则设置为 null
	 * @param contentFragmentClassName 类的包名+类名
	 * @return 成功显示后显示的Fragement
	 */
	public Fragment switchFragement(Fragment pFragment,Fragment contentfragment,String contentFragmentClassName) {
		// Uses the activity's FragmentManager, so the swap happens in the activity's container
		// R.id.id_content rather than inside this fragment.
		FragmentManager fm = getActivity().getFragmentManager();
		//开启Fragment事务
		FragmentTransaction transaction = fm.beginTransaction();
		// A null pFragment skips hiding, so only the new fragment is touched.
		if(pFragment!= null){
			//隐藏当前的Fragement
			transaction.hide(pFragment);
		}
		Object obj = null;
		// With no existing instance, the class is built by reflection through its no-argument
		// constructor; an exception is logged and printed, and contentfragment keeps its null
		// value.
		if (contentfragment == null) {
			try {
				Class<?> clazz = Class.forName(contentFragmentClassName);
				obj =clazz.newInstance();
				contentfragment = (Fragment) (obj);
			} catch (Exception e) {
				Log.i("main", "obj="+obj);
				e.printStackTrace();	
			}
			Log.i("main", "obj="+obj);
			//Fragment对象没有创建，通过事务加入到Activity
			transaction.add(R.id.id_content, contentfragment);
		}else{
			//显示以前创建过的，直接从后台切到前台
			transaction.show(contentfragment);
		}
		//提交事务
		transaction.commit();
		
		// Returns the created or re-shown instance so the caller can cache it for the next switch.
		return contentfragment;
	}
	public void setTitle_Fragement(String titleString) {
		ImageButton btn_title_fragement_left_btn =(ImageButton) view.findViewById(R.id.btn_title_fragement_left_btn);
		TextView tv_title_fragement_center_name =(TextView) view.findViewById(R.id.tv_title_fragement_center_name);
		// The left title button opens or closes MainActivity's side menu.
		btn_title_fragement_left_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				((MainActivity)getActivity()).toggleMenu(arg0);
			}
		});
		
		tv_title_fragement_center_name.setText(titleString);
		//监听中间的标题
		tv_title_fragement_center_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
			}
		});
	}

	@Override
	public void onLoad() {
		// currentPage_p is zero-based, so the next page's one-based number is currentPage_p+2, and
		// no more pages exist when that exceeds totalPage_p. Example: totalPage_p=3 and
		// currentPage_p=1 gives 3, which is not greater than 3, so page index 2 loads; at
		// currentPage_p=2 it gives 4>3, so the footer just closes after 3 seconds. With
		// totalPage_p still 0, loading always stops.
		if(currentPage_p + 1 +1 > totalPage_p) {
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					lv_show_boke_list.loadComplete();
				}
			}, 3000);
		} else {
			// Increments first; the setListViewData_* call then writes the new page back into the
			// per-status counter as well.
			currentPage_p++;
			if(currentDingDanType_p == DINGDAN_ALL) {
				setListViewData_All(currentPage_p);
			} else if(currentDingDanType_p == DINGDAN_NOPAY) {
				setListViewData_NoPay(currentPage_p);
			} else if(currentDingDanType_p == DINGDAN_TRADEEND) {
				setListViewData_TradeEnd(currentPage_p);
			} else if(currentDingDanType_p == DINGDAN_TRADING) {
				setListViewData_Trading(currentPage_p);
			}
			
		}
	}

	@Override
	public void onReflash() {
		/** 刷新数据,设置数据 **/
		Handler handler = new Handler();
		// Backup timer that closes the refresh header after 5 seconds; a successful reply closes
		// it sooner.
		handler.postDelayed(new Runnable() {
			public void run() {
				lv_show_boke_list.reflashComplete();// 告诉控件刷新数据完毕.根据自己需要设置
			}
		}, 5000);
		// Resetting to page 0 makes the reply replace the cache instead of appending to it.
		currentPage_p = 0;
		if(currentDingDanType_p == DINGDAN_ALL) {
			setListViewData_All(currentPage_p);
		} else if(currentDingDanType_p == DINGDAN_NOPAY) {
			setListViewData_NoPay(currentPage_p);
		} else if(currentDingDanType_p == DINGDAN_TRADEEND) {
			setListViewData_TradeEnd(currentPage_p);
		} else if(currentDingDanType_p == DINGDAN_TRADING) {
			setListViewData_Trading(currentPage_p);
		}
	}

	private void getBokeDingdansFromServer(final int status, final int user,final int currentPage) {
		// Parameters: the stored phone number, the status code, the user role (always
		// DINGDAN_USER_BOKE from this class) and the zero-based page, all as strings.
		final String url = ServerAddr.GETMANYDINGDANS ;
		String tag = "abc";
		final Map<String, String> params = new HashMap<String, String>();
		params.put("pNum", Constant.PHONE_NUM);
		params.put("status", status+"");
		params.put("user", user+"");
		params.put("page", currentPage+"");
		
		// The success and error callbacks below capture status and currentPage from this call, so
		// each reply is filed under the request that produced it, whatever tab is shown when it
		// arrives.
		VolleyRequest.RequestPost(getActivity(), Method.POST,url, tag, params, new VolleyInterface(getActivity(), VolleyInterface.mListener, VolleyInterface.mErrorListtener) {
			
			@Override
			public void onMySuccess(String result_temp) {
				List<DingdanCarposInf> dingdanCarposInfs_temp = new ArrayList<DingdanCarposInf>();
				Log.i("main", "Request**url="+url+"params="+params);
				Log.i("main", "Success**"+result_temp);
				
				// Defaults used when parsing fails: an empty code leads to the error toast branch,
				// and page "0" is used when the page key is not read.
				String code = "";
				String result = "";
				String page = "0";
				JSONArray jsonArray = null;
				try {
					// A missing key throws JSONException and skips the remaining reads, keeping
					// the values read before it; jsonArray then stays null.
					JSONObject jsonObject = new JSONObject(result_temp);
					code = jsonObject.getString("code");
					result = jsonObject.getString("result");
					page = jsonObject.getString("page");
					if(result!=null) {
						jsonArray = new JSONArray(result);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Footer and header are both closed whatever the outcome of the reply.
				lv_show_boke_list.loadComplete();
				lv_show_boke_list.reflashComplete();
				// "100" is the success code; any other code shows the server's result text with
				// the code in parentheses.
				if(code.equals("100")) {
					// 分页
					int totalPage_temp = Integer.parseInt(page);
					if(jsonArray!=null) {
						for (int i = 0; i < jsonArray.length(); i++) {
							DingdanCarposInf dingdanCarposInf = new DingdanCarposInf();
							JSONObject jsonObject2;
							// An item whose parse stops at a missing key is still added below,
							// holding only the fields set before that key.
							try {
								jsonObject2 = jsonArray.getJSONObject(i);
								String billInfoStr = jsonObject2.getString("billInfo");
								JSONObject jsonObject2_1 = new JSONObject(billInfoStr);
								dingdanCarposInf.setBillNumber(jsonObject2_1.getString("BillNumber"));
								dingdanCarposInf.setCarportId(jsonObject2_1.getString("CarportID"));
								dingdanCarposInf.setCost(jsonObject2_1.getString("Cost"));
								dingdanCarposInf.setCreateTime(jsonObject2_1.getString("CreateTime"));
								dingdanCarposInf.setEndTime(jsonObject2_1.getString("EndTime"));
								dingdanCarposInf.setParkingTime(jsonObject2_1.getString("ParkingTime"));
								dingdanCarposInf.setPayWayId(jsonObject2_1.getString("PaywayID"));
								dingdanCarposInf.setStartTime(jsonObject2_1.getString("StartTime"));
								dingdanCarposInf.setTradeId(jsonObject2_1.getString("TradeID"));
								dingdanCarposInf.setCarportUserId(jsonObject2_1.getString("CarportUserID"));
								dingdanCarposInf.setCarUserId(jsonObject2_1.getString("CarUserID"));
								dingdanCarposInf.setBillFlag(jsonObject2_1.getString("billFlag"));
								
								String carportStr = jsonObject2.getString("carport");
								JSONObject jsonObject2_2 = new JSONObject(carportStr);
								// The nested parking-space object is reached through
								// getCarPosInf() and filled in place on the order object.
								dingdanCarposInf.getCarPosInf().setCarportAddress(jsonObject2_2.getString("CarportAddress"));
								dingdanCarposInf.getCarPosInf().setCarportID(jsonObject2_2.getString("CarportID"));
								dingdanCarposInf.getCarPosInf().setCarportImage(jsonObject2_2.getString("CarportImage"));
								dingdanCarposInf.getCarPosInf().setCarportStatus(jsonObject2_2.getString("CarportStatus"));
								dingdanCarposInf.getCarPosInf().setCarportType(jsonObject2_2.getString("CarportType"));
								dingdanCarposInf.getCarPosInf().setCertificate(jsonObject2_2.getString("Certificate"));
								dingdanCarposInf.getCarPosInf().setDistance(jsonObject2_2.getString("Distance"));
								dingdanCarposInf.getCarPosInf().setLatitude(jsonObject2_2.getString("Latitude"));
								dingdanCarposInf.getCarPosInf().setLongitude(jsonObject2_2.getString("Longitude"));
								dingdanCarposInf.getCarPosInf().setMemo(jsonObject2_2.getString("Memo"));
								dingdanCarposInf.getCarPosInf().setPrice(jsonObject2_2.getString("Price"));
								dingdanCarposInf.getCarPosInf().setUserID(jsonObject2_2.getString("UserID"));
								dingdanCarposInf.getCarPosInf().setStartTime(jsonObject2_2.getString("StartTime"));
								dingdanCarposInf.getCarPosInf().setEndTime(jsonObject2_2.getString("EndTime"));
								dingdanCarposInf.getCarPosInf().setUserImage(jsonObject2_2.getString("userImage"));
								
							} catch (JSONException e) {
								e.printStackTrace();
								Log.i("main", "e.printStackTrace()="+e);	
							}
							
							dingdanCarposInfs_temp.add(dingdanCarposInf);
						}
						// Routes by the request's status, not the current tab. It updates that
						// status's total, clears the cache on page 0 or appends otherwise, and
						// refills the display list only if that status is still shown. Example:
						// NOPAY page 0 is requested and the user switches to ALL before the reply;
						// the NoPay cache fills, but the screen keeps showing ALL.
						if(status==DINGDAN_NOPAY) {
							totalPage__nopay = totalPage_temp;
							if(currentPage == 0) {
								dingdanCarposInfs_NoPay.clear();
							}
							dingdanCarposInfs_NoPay.addAll(dingdanCarposInfs_temp);
							if(status == currentDingDanType_p) {
								totalPage_p = totalPage_temp;
								dingdanCarposInfs_p.clear();
								dingdanCarposInfs_p.addAll(dingdanCarposInfs_NoPay);
							}
						} else if(status==DINGDAN_TRADING) {
							totalPage_trading = totalPage_temp;
							if(currentPage == 0) {
								dingdanCarposInfs_Trading.clear();
							}
							dingdanCarposInfs_Trading.addAll(dingdanCarposInfs_temp);
							if(status == currentDingDanType_p) {
								totalPage_p = totalPage_temp;
								dingdanCarposInfs_p.clear();
								dingdanCarposInfs_p.addAll(dingdanCarposInfs_Trading);
							}
						} else if(status==DINGDAN_TRADEEND) {
							totalPage__tradeend = totalPage_temp;
							if(currentPage == 0) {
								dingdanCarposInfs_TradeEnd.clear();
							}
							dingdanCarposInfs_TradeEnd.addAll(dingdanCarposInfs_temp);
							if(status == currentDingDanType_p) {
								totalPage_p = totalPage_temp;
								dingdanCarposInfs_p.clear();
								dingdanCarposInfs_p.addAll(dingdanCarposInfs_TradeEnd);
							}
						} else if(status==DINGDAN_ALL) {
							totalPage_all = totalPage_temp;
							if(currentPage == 0) {
								dingdanCarposInfs_All.clear();
							}
							dingdanCarposInfs_All.addAll(dingdanCarposInfs_temp);
							if(status == currentDingDanType_p) {
								totalPage_p = totalPage_temp;
								dingdanCarposInfs_p.clear();
								dingdanCarposInfs_p.addAll(dingdanCarposInfs_All);
							}
						}
						// Notifies the adapter after every successful parse, even when the display
						// list was left unchanged.
						dingdanCarPosListItemAdapter.notifyDataSetChanged();
					} else {
						// Reached when the result array could not be built, for example when the
						// result key is missing.
						Toast.makeText(getActivity(), "暂无任何该类的订单信息", Toast.LENGTH_SHORT).show();
					}
				} else if(getActivity() != null) {
					Toast.makeText(getActivity(), result + "(" + code + ")", Toast.LENGTH_SHORT).show();
				}
				
			}
			
			@Override
			public void onMyError(VolleyError arg0) {
				// Only the footer is closed here; the refresh header is closed by the 5-second
				// timer started in onReflash.
				lv_show_boke_list.loadComplete();
				if(getActivity() != null) {
					Toast.makeText(getActivity(), "网络请求失败   请重试", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
	}
}
