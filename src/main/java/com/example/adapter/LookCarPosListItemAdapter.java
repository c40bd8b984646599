/*
 * Builds each nearby-carport row from a GetCarPosInf: address, trimmed time range, daily price,
 * distance to the user and the owner's image. A new row is inflated on every call.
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
import com.example.beans.GetCarPosInf;
import com.example.logic.ServerAddr;
import com.squareup.picasso.Picasso;

import java.util.List;

public class LookCarPosListItemAdapter extends ArrayAdapter<GetCarPosInf> {

	private int resourceId;
	Context context;

	public LookCarPosListItemAdapter(Context context, int resource,
			List<GetCarPosInf> objects) {
		super(context,resource, objects);
		this.resourceId=resource;
		this.context=context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GetCarPosInf getCarPosInf=getItem(position);
		View view = LayoutInflater.from(context).inflate(resourceId,null);
		
		TextView tv_getcarpos_address=(TextView)view.findViewById(R.id.tv_getcarpos_address);
		tv_getcarpos_address.setText(getCarPosInf.getCarportAddress());
		
		TextView tv_getcarpos_time=(TextView)view.findViewById(R.id.tv_getcarpos_time);
		// Each time loses its last three characters, e.g. "08:30:00" becomes "08:30"; a time
		// shorter than three characters throws.
		tv_getcarpos_time.setText(getCarPosInf.getStartTime().subSequence(0, getCarPosInf.getStartTime().length()-3)+"-"
		+getCarPosInf.getEndTime().subSequence(0, getCarPosInf.getEndTime().length()-3));
		
		TextView tv_getcarpos_price=(TextView)view.findViewById(R.id.tv_getcarpos_price);
		tv_getcarpos_price.setText("￥"+getCarPosInf.getPrice()+"元/天");
		
		
		TextView tv_distanceTome=(TextView)view.findViewById(R.id.tv_distanceTome);
		// The distance string must parse as a number; otherwise Double.valueOf throws
		// NumberFormatException.
		double distanceNum=Double.valueOf(getCarPosInf.getDistance());
		if(distanceNum>=1000){
			
			// From 1000 meters up, the value is cut, not rounded, to one decimal of a kilometer:
			// 1534 gives (int)(15.34) = 15, then 1.5.
			distanceNum=((int)(distanceNum/100)/10.0);
			tv_distanceTome.setText("据您"+distanceNum+"千米");
		}else{
			// Below 1000 the raw value is shown in meters with its decimals, e.g. 999.5.
			tv_distanceTome.setText("据您"+distanceNum+"米");
		}
		
		
		
		ImageView iv_left_image=(ImageView)view.findViewById(R.id.iv_left_image);
        
        // default1 shows while the image loads and default2 if the load fails.
        Picasso.with(context)
        .load(ServerAddr.IMAGEROOTURL+getCarPosInf.getUserImage())
        .placeholder(R.drawable.default1)
        .error(R.drawable.default2)
        .into(iv_left_image);
		
		return view;
	}
}
