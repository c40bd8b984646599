/*
 * Builds each row of the user's own published carports from a GetCarPosInf: address, trimmed time
 * range and daily price, plus a head image. A new row is inflated on every call.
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
import com.example.activity.MainActivity;
import com.example.beans.GetCarPosInf;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SendCarPosListItemAdapter extends ArrayAdapter<GetCarPosInf> {

	private int resourceId;
	Context context;

	public SendCarPosListItemAdapter(Context context, int resource,
			List<GetCarPosInf> objects) {
		super(context, resource, objects);
		this.resourceId = resource;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(resourceId, null);
		GetCarPosInf getCarPosInf = getItem(position);
		TextView tv_sendcarpos_address = (TextView) view
				.findViewById(R.id.tv_sendcarpos_address);
		tv_sendcarpos_address.setText(getCarPosInf.getCarportAddress());

		TextView tv_sendcarpos_time = (TextView) view
				.findViewById(R.id.tv_sendcarpos_time);
		// Both times drop their last three characters, e.g. "08:30:00" becomes "08:30". A time
		// that is shorter or null throws.
		tv_sendcarpos_time.setText(getCarPosInf.getStartTime().substring(0,
				getCarPosInf.getStartTime().length() - 3)
				+ "-"
				+ getCarPosInf.getEndTime().substring(0,
						getCarPosInf.getEndTime().length() - 3));

		TextView tv_sendcarpos_price = (TextView) view
				.findViewById(R.id.tv_sendcarpos_price);
		tv_sendcarpos_price.setText("¥" + getCarPosInf.getPrice() + "元/天");

		ImageView iv_left_img = (ImageView) view
				.findViewById(R.id.iv_left_img);
		// Every row loads the same image, the static head-image path held by MainActivity, not an
		// image specific to the carport.
		Picasso.with(context).load(MainActivity.userHeadImgUrlPathStr)
				.placeholder(R.drawable.default1).error(R.drawable.applogo)
				.into(iv_left_img);

		return view;
	}
}
