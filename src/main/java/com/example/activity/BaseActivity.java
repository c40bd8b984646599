/*
 * Base for the app's screens. It registers each instance with ActivityCollector from onCreate
 * until onDestroy, wires the shared title bar, keeps one reusable progress dialog, and reads and
 * writes string settings in the private "config" preferences file. setTitle looks up views in the
 * title bar, so subclasses call it after setContentView.
 */
package com.example.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.aaageizistopcar.R;
import com.example.myutils.ActivityCollector;

/**
 * 所有活动的基类: 标题栏, 进度条, 共享存储参数
 */
public class BaseActivity extends Activity {

	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityCollector.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityCollector.removeActivity(this);
	}

	// 设置标题栏: 左侧返回, 中间标题, 右侧按钮默认隐藏
	public void setTitle(String titleString) {
		ImageButton btn_title_back = (ImageButton) findViewById(R.id.btn_title_back);
		TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		ImageButton btn_title_menu = (ImageButton) findViewById(R.id.btn_title_menu);

		btn_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_title_name.setText(titleString);
		// The menu button is hidden on every screen that calls this, so a screen that needs it
		// must show it again afterwards.
		btn_title_menu.setVisibility(View.GONE);
	}

	// 显示进度条
	public void showProgressDialog() {
		showProgressDialog("正在加载...");
	}

	public void showProgressDialog(String content) {
		// The dialog is created once per activity and then reused, so later calls only change its
		// message and show it again.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.setMessage(content);
		progressDialog.show();
	}

	// 关闭进度条
	public void closeProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	// 读共享存储参数, 未保存时为 ""
	public String readSharePreference(String key) {
		SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
		// A key that was never saved returns the empty string default.
		return sp.getString(key, "");
	}

	// 写共享存储参数
	public void saveSharePreference(String key, String value) {
		SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
		// commit writes synchronously on the calling thread.
		sp.edit().putString(key, value).commit();
	}
}
