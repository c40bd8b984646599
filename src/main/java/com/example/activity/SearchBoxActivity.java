/*
 * Lets the user search places by keyword within the current city and pick one. On creation it
 * binds the list to searchStrResultList, starts a PoiSearch, and reverse-geocodes the position
 * held in MainMapFragement to replace the default city name. Each text change and each go-button
 * press issue a city search; the result listener refills two parallel lists, one of display
 * strings and one of PoiInfo objects, that share indexes. Tapping a row closes the screen and
 * publishes that place's coordinates through static fields of Constant.
 */
package com.example.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.example.aaageizistopcar.R;
import com.example.logic.Constant;

import java.util.ArrayList;
import java.util.List;

public class SearchBoxActivity extends BaseActivity implements View.OnClickListener {

	Button btn_search_back;
	EditText et_search_conent;
	Button btn_search_go;
	ListView lv_searchresult;

	ArrayAdapter<String> searchResultAdapter;

	/**
	 * Used as the search city until the reverse geocode answers; searches made before then, or
	 * after an answer with no address detail, go to this city.
	 */
	String nowCityStr = "天津市";
	/**
	 * Parallel lists: the string at index i labels the PoiInfo at index i, which is how a tapped
	 * row position finds its coordinates.
	 */
	List<String> searchStrResultList = new ArrayList<String>();
	List<PoiInfo> searchPoiResultList = new ArrayList<PoiInfo>();
	// 搜索相关变量
	PoiSearch poiSearch;
	PoiCitySearchOption poiCitySearchOption;
	GeoCoder geoCoder;

	String search_conent = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_box);
		InitView();
		InitEvent();
		InitSearch();

		// 通过逆地理编码得到当前所在城市
		getNowCityByReverseGeoCode();
	}

	@Override
	protected void onDestroy() {
		// Both searchers are created during onCreate, so they are released here when the screen
		// goes away.
		super.onDestroy();
		poiSearch.destroy();
		geoCoder.destroy();
	}

	private void InitSearch() {
		poiSearch = PoiSearch.newInstance();
		// 建立监听
		poiSearch.setOnGetPoiSearchResultListener(onGetPoiSearchResultListener);
	}

	private void InitView() {
		btn_search_back = (Button) findViewById(R.id.btn_search_back);
		et_search_conent = (EditText) findViewById(R.id.et_search_conent);
		btn_search_go = (Button) findViewById(R.id.btn_search_go);

		lv_searchresult = (ListView) findViewById(R.id.lv_searchresult);
		searchResultAdapter = new ArrayAdapter<String>(SearchBoxActivity.this,
				android.R.layout.simple_list_item_1, searchStrResultList);
		lv_searchresult.setAdapter(searchResultAdapter);
	}

	private void InitEvent() {
		btn_search_back.setOnClickListener(this);
		btn_search_go.setOnClickListener(this);
		findViewById(R.id.btn_search_del).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						et_search_conent.setText("");
					}
				});

		lv_searchresult.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				SearchBoxActivity.this.finish();
				// The row position indexes searchPoiResultList directly, relying on it staying in
				// step with the adapter's list; the placeholder row cannot be tapped because the
				// list is disabled while it shows.
				PoiInfo poiInfo = searchPoiResultList.get(position);
				Constant.IsSearchResult = true;
				Constant.SearchResultLa = poiInfo.location.latitude;
				Constant.SearchResultLo = poiInfo.location.longitude;
			}
		});

		et_search_conent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Every keystroke, including clearing the field, starts a new search whose result
				// replaces the whole list.
				search_conent = et_search_conent.getText().toString().trim();
				// 城市内检索
				poiCitySearchOption = new PoiCitySearchOption()
						.city(nowCityStr).keyword(search_conent);
				poiSearch.searchInCity(poiCitySearchOption);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search_back:
			SearchBoxActivity.this.finish();
			break;
		case R.id.btn_search_go:

			search_conent = et_search_conent.getText().toString().trim();
			// 城市内检索
			poiCitySearchOption = new PoiCitySearchOption().city(nowCityStr)
					.keyword(search_conent);
			poiSearch.searchInCity(poiCitySearchOption);
			break;
		default:
			break;
		}
	}

	// 逆地理编码获取当前城市
	public void getNowCityByReverseGeoCode() {

		LatLng p = new LatLng(MainMapFragement.mLatitude,
				MainMapFragement.mLongtitude);

		geoCoder = GeoCoder.newInstance();
		// 创建逆地理编码参数对象
		ReverseGeoCodeOption op = new ReverseGeoCodeOption();
		// 设置逆地理编码的经纬度信息
		op.location(p);
		// 通过reverseGeoCode(op)方法对逆地理编码进行检索。
		geoCoder.reverseGeoCode(op);
		// 注册监听函数
		geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				// Leaves nowCityStr unchanged when the lookup returns no address detail.
				if (result.getAddressDetail() != null) {
					nowCityStr = result.getAddressDetail().city;
				}
			}

			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
			}
		});
	}

	// 城市内检索结果监听
	OnGetPoiSearchResultListener onGetPoiSearchResultListener = new OnGetPoiSearchResultListener() {

		@Override
		public void onGetPoiResult(PoiResult poiResult) {
			// Both lists are cleared together so they stay aligned; for example three hits give
			// three labels of name, newline and address, and three PoiInfo objects at the same
			// indexes.
			searchStrResultList.clear();
			searchPoiResultList.clear();
			int geNum = 0;
			if (poiResult.getAllPoi() != null) {
				geNum = poiResult.getAllPoi().size();
			}
			// 显示搜索结果
			if (geNum > 0) {
				lv_searchresult.setEnabled(true);

				for (int i = 0; i < poiResult.getAllPoi().size(); i++) {
					PoiInfo onePoi = poiResult.getAllPoi().get(i);

					String poiname = onePoi.name;
					String poiaddress = onePoi.address;

					searchStrResultList.add(poiname + "\n" + poiaddress);
					searchPoiResultList.add(onePoi);
				}
				searchResultAdapter.notifyDataSetChanged();

			} else {
				// With no hits the list shows one placeholder row and is disabled; an empty
				// PoiInfo is added so both lists keep the same size.
				lv_searchresult.setEnabled(false);
				searchStrResultList.add("无搜索结果");
				searchPoiResultList.add(new PoiInfo());
				searchResultAdapter.notifyDataSetChanged();
			}

		}

		@Override
		public void onGetPoiDetailResult(PoiDetailResult result) {
			Toast.makeText(SearchBoxActivity.this, "搜索地址的结果异常",
					Toast.LENGTH_SHORT).show();
		}
	};
}
