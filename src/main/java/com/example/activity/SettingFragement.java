/*
 * Shows the settings menu as six fixed rows, each with an icon and a label. Tapping a row opens
 * the matching screen based on its position, and the last row logs the user out. The left title
 * button toggles MainActivity's menu. onCreateView builds the adapter before filling the list,
 * because setListViewData notifies that adapter.
 */
package com.example.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.example.aaageizistopcar.R;
import com.example.adapter.SettingMenuItemAdapter;
import com.example.beans.SettingMenuItemBean;

import java.util.ArrayList;
import java.util.List;

public class SettingFragement extends Fragment {
	View view=null;
	
	ListView lv_show_setting_content;
	/**
	 * The adapter is built on this list, so rows added by setListViewData appear once it calls
	 * notifyDataSetChanged.
	 */
	List<SettingMenuItemBean> settingMenuItemBeans=new ArrayList<SettingMenuItemBean>();
	SettingMenuItemAdapter settingMenuItemAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragement_setting, container, false);
		InitView();	
		InitEvent();
		// Must follow InitView, since setListViewData calls notifyDataSetChanged on the adapter
		// that InitView creates.
		setListViewData();
		return view;
	}
	
	/**
	 * The list is emptied before the rows are added, as the view may be created again on this
	 * instance; the row order must match the switch cases in InitEvent.
	 */
	private void setListViewData() {
		settingMenuItemBeans.clear();
		SettingMenuItemBean guideBean=new SettingMenuItemBean(R.drawable.icon_zhinan, "用户指南");
		SettingMenuItemBean aboutBean=new SettingMenuItemBean(R.drawable.icon_about, "关于小喳");
		SettingMenuItemBean agreementBean=new SettingMenuItemBean(R.drawable.icon_xieyi, "用户协议");
		SettingMenuItemBean serviceBean=new SettingMenuItemBean(R.drawable.icon_fuwu, "客户服务");
		SettingMenuItemBean feedbackBean=new SettingMenuItemBean(R.drawable.icon_fankui, "意见反馈");
		SettingMenuItemBean logoutBean=new SettingMenuItemBean(R.drawable.icon_tuichu, "退出登录");
		
		settingMenuItemBeans.add(guideBean);
		settingMenuItemBeans.add(aboutBean);
		settingMenuItemBeans.add(agreementBean);
		settingMenuItemBeans.add(serviceBean);
		settingMenuItemBeans.add(feedbackBean);
		settingMenuItemBeans.add(logoutBean);
		
		settingMenuItemAdapter.notifyDataSetChanged();
		
	}

	private void InitEvent() {
		lv_show_setting_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each case number is the row's position in setListViewData, with 0 as the top row
				// (the user guide) and 5 as the bottom row (log out).
				switch (position) {
				case 0:
					Intent guideIntent=new Intent(getActivity(), UserGuideActivity.class);
					startActivity(guideIntent);
					break;
				case 1:
					Intent aboutIntent=new Intent(getActivity(), AboutXiaozhaActivity.class);
					startActivity(aboutIntent);
					break;
				case 2:
					Intent agreementIntent=new Intent(getActivity(), SoftProtocalActivity.class);
					startActivity(agreementIntent);
					break;
				case 3:
					Intent serviceIntent=new Intent(getActivity(), KehuServiceActivity.class);
					startActivity(serviceIntent);
					break;
				case 4:
					Intent feedbackIntent=new Intent(getActivity(), WriteFankuiActivity.class);
					getActivity().startActivity(feedbackIntent);
					break;
				// Finishes MainActivity, stores an empty value under PhoneNumber to clear the
				// saved login, and then opens LoginActivity.
				case 5:
					getActivity().finish();
					((MainActivity)getActivity()).saveSharePreference("PhoneNumber", "");
					Intent logoutIntent=new Intent(getActivity(), LoginActivity.class);
					getActivity().startActivity(logoutIntent);
					break;
				default:
					break;
				}
			}		
		});
	}

	private void InitView() {
		setTitle_Fragement("软件设置");
		lv_show_setting_content=(ListView) view.findViewById(R.id.lv_show_setting_content);		
		settingMenuItemAdapter=new SettingMenuItemAdapter(getActivity(), R.layout.item_setting_menu, settingMenuItemBeans);
		lv_show_setting_content.setAdapter(settingMenuItemAdapter);
	}

	public void setTitle_Fragement(String titleString) {
		ImageButton btn_title_fragement_left_btn=(ImageButton) view.findViewById(R.id.btn_title_fragement_left_btn);
		TextView tv_title_fragement_center_name=(TextView) view.findViewById(R.id.tv_title_fragement_center_name);
		
		btn_title_fragement_left_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((MainActivity)getActivity()).toggleMenu(view);
			}
		});
		
		tv_title_fragement_center_name.setText(titleString);
		// Tapping the title text does nothing.
		tv_title_fragement_center_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		
	}
	
	

	
}
