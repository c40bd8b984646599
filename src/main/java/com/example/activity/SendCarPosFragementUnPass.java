/*
 * Lists the current user's posted parking spots for one tab of a two-tab screen, fetching them
 * from the server each time the view is created and each time the fragment resumes. Each reply is
 * parsed into GetCarPosInf objects in a list that the adapter shares, so refilling that list and
 * notifying the adapter redraws the rows. Tapping a row opens FillSendCarDetailsActivity with that
 * entry. Tapping the other tab hides this fragment and then shows or creates a
 * SendCarPosFragementPass, tracked through fragment fields kept on MainActivity.
 */
package com.example.activity;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.aaageizistopcar.R;
import com.example.adapter.SendCarPosListItemAdapter;
import com.example.beans.GetCarPosInf;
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

public class SendCarPosFragementUnPass extends Fragment  {
	View view=null;
	ListView lv_send_carpos_list;
	/**
	 * The adapter is built on this same list, so any change made here appears in the rows only
	 * after notifyDataSetChanged.
	 */
	List<GetCarPosInf> sendCarPosList=new ArrayList<GetCarPosInf>();
	SendCarPosListItemAdapter sendCarPosListItemAdapter;
	LinearLayout ll_fragement_sendedcarpos_pass;
	LinearLayout ll_fragement_sendedcarpos_unpass;
	
