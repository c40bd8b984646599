/*
 * Shows a consult number and a complaint number. Tapping either one opens the dialer with that
 * number filled in.
 */
package com.example.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.aaageizistopcar.R;

/**
 * 客户服务: 咨询电话和投诉电话, 点击拨打
 */
public class KehuServiceActivity extends BaseActivity implements View.OnClickListener {

	TextView tv_zixunPhoneNum, tv_tousuPhoneNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kehu_service);
		setTitle("客户服务");

		tv_zixunPhoneNum = (TextView) findViewById(R.id.tv_zixunPhoneNum);
		tv_tousuPhoneNum = (TextView) findViewById(R.id.tv_tousuPhoneNum);
		tv_zixunPhoneNum.setOnClickListener(this);
		tv_tousuPhoneNum.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The number comes from the tapped view's own text, so changing the layout text changes
		// what is dialled. ACTION_DIAL only fills in the dialer and places no call.
		String phoneNum = ((TextView) v).getText().toString().trim();
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
		startActivity(intent);
	}
}
