/*
 * Shows each review row with the reviewer's masked name, the review text and an image loaded from
 * the image root URL. A new row is inflated on every call.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.aaageizistopcar.R;
import com.example.beans.PingLunInf;
import com.example.logic.ServerAddr;
import com.example.myutils.CommonUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PingLunsListItemAdapter extends ArrayAdapter<PingLunInf> {

	private int resourceId;
	Context context;

	public PingLunsListItemAdapter(Context context, int resource,
			List<PingLunInf> objects) {
		super(context, resource, objects);
		this.resourceId = resource;
		this.context = context;
	}

	public String getNowBillState(String billFlag) {
		// Boolean.parseBoolean is true only for "true" in any letter case; anything else, null
		// included, gives "未付款".
		return Boolean.parseBoolean(billFlag) ? "已付款" : "未付款";
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PingLunInf pingLunInf = getItem(position);
		View view = LayoutInflater.from(context).inflate(resourceId, null);
		TextView tv_pingun_username = (TextView) view
				.findViewById(R.id.tv_pingun_username);
		TextView tv_pingun_content = (TextView) view
				.findViewById(R.id.tv_pingun_content);

		ImageView iv_pinglun_img = (ImageView) view
				.findViewById(R.id.iv_pinglun_img);

		tv_pingun_username.setText(phoneNum2NickName(pingLunInf.getUsername()));
		tv_pingun_content.setText(pingLunInf.getContent());

		// default1 shows while the image loads and applogo if the load fails.
		Picasso.with(context)
				.load(ServerAddr.IMAGEROOTURL + pingLunInf.getUserimage())
				.placeholder(R.drawable.default1).error(R.drawable.applogo)
				.into(iv_pinglun_img);

		return view;
	}

	/**
	 * 将手机号码转换为昵称
	 * 
	 * @param phoneNum
	 * @return 昵称
	 */
	public String phoneNum2NickName(String phoneNum) {
		String nickName = phoneNum;
		// A number that passes the validity check keeps its first three characters and everything
		// from index 8 on, e.g. 12345678901 becomes 123*****901. Any other name is shown
		// unchanged.
		if (CommonUtil.isValidMobiNumber(phoneNum)) {
			nickName = phoneNum.substring(0, 3)
					+ "*****" + phoneNum.substring(8);
		}
		return nickName;

	}
}
