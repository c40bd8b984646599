/*
 * Shows the about screen under the shared title bar and fills the version line with the value
 * CommonUtil.getVersionCode returns for this activity.
 */
package com.example.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.example.aaageizistopcar.R;
import com.example.myutils.CommonUtil;

/**
 * 关于小喳: 版本号, 网址, 邮箱
 */
public class AboutXiaozhaActivity extends BaseActivity {

	TextView tv_software_varsion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutxiaozha);
		setTitle("关于小喳");

		tv_software_varsion = (TextView) findViewById(R.id.tv_software_varsion);
		// The version text is set once in onCreate and is not refreshed afterwards.
		tv_software_varsion.setText("版本号: " + CommonUtil.getVersionCode(this));
	}
}
