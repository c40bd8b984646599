/*
 * Shows a paged list of parking spaces fetched from the server near the position held in
 * MainMapFragement, with pull-to-refresh and load-more. onCreateView inflates the layout, InitView
 * binds the adapter to lookCarPosList and requests page 0, and InitEvent registers this fragment
 * as both refresh and load listener. Every request goes through
 * GetOtherPeopleCarPosListFromServer, whose success handler updates totalPage and either replaces
 * or extends the shared list. currentPage is the shared cursor: onReflash resets it to 0 and
 * onLoad advances it, sending a request only while pages remain.
 */
package com.example.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.example.aaageizistopcar.R;
import com.example.adapter.LookCarPosListItemAdapter;
import com.example.beans.GetCarPosInf;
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

public class LookCarPosFragement extends Fragment  implements ReFlashListView.IReflashListener,ReFlashListView.ILoadListener{
	
    ReFlashListView lv_look_carpos_list;
    /**
     * Starts at -1 so that the increment in InitView makes the first request ask for page 0.
     */
    int  currentPage=-1;   //上拉加载更多  初始值
    /**
     * Stays 0 until a successful response sets it; onLoad compares the cursor against it.
     */
    int  totalPage=0;      //总页数
    View view = null;
    /**
     * Shared by reference with the adapter, so the list view changes by adding to or clearing this
     * list and then calling notifyDataSetChanged.
     */
    List<GetCarPosInf> lookCarPosList = new ArrayList<GetCarPosInf>();
    LookCarPosListItemAdapter lookCarPosListItemAdapter;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // 加载布局
        view = inflater.inflate(R.layout.fragement_look_car_pos, container, false);
        // InitView must run before InitEvent, because InitEvent uses lv_look_carpos_list, which
        // InitView looks up in the inflated view.
        InitView();
        InitEvent();
        return view;
    }
    private void InitEvent() {
		
		lv_look_carpos_list.setInterface(this);
		lv_look_carpos_list.setInterface_footer(this);
		
		lv_look_carpos_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		//传一个获取到该车位信息的id号过去   有利于通过id号从服务器取得相关车位的数据
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
		long id) {
			Intent intent = new Intent(getActivity(),LookOneOtherSendedCarPos2Activity.class);
			//将车位的id号传给车位详情界面
			intent.putExtra("portid", lookCarPosList.get(position-1).getCarportID());
			startActivity(intent);
			}
		});
	}
	private void InitView() {
		//设置标题
    	setTitle_Fragement("查看车位");
		//加载listview布局文件
        lv_look_carpos_list = (ReFlashListView) view.findViewById(R.id.lv_look_carpos_list);
        lookCarPosListItemAdapter = new LookCarPosListItemAdapter(getActivity(),R.layout.item_look_carposlist, lookCarPosList);
        lv_look_carpos_list.setAdapter(lookCarPosListItemAdapter);
        lookCarPosListItemAdapter.notifyDataSetChanged();
        //执行该方法是因为有上拉加载更多
        currentPage++;
		GetOtherPeopleCarPosListFromServer(currentPage);
	}
	//   设置标题栏：左侧按钮切换菜单，中间显示传入的标题
    public void setTitle_Fragement(String titleString){
        final ImageButton btn_title_fragement_left_btn = (ImageButton) view.findViewById(R.id.btn_title_fragement_left_btn);
        TextView tv_title_fragement_center_name = (TextView)view.findViewById(R.id.tv_title_fragement_center_name);
        // The cast in this handler requires the hosting activity to be a MainActivity; any other
        // host throws ClassCastException when the button is pressed.
        btn_title_fragement_left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).toggleMenu(view);
            }
        });
        
        tv_title_fragement_center_name.setText(titleString);//设置标题
        tv_title_fragement_center_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
    /**
     * Posts the map's current longitude and latitude, type "0" and the page number; the same
     * handler serves the first load, refresh and load-more, told apart only by the currentPage
     * value it captures.
     */
    private void GetOtherPeopleCarPosListFromServer(final int currentPage) {
    	String url=ServerAddr.GETOTHERPEOPLECARPOSLIST;
    	String tag="abc";
    	Map<String, String> params=new HashMap<String, String>();
    	params.put("lng",  MainMapFragement.mLongtitude+"");
    	params.put("lat",MainMapFragement.mLatitude+"");
    	params.put("type","0");
    	params.put("page",currentPage+"");
    	 
    	VolleyRequest.RequestPost(getActivity(), Method.POST, url, tag, params, new VolleyInterface(getActivity(),VolleyInterface.mListener,VolleyInterface.mErrorListtener) {
			
    		@Override
			public void onMySuccess(String result) {
    			Log.i("main","Success**"+result);
    			String code = "";
				String result_temp = null;
				String totalPage_temp = "0";//当获取失败时对其赋值,应该为String  "0"
				JSONArray jsonArray = null;
				try {
					JSONObject jsonObject = new JSONObject(result);
					code = jsonObject.getString("code");
					result_temp = jsonObject.getString("result"); //返回的json数据
					totalPage_temp = jsonObject.getString("page");
					if (result_temp!=null) {
						jsonArray =  new JSONArray(result_temp);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					code = "";
				}
				// An empty code, left when the JSON cannot be parsed, fails this check, so the
				// list stays as it is.
				if (code.equals("100")) {   //返回100做为状态码
					//获取到总页数
					totalPage = Integer.parseInt(totalPage_temp);
					if (jsonArray!=null) {
						// Page 0 replaces the list, as on the first load or a refresh; any later
						// page is appended after the items already shown.
						if (currentPage==0) {
							//代表未进行上拉加载
							lookCarPosList.clear();
						}
						for (int i = 0; i < jsonArray.length(); i++) {
							GetCarPosInf getCarPosInf = new GetCarPosInf();
							// If a field is missing, the item is left out.
							try {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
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
					      	 	getCarPosInf.setStartTime(jsonObject.getString("StartTime"));
					      	 	getCarPosInf.setEndTime(jsonObject.getString("EndTime"));
					      	 	getCarPosInf.setUserImage(jsonObject.getString("userImage"));
							} catch (JSONException e) {
								e.printStackTrace();
								continue;
							}
							lookCarPosList.add(getCarPosInf);
						}
						// Called once after the loop so the adapter redraws with every item added
						// from this page.
						lookCarPosListItemAdapter.notifyDataSetChanged();
					}else{
						Toast.makeText(getActivity(), "暂无车位信息", Toast.LENGTH_SHORT).show();
					}
				}
				// Both the refresh header and the load-more footer are closed whatever the answer,
				// because this one handler serves both actions.
				lv_look_carpos_list.reflashComplete();
				lv_look_carpos_list.loadComplete();
			}
			
			@Override
			public void onMyError(VolleyError error) {
				System.out.println("error**"+error);
				Toast.makeText(getActivity(), "网络请求失败   请重试", Toast.LENGTH_SHORT).show();
				lv_look_carpos_list.reflashComplete();
				lv_look_carpos_list.loadComplete();
			}
		});
	}
    
  //listview上拉加载更多
  	@Override
  	public void onLoad() {
  		currentPage++;
  		// The cursor is advanced first and then checked: with totalPage 3, pages 0 to 2 are
  		// requested, and the next call raises currentPage to 3, where 3+1>3 sends nothing. In that
  		// case no response arrives, so the footer is closed by a delayed Runnable after 1.5
  		// seconds.
  		if (currentPage+1>totalPage) {
  			Handler handler = new Handler();
	  		handler.postDelayed(new Runnable() {
  				
  				@Override
  				public void run() {
  					lv_look_carpos_list.loadComplete();
  				}
  			}, 1500);
		}else{
			GetOtherPeopleCarPosListFromServer(currentPage);
		}
  		
  	}
  	
  	//listview刷新
  	@Override
  	public void onReflash() {
  		currentPage=0; //将当前页值重新赋值为0   加载第0页数据    相当于刷新第一页数据
  		// Because currentPage is 0, the success handler clears lookCarPosList before adding, so
  		// the refreshed list holds just the first page.
  		GetOtherPeopleCarPosListFromServer(currentPage);
  	}
}
