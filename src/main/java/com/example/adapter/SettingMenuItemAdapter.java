/*
 * Binds each SettingMenuItemBean to a row of the given layout, with the icon from getMenuImageDraw
 * and the title from getMenuTitle.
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
import com.example.beans.SettingMenuItemBean;

import java.util.List;

/**
 * 软件设置菜单列表: 左侧图标和标题
 */
public class SettingMenuItemAdapter extends ArrayAdapter<SettingMenuItemBean> {

	/**
	 * The row layout id from the constructor. It must contain iv_setting_item_leftimg and
	 * tv_setting_item_title.
	 */
	private int resourceId;

	public SettingMenuItemAdapter(Context context, int resource,
			List<SettingMenuItemBean> objects) {
		super(context, resource, objects);
		this.resourceId = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A row is inflated only when no recycled view is offered; a reused row keeps its views
		// and just gets a new icon and text.
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
		}
		SettingMenuItemBean bean = getItem(position);

		ImageView iv_setting_item_leftimg = (ImageView) view.findViewById(R.id.iv_setting_item_leftimg);
		TextView tv_setting_item_title = (TextView) view.findViewById(R.id.tv_setting_item_title);
		iv_setting_item_leftimg.setImageResource(bean.getMenuImageDraw());
		tv_setting_item_title.setText(bean.getMenuTitle());
		return view;
	}
}
