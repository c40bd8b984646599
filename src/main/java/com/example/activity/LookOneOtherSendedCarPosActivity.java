/*
 * Shows the details of one parking space picked from a list and lets the user open it on a map, go
 * on to a reservation screen or mark it as collected. onCreate reads the "portid" extra, looks up
 * the views, fills keyValueBeans with five labelled rows whose indexes 0 to 4 GetDataToSetView and
 * SelectedDayNum rely on, wires the buttons and requests the details. The success handler builds
 * getCarPosInf and passes it to GetDataToSetView; while it is null, onClick shows a toast and
 * SelectedDayNum returns early. The collected state is kept in the title button's tag as 0 or 1.
 */
package com.example.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.example.aaageizistopcar.R;
import com.example.adapter.OnSelectedDayNum;
import com.example.adapter.OneCarPosInfItemAdapter_no_used;
import com.example.beans.GetCarPosInf;
import com.example.beans.KeyValueBean;
import com.example.logic.ServerAddr;
import com.example.network.VolleyInterface;
import com.example.network.VolleyRequest;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LookOneOtherSendedCarPosActivity extends BaseActivity implements View.OnClickListener,OnSelectedDayNum{

	ImageButton btn_title_menu;
	ImageView iv_carpos_img;
	TextView tv_carpos_address;
	ListView lv_onecar_inf_item;
	Button btn_gotomap_lookpos;
	Button btn_to_reserve_carpos;
	//从服务器取得的车位详情
	GetCarPosInf getCarPosInf = null;  
	OneCarPosInfItemAdapter_no_used oneCarInfItemAdapter = null;
	//因为是从listview某一项点击进来该界面的，所以需要获得
	//每个listview列表项中含有的该车位信息的id号  然后将该id号传递到服务器获取到该车位的详情
	String portid = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_look_one_other_sended_carpos);
		setTitle("车位具体信息");
		//取得传过来的车位id号
		portid = getIntent().getStringExtra("portid");
		// keyValueBeans is a field initialised at construction, so InitView can pass it to the
		// adapter before setShowOneCarInfListViewData adds the five rows to the same list object.
		InitView();
		setShowOneCarInfListViewData();
		InitEvent();
		//取得列表项具体信息
		GetOtherPeopleCarPosListFromServer();
	}
	List<KeyValueBean> keyValueBeans = new ArrayList<KeyValueBean>();
	//将listview中的类型设置上去
	public void setShowOneCarInfListViewData(){
		KeyValueBean keyValueBean0 = new KeyValueBean("租用时间段", "");
		KeyValueBean keyValueBean1 = new KeyValueBean("备注说明", "");
		KeyValueBean keyValueBean2 = new KeyValueBean("租用价格", "");
		KeyValueBean keyValueBean3 = new KeyValueBean("选择租用日", "");
		// This fifth row, named keyValueBean5, sits at index 4, the index GetDataToSetView and
		// SelectedDayNum use for the total price.
		KeyValueBean keyValueBean5 = new KeyValueBean("总价格", "");
		keyValueBeans.add(keyValueBean0);
		keyValueBeans.add(keyValueBean1);
		keyValueBeans.add(keyValueBean2);
		keyValueBeans.add(keyValueBean3);
		keyValueBeans.add(keyValueBean5);
		
	}
	private void InitEvent() {
			btn_title_menu.setOnClickListener(this);
			btn_gotomap_lookpos.setOnClickListener(this);
			btn_to_reserve_carpos.setOnClickListener(this);
	}
	private void InitView() {
		btn_title_menu = (ImageButton) findViewById(R.id.btn_title_menu);
		//显示收藏按钮
		btn_title_menu.setVisibility(View.VISIBLE);
		//默认图标
		btn_title_menu.setImageResource(R.drawable.uncollection);
		// Tag 0 means not collected; setting it here keeps the Integer cast in onClick and
		// btn_title_menuState from unboxing a null tag.
		btn_title_menu.setTag(0);
		iv_carpos_img = (ImageView) findViewById(R.id.iv_carpos_img);
		tv_carpos_address = (TextView) findViewById(R.id.tv_carpos_address);
		lv_onecar_inf_item = (ListView) findViewById(R.id.lv_onecar_inf_item);
		btn_gotomap_lookpos = (Button) findViewById(R.id.btn_gotomap_lookpos);
		btn_to_reserve_carpos = (Button) findViewById(R.id.btn_to_reserve_carpos);
		oneCarInfItemAdapter = new OneCarPosInfItemAdapter_no_used(this, R.layout.item_onecar_inf, keyValueBeans);
		lv_onecar_inf_item.setAdapter(oneCarInfItemAdapter);
		oneCarInfItemAdapter.setOnSelectedDayNum(this);
	}
	
	//获取到从其他地方传来的车位id号，通过该id号进行网络访问获取到该车位的具体信息
	private void GetOtherPeopleCarPosListFromServer(){
    	String url = ServerAddr.GETONEOTHERPEOPLECARPOS;
    	String tag="abc";
    	Map<String, String> params=new HashMap<String, String>();
    	// Without a portid no request is sent and getCarPosInf stays null, so every button press
    	// just shows a toast.
    	if (portid==null) {
    		Toast.makeText(this, "请选择车位后进入", Toast.LENGTH_SHORT).show();
		}else{
			params.put("portid", portid);
			VolleyRequest.RequestPost(this, Method.POST, url, tag, params, new VolleyInterface(this,VolleyInterface.mListener,VolleyInterface.mErrorListtener) {
				
	    		@Override
				public void onMySuccess(String result) {
					String code = "";
					String result_temp = "";
					JSONObject jsonObject=null;
					// A parse failure leaves code empty, which takes the else branch and shows
					// "code=" in a toast.
					try {
						jsonObject = new JSONObject(result);
						code = jsonObject.getString("code");
						result_temp = jsonObject.getString("result");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					 // Code "180" marks success for this request; any other code leaves the screen
					 // unfilled and is shown in a toast.
					 if (code.equals("180")) {	   //获得到该车位详情
						 
					      // This is set before the fields are parsed; a parse failure sets it back
					      // to null, so the buttons stay inactive.
					      getCarPosInf = new GetCarPosInf();                     
					      try {
							jsonObject = new JSONObject(result_temp);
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
					      	// The price is the fixed string "3", not a value from the response;
					      	// SelectedDayNum parses it as a double.
					      	getCarPosInf.setPrice("3");
					      	getCarPosInf.setUserID(jsonObject.getString("UserID"));
					      	getCarPosInf.setStartTime(jsonObject.getString("StartTime"));
					      	getCarPosInf.setEndTime(jsonObject.getString("EndTime"));
					      	
					      	//从这里调用页面显示的方法
					      	GetDataToSetView(getCarPosInf);
						} catch (JSONException e) {
							e.printStackTrace();
							getCarPosInf = null;
						}
						Log.i("main", result);
					}else{
						Toast.makeText(LookOneOtherSendedCarPosActivity.this, "code="+code, Toast.LENGTH_SHORT).show();
					}
				}
				@Override
				public void onMyError(VolleyError error) {
					System.out.println("error**"+error);
					Toast.makeText(LookOneOtherSendedCarPosActivity.this, "网络请求失败   请重试", Toast.LENGTH_SHORT).show();
				}
			});
		}
    }
	
	public void GetDataToSetView(GetCarPosInf getCarPosInf){
		
		// The image URL is IMAGEROOTURL joined with the image name from the response; Picasso
		// shows ic_launcher if loading fails.
		Picasso.with(this)
		.load(ServerAddr.IMAGEROOTURL+getCarPosInf.getCarportImage())
		.error(R.drawable.ic_launcher)        
		.into(iv_carpos_img);
		
		Log.i("main", ServerAddr.IMAGEROOTURL+getCarPosInf.getCarportImage());
		// Row 0 takes the text after the first space of each time, so a start of "d 08:00" and an
		// end of "d 18:00" give "08:00-18:00"; a time without a space throws
		// ArrayIndexOutOfBoundsException, which the JSONException catch in the caller does not
		// catch. Rows 1 and 3 get fixed text and row 4 is set to ￥0元.
		tv_carpos_address.setText(getCarPosInf.getCarportAddress());
		//租用时间段
		keyValueBeans.get(0).setValueStr(getCarPosInf.getStartTime().split(" ")[1]+"-"+
				getCarPosInf.getEndTime().split(" ")[1]);
		//备注说明
		keyValueBeans.get(1).setValueStr("备注说明的内容...");
		//租用价格
		keyValueBeans.get(2).setValueStr("￥"+getCarPosInf.getPrice()+"元/周");
		//选择租用日例如   星期一	星期二	星期五
		keyValueBeans.get(3).setValueStr("星期一\t星期二\t星期五");
		//总价格
		keyValueBeans.get(4).setValueStr("￥0元");
		oneCarInfItemAdapter.notifyDataSetChanged();
		
	}

	@Override
	public void onClick(View v) {
		//只有getCarPosInf从服务器取到值之后，才相应其他的点击事件
		if (getCarPosInf==null) {
			Toast.makeText(this, "未获得其他人发布的车位", Toast.LENGTH_SHORT).show();
		}else{
			switch (v.getId()) {
			case R.id.btn_title_menu:
				// Flips the tag between 0 and 1; no request is sent here, so the collected state
				// lives only in this button.
				int iscollection = (Integer) btn_title_menu.getTag();
				if (iscollection==1) {
					btn_title_menu.setTag(0);
				}else{               
					btn_title_menu.setTag(1);
				}
				btn_title_menuState();
				break;
			case R.id.btn_gotomap_lookpos:
				Intent intent2map = new Intent(this,ShowOneCarPosMapActivity.class);
				//传递经纬度
				intent2map.putExtra("la", getCarPosInf.getLatitude());
				intent2map.putExtra("lo", getCarPosInf.getLongitude());
				startActivity(intent2map);
				break;
			case R.id.btn_to_reserve_carpos:
				// The reservation screen is started without extras, so it receives no portid or
				// price from here.
				Intent to_reserve_carpos_intent = new Intent(this,ShenchengOneCarDingDanActivity.class);
				startActivity(to_reserve_carpos_intent);
				break;
			default:
				break;
			}
		}
	}
	public void btn_title_menuState(){
		if ((Integer) btn_title_menu.getTag()==1) {
			btn_title_menu.setImageResource(R.drawable.collection);
			Toast.makeText(LookOneOtherSendedCarPosActivity.this, "已收藏", Toast.LENGTH_SHORT).show();
		}else{
			btn_title_menu.setImageResource(R.drawable.uncollection);
			Toast.makeText(LookOneOtherSendedCarPosActivity.this, "已取消收藏", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void SelectedDayNum(int selectedNum) {
		Toast.makeText(getApplicationContext(), "selectedNum="+selectedNum, Toast.LENGTH_SHORT).show();
		// Pricing waits for the details. With the fixed price "3" and 4 days chosen, 3.0*4 gives
		// "12.0", so row 4 becomes ￥12.0元.
		if (getCarPosInf==null) {
			return;
		}
		//总价格 = 单价 × 选择的天数
		String valueStr = (Double.parseDouble(getCarPosInf.getPrice())*selectedNum)+"";
		keyValueBeans.get(4).setValueStr("￥"+valueStr+"元");
	}
}