	View view_line_sendedcarpos_pass;
	View view_line_sendedcarpos_unpass;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragement_send_car_pos_unpass, container, false);
		// InitView must run first, because InitEvent attaches its listener to the list view that
		// InitView looks up.
		InitView();
		InitEvent();
		InitSwitchFragement();
		// On first display onResume runs after this, so the list is requested twice; each reply
		// clears the list before refilling it, so rows are not doubled.
		GetCarPosListFromServer("2");
		
		return view;
	}
	private void InitSwitchFragement() {
		((MainActivity)getActivity()).fragment_sendCarPos_unPass=((MainActivity)getActivity()).fragment_sendCarPos;
		
		// The two tab areas at the top; only the pass tab has work to do, since this fragment is
		// already the unpass tab.
		ll_fragement_sendedcarpos_pass=(LinearLayout) view.findViewById(R.id.ll_fragement_sendedcarpos_pass);
		ll_fragement_sendedcarpos_unpass=(LinearLayout) view.findViewById(R.id.ll_fragement_sendedcarpos_unpass);
		ll_fragement_sendedcarpos_pass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// The class name is used only when MainActivity has no pass fragment yet, so
					// that switchFragement can create one by reflection.
					String contentFragmentClassName="com.example.activity.SendCarPosFragementPass";
					Fragment pFragment=((MainActivity)getActivity()).fragment_sendCarPos;
					Fragment contentfragment=((MainActivity)getActivity()).fragment_sendCarPos_pass;
					// The returned fragment is stored as both the current and the pass fragment,
					// so the next switch shows it again instead of creating another.
					Fragment fragment=switchFragement(pFragment,contentfragment,contentFragmentClassName);
					
					((MainActivity)getActivity()).fragment_sendCarPos=fragment;
					((MainActivity)getActivity()).fragment_sendCarPos_pass=fragment;
					((MainActivity)getActivity()).showFragment=fragment;
			}
		});
		
		
		// Tapping the tab that is already showing does nothing.
		ll_fragement_sendedcarpos_unpass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		
	}
	/**
	 * Hides the current fragment and shows the target in one transaction. A null target is created
	 * from the class name through its public no-argument constructor and added to the id_content
	 * container. Returns the fragment that ends up shown so the caller can keep it.
	 */
	public Fragment switchFragement(Fragment pFragment,Fragment contentfragment,String  contentFragmentClassName) {
		FragmentManager fm=getActivity().getFragmentManager();
		FragmentTransaction transaction=fm.beginTransaction();
		if (pFragment!=null) {
			transaction.hide(pFragment);
		}
		if (contentfragment==null) {
			Object obj=null;
			try {
				Class<?> clazz = Class.forName(contentFragmentClassName);
				obj	= clazz.newInstance();
				contentfragment=(Fragment) obj;
			} catch (Exception e) {
				  Log.i("main","obj="+obj);
				e.printStackTrace();
			}
			  Log.i("main","obj="+obj);
			transaction.add(R.id.id_content,contentfragment);
		}else {
			transaction.show(contentfragment);
		}
		// None of the hide, show or add steps take effect until this commit is run.
		transaction.commit();
		return contentfragment;
	}
	private void InitEvent() {
		lv_send_carpos_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tap position indexes sendCarPosList directly, which works because the
				// adapter shows that same list in its stored order.
				GetCarPosInf getCarPosInf=sendCarPosList.get(position);
				Intent intent=new Intent(getActivity(), FillSendCarDetailsActivity.class);
				intent.putExtra("getCarPosInf", getCarPosInf);
				// Rows in this tab always send isPass as 0.
				intent.putExtra("isPass", 0);
				startActivity(intent);
			}
		});
		
	}
	private void InitView() {
		setTitle_Fragement("发布的车位");
		view_line_sendedcarpos_pass=(View) view.findViewById(R.id.view_line_sendedcarpos_pass);
		// Hides the underline under the pass tab and shows the one under this tab, marking this
		// tab as the current one.
		view_line_sendedcarpos_pass.setVisibility(View.INVISIBLE);
		view_line_sendedcarpos_unpass=(View) view.findViewById(R.id.view_line_sendedcarpos_unpass);
		view_line_sendedcarpos_unpass.setVisibility(View.VISIBLE);
		
		lv_send_carpos_list=(ListView) view.findViewById(R.id.lv_send_carpos_list);
		sendCarPosListItemAdapter=new SendCarPosListItemAdapter(getActivity(),R.layout.item_send_carposlist,sendCarPosList);
		lv_send_carpos_list.setAdapter(sendCarPosListItemAdapter);
		sendCarPosListItemAdapter.notifyDataSetChanged();
		
	}
	/**
	 * Removes the row at the given position from the local list, and only when the positive button
	 * is pressed; no request is sent to the server. Because the dialog is not cancelable, the user
	 * must press one of the two buttons.
	 */
	protected void onShowDialogIsDelItem(final int position) {
		AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
		builder.setMessage("你要删除本选项吗?");
		builder.setCancelable(false);
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {			
				sendCarPosList.remove(position);
				sendCarPosListItemAdapter.notifyDataSetChanged();				
			}
		});
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {		
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();				
			}
		});
		builder.create().show();
		
		
	}
	
	
	public void setTitle_Fragement(String titleString) {
		ImageButton btn_title_sendcar_fragement_left_btn=(ImageButton) view.findViewById(R.id.btn_title_sendcar_fragement_left_btn);
		TextView tv_title_sendcar_fragement_center_name=(TextView) view.findViewById(R.id.tv_title_sendcar_fragement_center_name);
		ImageButton btn_title_sendcar_fragement_right_btn=(ImageButton) view.findViewById(R.id.btn_title_sendcar_fragement_right_btn);
		
		btn_title_sendcar_fragement_left_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((MainActivity)getActivity()).toggleMenu(view);
			}
		});
		
		tv_title_sendcar_fragement_center_name.setText(titleString);
		tv_title_sendcar_fragement_center_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		// The right title button opens FillSendCarDetailsActivity with no extras, unlike a row
		// tap, which passes the chosen entry.
		btn_title_sendcar_fragement_right_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(getActivity(), FillSendCarDetailsActivity.class);
				startActivity(intent);
			}
		});
		
	}
	@Override
	public void onResume() {
		super.onResume();
		// Refetches on every return to this fragment, for example after FillSendCarDetailsActivity
		// closes, so edits made there show up in the list.
		GetCarPosListFromServer("2");
	}
	
	/**
	 * Posts the user's phone number and the given type string to the car-spot list address. On
	 * success the list is replaced; on a network error only a toast is shown and the current rows
	 * stay.
	 */
	private  void GetCarPosListFromServer(final String typeStr) {
		final String url=ServerAddr.GETCARPOSLIST;
		String tag="abc";
		final Map<String, String> params=new HashMap<String, String>();
		params.put("pNum", Constant.PHONE_NUM);
		params.put("type", typeStr);
		VolleyRequest.RequestPost(getActivity(), com.android.volley.Request.Method.POST, url, tag, params, new VolleyInterface(getActivity(), VolleyInterface.mListener, VolleyInterface.mErrorListtener) {
			@Override
			public void onMySuccess(String returnStr) {			  
				Log.i("main","Request**url="+url+"params="+params);
				Log.i("main","returnStr="+returnStr);
				
				String code ="";
				JSONArray jsonArray = null;
				
				try {
					JSONObject jsonObject=new JSONObject(returnStr);				
					code=jsonObject.getString("code");					
					String result=jsonObject.getString("result");
					jsonArray=new JSONArray(result);					
				} catch (JSONException e) {					
					e.printStackTrace();
				} 
				// code stays "" when the reply can't be parsed, and jsonArray stays null when its
				// result isn't a list, so a bad body falls to the toast branch.
				if (code.equals("100") && jsonArray != null) {
					sendCarPosList.clear();
					// Walks the array from last to first, so rows appear in reverse server order:
					// entries A, B, C become C, B, A.
					for (int i = jsonArray.length()-1; i >=0; i--) {
					GetCarPosInf getCarPosInf=new GetCarPosInf();
						
						// An entry with a missing field is skipped, not shown half filled.
						try {
							JSONObject jsonObject=jsonArray.getJSONObject(i);
							getCarPosInf.setCarportAddress(jsonObject.getString("CarportAddress"));
							getCarPosInf.setCarportID(jsonObject.getString("CarportID"));
							getCarPosInf.setCarportImage(jsonObject.getString("CarportImage"));
							getCarPosInf.setCarportStatus(jsonObject.getString("CarportStatus"));
							getCarPosInf.setCarportType(jsonObject.getString("CarportType"));
							getCarPosInf.setCertificate(jsonObject.getString("Certificate"));
							getCarPosInf.setDistance(jsonObject.getString("Distance"));
							getCarPosInf.setLatitude(jsonObject.getString("Latitude"));
							getCarPosInf.setLongitude(jsonObject.getString("Longitude"));
							getCarPosInf.setMemo(jsonObject.getString("Memo"));
							getCarPosInf.setPrice(jsonObject.getString("Price"));
							getCarPosInf.setUserID(jsonObject.getString("UserID"));
							getCarPosInf.setCarportNum(jsonObject.getString("CarportNum"));						
							// The weekday flags come from this same entry, passed to
							// getOriginalCanUsedWeek as its JSON text.
							getCarPosInf.setOriginalCanUsedWeek(getOriginalCanUsedWeek(jsonObject.toString()));
							getCarPosInf.setStartTime(jsonObject.getString("StartTime"));
							getCarPosInf.setEndTime(jsonObject.getString("EndTime"));
							
						} catch (JSONException e) {
							e.printStackTrace();
							continue;
						}
						sendCarPosList.add(getCarPosInf);
					}
					sendCarPosListItemAdapter.notifyDataSetChanged();
					
				} else {
					// Any non-"100" code, "" after a parse failure, or an unreadable list leaves the old list
					// as it is and only shows the code.
					Toast.makeText(getActivity(), "code="+code, Toast.LENGTH_SHORT).show();
				}			
			}

			@Override
			public void onMyError(VolleyError error) {
				System.out.println("error**"+error);
				Toast.makeText(getActivity(), "网络请求失败   请重试", Toast.LENGTH_SHORT).show();
			}
		});
	}
	//获得一周中那几天能用的字符串，如 0110111
	public String getOriginalCanUsedWeek(String weekStr) {	
		// Builds one character per day from Monday to Sunday, with 1 for true and 0 for false; for
		// example, only Saturday and Sunday true gives 0000011.
		String canUsedWeekString="";
		try {
			JSONObject jsonObject=new JSONObject(weekStr);
			//分别是true或false
			boolean Monday=jsonObject.getBoolean("Monday");
			boolean Tuesday=jsonObject.getBoolean("Tuesday");
			boolean Wednesday=jsonObject.getBoolean("Wednesday");
			boolean Thursday=jsonObject.getBoolean("Thursday");
			boolean Friday=jsonObject.getBoolean("Friday");
			boolean Saturday=jsonObject.getBoolean("Saturday");
			boolean Sunday=jsonObject.getBoolean("Sunday");
			List<Boolean> weekBooleans=new ArrayList<>();
			weekBooleans.add(Monday);
			weekBooleans.add(Tuesday);
			weekBooleans.add(Wednesday);
			weekBooleans.add(Thursday);
			weekBooleans.add(Friday);
			weekBooleans.add(Saturday);
			weekBooleans.add(Sunday);
			
			// All seven reads happen before this loop, so a missing or non-boolean day key makes
			// the method return an empty string rather than a partial one.
			for (int i = 0; i < weekBooleans.size(); i++) {
				if(weekBooleans.get(i)){
					canUsedWeekString+="1";
				}else{
					canUsedWeekString+="0";
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return canUsedWeekString;
	}
}
