/*
 * Shows the user agreement layout under the shared title bar and does nothing else.
 */
package com.example.activity;

import android.os.Bundle;

import com.example.aaageizistopcar.R;

/**
 * 用户协议 (协议正文在布局 tv_protocal_text 中)
 */
public class SoftProtocalActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_soft_protocal);
		setTitle("用户协议");
	}
}
