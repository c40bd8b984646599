package com.example.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.example.aaageizistopcar.R;

/**
 * 地图导航: 把起点和终点交给百度地图客户端 (extras startLatLng, endLatLng)
 */
public class OpenBaiduMapActivity extends BaseActivity {

	/**
	 * The list position picks the mode, so both arrays must keep the same order and length:
	 * position 1 shows 步行导航 and sends "walking".
	 */
	private static final String[] NAVI_NAMES = { "驾车导航", "步行导航", "公交导航" };
	private static final String[] NAVI_MODES = { "driving", "walking", "transit" };

	LatLng startLatLng;
	LatLng endLatLng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_baidumap);
		setTitle("地图导航");

		// Both extras must be present, because the info text below reads their fields directly.
		startLatLng = getIntent().getParcelableExtra("startLatLng");
		endLatLng = getIntent().getParcelableExtra("endLatLng");

		TextView open_Info = (TextView) findViewById(R.id.open_Info);
		open_Info.setText("起点：" + startLatLng.latitude + "," + startLatLng.longitude
				+ "\n终点：" + endLatLng.latitude + "," + endLatLng.longitude);

		ListView listView_openBaiduMap = (ListView) findViewById(R.id.listView_openBaiduMap);
		listView_openBaiduMap.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, NAVI_NAMES));
		listView_openBaiduMap.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openBaiduMap(NAVI_MODES[position]);
			}
		});
	}

	// 调起百度地图客户端的路线导航
	private void openBaiduMap(String mode) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/direction?origin=latlng:"
				+ startLatLng.latitude + "," + startLatLng.longitude + "|name:我的位置"
				+ "&destination=latlng:" + endLatLng.latitude + "," + endLatLng.longitude + "|name:车位"
				+ "&mode=" + mode));
		// resolveActivity returns null when no installed app handles the URI; the toast then
		// replaces a startActivity call that would otherwise throw.
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivity(intent);
		} else {
			Toast.makeText(this, "未安装百度地图客户端，无法导航", Toast.LENGTH_SHORT).show();
		}
	}
}
