/*
 * Shows key/value rows for one carport, except position 3, which becomes a row of seven weekday
 * cells the user can toggle. Each cell's tag holds 0 for unselected or 1 for selected. The field
 * tv_g_xingqis points at the cells of the latest position-3 row. onClick toggles a tag, recolors
 * those cells, counts the selected ones and reports the count through OnSelectedDayNum.
 */
package com.example.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.aaageizistopcar.R;
import com.example.beans.KeyValueBean;

import java.util.List;

public class OneCarPosInfItemAdapter_no_used extends ArrayAdapter<KeyValueBean>
		implements View.OnClickListener {

	private int resourceId;
	Context context;
	/**
	 * Cells of the most recently built position-3 row; onClick, the recoloring and the count all
	 * work on this array.
	 */
	TextView[] tv_g_xingqis;
	/**
	 * Must be set before the first tap, because onClick calls it without a null check.
	 */
	OnSelectedDayNum onSelectedDayNum;

	public void setOnSelectedDayNum(OnSelectedDayNum mOnSelectedDayNum) {
		this.onSelectedDayNum = mOnSelectedDayNum;
	}

	public OneCarPosInfItemAdapter_no_used(Context context, int resource,
			List<KeyValueBean> objects) {
		super(context, resource, objects);
		this.resourceId = resource;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(resourceId, null);
		// Every row except position 3 shows the item's key and value.
		if (position != 3) {
			KeyValueBean keyValueBean = getItem(position);
			TextView tv_onecarinf_name = (TextView) view
					.findViewById(R.id.tv_onecarinf_name);
			tv_onecarinf_name.setText(keyValueBean.getKeyStr());

			TextView tv_onecarinf_value = (TextView) view
					.findViewById(R.id.tv_onecarinf_value);
			tv_onecarinf_value.setText(keyValueBean.getValueStr());
		} else if (position == 3) {
			LinearLayout ll_item_onecar_inf_other = (LinearLayout) view
					.findViewById(R.id.ll_item_onecar_inf_other);

			LinearLayout ll_choose_xingqi = (LinearLayout) view
					.findViewById(R.id.ll_choose_xingqi);

			ll_item_onecar_inf_other.setVisibility(View.GONE);
			ll_choose_xingqi.setVisibility(View.VISIBLE);

			TextView tv_xingqi1 = (TextView) view
					.findViewById(R.id.tv_xingqi1);
			TextView tv_xingqi2 = (TextView) view
					.findViewById(R.id.tv_xingqi2);
			TextView tv_xingqi3 = (TextView) view
					.findViewById(R.id.tv_xingqi3);
			TextView tv_xingqi4 = (TextView) view
					.findViewById(R.id.tv_xingqi4);
			TextView tv_xingqi5 = (TextView) view
					.findViewById(R.id.tv_xingqi5);
			TextView tv_xingqi6 = (TextView) view
					.findViewById(R.id.tv_xingqi6);
			TextView tv_xingqi7 = (TextView) view
					.findViewById(R.id.tv_xingqi7);

			TextView[] tvs = { tv_xingqi1, tv_xingqi2, tv_xingqi3, tv_xingqi4,
					tv_xingqi5, tv_xingqi6, tv_xingqi7 };
			// The previous cells are kept so that their selection tags can be copied onto the new
			// ones below.
			TextView[] oldTvs = this.tv_g_xingqis;
			this.tv_g_xingqis = tvs;

			tv_xingqi1.setTag(0);
			tv_xingqi2.setTag(0);
			tv_xingqi3.setTag(0);
			tv_xingqi4.setTag(0);
			tv_xingqi5.setTag(0);
			tv_xingqi6.setTag(0);
			tv_xingqi7.setTag(0);
			// A rebuilt row keeps the days chosen on the row it replaces.
			if (oldTvs != null) {
				for (int i = 0; i < tvs.length; i++) {
					tvs[i].setTag(oldTvs[i].getTag());
				}
				tv_Xingqis_changeSelectedColor(tvs);
			}
			setUnAvailableDay(this.tv_g_xingqis);

			// Attaching a listener makes a view clickable again, so availability is set again
			// after this block.
			tv_xingqi1.setOnClickListener(this);
			tv_xingqi2.setOnClickListener(this);
			tv_xingqi3.setOnClickListener(this);
			tv_xingqi4.setOnClickListener(this);
			tv_xingqi5.setOnClickListener(this);
			tv_xingqi6.setOnClickListener(this);
			tv_xingqi7.setOnClickListener(this);
			// 将所有显示的可租赁日设置为灰色
			setUnAvailableDay(tvs);
			// Only cells 1, 3, 5, 6 and 7 become black and clickable; cells 2 and 4 stay gray and
			// cannot be tapped.
			TextView[] availableTvs = { tv_xingqi1, tv_xingqi3, tv_xingqi5,
					tv_xingqi6, tv_xingqi7 };
			setAvailableDay(availableTvs);

		}
		return view;
	}

	@Override
	public void onClick(View v) {
		// Flips the tapped cell between 0 and 1; a tag that is not an Integer throws
		// ClassCastException.
		if (((Integer) v.getTag()) != 0) {
			v.setTag(0);
		} else {
			v.setTag(1);
		}
		tv_Xingqis_changeSelectedColor(this.tv_g_xingqis);// 改变了点击的tv的颜色
		int selectedNum = getSelectedNum(this.tv_g_xingqis);
		this.onSelectedDayNum.SelectedDayNum(selectedNum);
	}

	/**
	 * Counts the cells whose tag is 1, e.g. tags 1,0,1,0,0,1,0 give 3. Every tag must be a
	 * non-null Integer.
	 */
	public int getSelectedNum(TextView[] tvs) {
		int selectedNum = 0;
		for (int i = 0; i < tvs.length; i++) {
			TextView tv = tvs[i];
			if ((Integer) tv.getTag() == 1) {
				selectedNum++;
			}
		}
		return selectedNum;
	}

	public void setAvailableDay(TextView[] tvs) {
		for (int i = 0; i < tvs.length; i++) {
			tvs[i].setTextColor(Color.BLACK);
			tvs[i].setClickable(true);
		}
	}

	/**
	 * Gray text and setClickable(false) mark a cell as not rentable.
	 */
	public void setUnAvailableDay(TextView[] tvs) {
		for (int i = 0; i < tvs.length; i++) {
			tvs[i].setTextColor(Color.GRAY);
			tvs[i].setClickable(false);
		}
	}

	// 改变某个TextView组的颜色（非选中->白色；选中->蓝色）
	public void tv_Xingqis_changeSelectedColor(TextView[] tvs) {
		for (TextView tv : tvs) {
			if ((Integer) tv.getTag() == 0) {
				tv.setBackgroundColor(Color.WHITE);
			} else {
				tv.setBackgroundColor(Color.BLUE);
			}
		}
	}

}
