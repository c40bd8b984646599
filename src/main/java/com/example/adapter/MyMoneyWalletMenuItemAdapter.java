/*
 * Turns each MyMoneyWalletMenuItemBean into a row of the given layout, with the icon from
 * getMenuImageDraw and the title from getMenuTitle.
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
import com.example.beans.MyMoneyWalletMenuItemBean;

import java.util.List;

/**
 * 我的钱包菜单列表: 左侧图标, 标题, 右侧箭头
 */
public class MyMoneyWalletMenuItemAdapter extends ArrayAdapter<MyMoneyWalletMenuItemBean> {

	/**
	 * The row layout passed to the constructor. It must contain iv_mydingdan_item_leftimg and
	 * tv_mydingdan_item_title.
	 */
	private int resourceId;

	public MyMoneyWalletMenuItemAdapter(Context context, int resource,
			List<MyMoneyWalletMenuItemBean> objects) {
		super(context, resource, objects);
		this.resourceId = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled row is reused as it is and only rebound, so every field set below must be set
		// again for each position.
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
		}
		MyMoneyWalletMenuItemBean bean = getItem(position);

		ImageView iv_mydingdan_item_leftimg = (ImageView) view.findViewById(R.id.iv_mydingdan_item_leftimg);
		TextView tv_mydingdan_item_title = (TextView) view.findViewById(R.id.tv_mydingdan_item_title);
		iv_mydingdan_item_leftimg.setImageResource(bean.getMenuImageDraw());
		tv_mydingdan_item_title.setText(bean.getMenuTitle());
		return view;
	}
}
