/*
 * Shows each of the user's cars as plate number, brand and series, with a car picture chosen by
 * row position. A new row is inflated on every call.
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
import com.example.beans.MyOneCarInf;

import java.util.List;

public class ShowCarPinPaiAndPaiZhaoItemAdapter extends
		ArrayAdapter<MyOneCarInf> {

	private int resourceId;
	Context context;

	public ShowCarPinPaiAndPaiZhaoItemAdapter(Context context, int resource,
			List<MyOneCarInf> objects) {
		super(context, resource, objects);
		this.resourceId = resource;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(resourceId, null);
		MyOneCarInf oneCarInf = getItem(position);

		TextView tv_chepaihao = (TextView) view.findViewById(R.id.tv_chepaihao);
		tv_chepaihao.setText(oneCarInf.getPlateNumber());

		TextView tv_chepinpai = (TextView) view.findViewById(R.id.tv_chepinpai);
		tv_chepinpai.setText(oneCarInf.getBrandName());

		TextView tv_chexinghao = (TextView) view
				.findViewById(R.id.tv_chexinghao);
		tv_chexinghao.setText(oneCarInf.getSeriesName());

		ImageView iv_color = (ImageView) view.findViewById(R.id.iv_carcol);

		// The picture cycles every three rows: position 4 gives 4 % 3 = 1, so mycar2. The default
		// branch is never reached for non-negative positions.
		switch (position % 3) {
		case 0:
			iv_color.setImageResource(R.drawable.mycar1);
			break;
		case 1:
			iv_color.setImageResource(R.drawable.mycar2);
			break;
		case 2:
			iv_color.setImageResource(R.drawable.mycar3);
			break;
		default:
			break;
		}
		return view;
	}
}
